/*
 * Builds a MaterialDialog around a custom layout whose title, text and two buttons are filled
 * through chained Builder calls. The constructor inflates the layout at once, each with-method
 * writes into it, and build hands it to the library and keeps the resulting dialog. One shared
 * listener handles both buttons and reads autoDismiss, the callback and the built dialog only at
 * click time. So withAutoDismiss and withCallback still take effect when called after build.
 */
package com.ixletix.android.campus.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.R;

public class MaterialDialogWrapper {
    private MaterialDialogWrapper() {
    }

    public static class Builder {
        private Context mContext;
        /**
         * Set only by build; a click before that cannot dismiss anything.
         */
        private Dialog mDialog;
        private ClickListener mClickListener;
        private Callback mCallback;
        private View mCustomView;
        private MaterialDialog.Builder mBuilder;
        /**
         * Defaults to false, so the buttons leave the dialog open unless withAutoDismiss(true) is
         * called.
         */
        private boolean autoDismiss;

        @SuppressLint("InflateParams")
        public Builder(@NonNull Context context) {
            this.mContext = context;
            mClickListener = new ClickListener();
            mBuilder = new MaterialDialog.Builder(context);
            // Inflated without a parent; the dialog becomes its container in build.
            mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_material, null, false);
        }

        public Builder withTitle(@StringRes int resId, @Nullable String... param) {
            TextView title = (TextView) mCustomView.findViewById(R.id.title);
            // The resource string is the format pattern. With "%s of %s" and params "2" and "5",
            // the title reads "2 of 5". The cast to Object[] spreads the params as separate format
            // arguments. A pattern with more placeholders than params throws
            // MissingFormatArgumentException.
            title.setText(String.format(mContext.getString(resId), (Object[]) param));
            return this;
        }

        public Builder withTitle(@StringRes int resId) {
            TextView title = (TextView) mCustomView.findViewById(R.id.title);
            // The resource text is used as it stands, without formatting, so a literal % needs no
            // escaping.
            title.setText(mContext.getString(resId));
            return this;
        }

        public Builder withText(@StringRes int resId, @Nullable String... param) {
            TextView text = (TextView) mCustomView.findViewById(R.id.text);
            text.setText(String.format(mContext.getString(resId), (Object[]) param));
            return this;
        }

        public Builder withText(@StringRes int resId) {
            TextView text = (TextView) mCustomView.findViewById(R.id.text);
            text.setText(mContext.getString(resId));
            return this;
        }

        public Builder withPositiveButton(@StringRes int resId, @Nullable String... param) {
            TextView button = (TextView) mCustomView.findViewById(R.id.positive_button);
            button.setText(String.format(mContext.getString(resId), (Object[]) param));
            // Only the button methods attach the listener, so a button that was never configured
            // gets no click handling from this builder.
            button.setOnClickListener(mClickListener);
            return this;
        }

        public Builder withNegativeButton(@StringRes int resId, @Nullable String... param) {
            TextView button = (TextView) mCustomView.findViewById(R.id.negative_button);
            button.setText(String.format(mContext.getString(resId), (Object[]) param));
            button.setOnClickListener(mClickListener);
            return this;
        }

        public Builder withAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.mCallback = callback;
            return this;
        }

        public Dialog build() {
            // The false flag asks the library not to wrap the layout in a scroll view. Each call
            // to build makes a new dialog, and mDialog keeps only the latest one.
            mBuilder.customView(mCustomView, false);
            mDialog = mBuilder.build();
            return mDialog;
        }

        private class ClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Dismissal runs before the callback check, so it happens even when no callback is
                // set.
                if (autoDismiss && mDialog != null) {
                    mDialog.dismiss();
                }
                if (mCallback == null) {
                    return;
                }
                // The callback has no negative method, so a negative click only dismisses, and
                // only when autoDismiss is on.
                if (v.getId() == R.id.positive_button) {
                    mCallback.onPositiveButton();
                }
            }
        }

        public interface Callback {
            void onPositiveButton();
        }
    }

}
