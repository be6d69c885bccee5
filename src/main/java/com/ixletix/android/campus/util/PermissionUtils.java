package com.ixletix.android.campus.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * Results of requests arrive asynchronously in the activity's onRequestPermissionsResult with the
 * given request code.
 */
@TargetApi(16)
public final class PermissionUtils {

	private PermissionUtils() {}

	public static final class PermissionGroup {
		public static final String[] STORAGE = {
				Permission.READ_EXTERNAL_STORAGE,
				Permission.WRITE_EXTERNAL_STORAGE
		};
	}

	public static final class Permission {
		public static final String CAMERA = Manifest.permission.CAMERA;
		public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
		public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	}

	/**
	 * Keep these distinct and below 65536, since support-library activities accept only 16-bit
	 * request codes.
	 */
	public static final class RequestCode {
		public static final int CAMERA = 200;
		public static final int READ_STORAGE = 201;
		public static final int WRITE_STORAGE = 202;
		public static final int READ_WRITE_STORAGE = 203;
	}

	/**
	 * Use ActivityCompat#checkSelfPermission to check whether you have been granted a particular permission.
	 * ActivityCompat#checkSelfPermission(Context context, String permission)
	 *
	 * @return true if this permission is granted, otherwise false.
	 */
	public static boolean hasPermission(Context context, String permission) {
		return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Use ActivityCompat#checkSelfPermission to check whether you have been granted a particular permission.
	 * ActivityCompat#checkSelfPermission(Context context, String permission)
	 *
	 * @return true if all permissions has been granted, otherwise false.
	 */
	public static boolean hasPermissions(Context context, String[] permissions) {
		// An empty array counts as granted. The check stops at the first missing permission.
		boolean isGrant = true;

		for (String permission : permissions) {
			if (!hasPermission(context, permission)) {
				isGrant = false;
				break;
			}
		}

		return isGrant;
	}

	/**
	 * Checks if at least one of the specified permissions has been granted.
	 */
	public static boolean hasAtLeastOneOf(Context context, String[] permissions) {
		// An empty array returns false.
		for (String permission : permissions) {
			if (hasPermission(context, permission)) {
				return true;
			}
		}

		return false;
	}


	public static void requestPermission(Activity activity, String permission, int requestCode) {
		ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	public static void requestStoragePermissions(Activity activity) {
		requestStoragePermissions(activity, RequestCode.READ_WRITE_STORAGE);
	}

	public static void requestStoragePermissions(Activity activity, int requestCode) {
		requestPermissions(activity, PermissionGroup.STORAGE, requestCode);
	}


	/**
	 * Checks if all of the specified permissions has been granted. If not, request them.
	 */
	public static boolean askIfNotGranted(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
		// false means a request was started. The whole array is requested again, including
		// permissions already granted, and the answer comes later in the callback.
		if (!hasPermissions(activity, permissions)) {
			requestPermissions(activity, permissions, requestCode);
			return false;
		}

		return true;
	}

	/**
	 * Checks if permission has been granted. If not, request it.
	 */
	public static boolean askIfNotGranted(@NonNull Activity activity, @NonNull String permission, int requestCode) {
		if (!hasPermission(activity, permission)) {
			requestPermission(activity, permission, requestCode);
			return false;
		}

		return true;
	}

	/**
	 * Open the app's permissions screen in the settings.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void openPermissionsScreen(Context context) {
		// Once the user has chosen not to be asked again, permissions can only be granted from
		// this screen.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));

		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Needed because the context need not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}

	/**
	 * Checks if all storage permissions have been granted.
	 */
	public static boolean hasStoragePermissions(Context context) {
		return hasPermissions(context, PermissionGroup.STORAGE);
	}

	/**
	 * Use to see if the system should show rationale for the specified permission.
	 */
	public static boolean shouldShowExplanation(Activity activity, String permission) {
		// Also false before the first request and after the user chose not to be asked again.
		return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
	}

	/**
	 * Use to see if the system should show rationale for any of the specified permissions.
	 */
	public static boolean shouldShowExplanationForAnyOf(Activity activity, String[] permissions) {
		// An empty array returns false.
		for (String permission : permissions) {
			if (shouldShowExplanation(activity, permission)) {
				return true;
			}
		}

		return false;
	}
}
