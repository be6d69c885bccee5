/*
 * Static helpers that show AlertDialogs which cannot be cancelled, offering either a single "Ok"
 * button or a pair of buttons. Each helper builds and shows its dialog inside a try block. Any
 * failure while building or showing the dialog is printed and swallowed, so the caller never sees
 * an exception. `alertYesNo` delegates to `alertYesNoCustom` with null labels, which then fall
 * back to "Yes" and "No".
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class AlertUtil {

	public static void alert(Context context, String msg, String title) {
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			// With cancelable false, Back and outside taps do nothing, so the button is the only
			// way out; the empty handler still lets the dialog dismiss itself on click.
			alertDialog.setCancelable(false).setTitle(title).setMessage(msg)
					.setPositiveButton("Ok", (dlg, which) -> {
					});
			alertDialog.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void alert(Context context, String msg, String title, OnClickListener okListener) {
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setCancelable(false).setTitle(title).setMessage(msg)
					.setPositiveButton("Ok", okListener);
			alertDialog.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void alert(Context context, String msg, String title, OnClickListener okListener, OnClickListener cancelListener) {
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			// "Ok" maps to the positive button and "Cancel" to the negative one, each with its own
			// caller-supplied listener.
			alertDialog.setCancelable(false).setTitle(title).setMessage(msg)
					.setPositiveButton("Ok", okListener).setNegativeButton("Cancel", cancelListener);
			alertDialog.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void alertYesNo(Context context, String msg, String title, OnClickListener yesListener, OnClickListener noListener) {
        // Passing null labels makes `alertYesNoCustom` substitute its default labels.
        alertYesNoCustom(context, msg, title, null, null, yesListener, noListener);
    }

	public static void alertYesNoCustom(Context context, String msg, String title, String textLeft, String textRight, OnClickListener yesListener, OnClickListener noListener) {
		try {
            // `TextUtils.isEmpty` treats null and "" the same way, so either one gets the default
            // label.
            if (TextUtils.isEmpty(textLeft)) {
                textLeft = "Yes";
            }
            if (TextUtils.isEmpty(textRight)) {
                textRight = "No";
            }

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setCancelable(false).setTitle(title).setMessage(msg)
					.setPositiveButton(textLeft, yesListener).setNegativeButton(textRight, noListener);
			alertDialog.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
