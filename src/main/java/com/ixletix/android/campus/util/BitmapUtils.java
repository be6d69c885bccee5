package com.ixletix.android.campus.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class BitmapUtils {

	public static Bitmap rotateImage(Bitmap source, int angle) {
		Matrix m = new Matrix();
		m.postRotate(angle);
		// Builds a new filtered bitmap rotated by the matrix; the source bitmap is left as it is.
		return Bitmap
				.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
	}

	public static Bitmap rotatePictureIfNeeded(Context context, String path, Bitmap sourceBitmap) {
		if (TextUtils.isEmpty(path)) {
			return sourceBitmap;
		}
		Bitmap resultBitmap = null;
		try {
			ExifInterface exif;
			int orientation;
			if (path.startsWith("content://")) {
				Uri uri = Uri.parse(path);
				orientation = getPhotoOrientation(context, uri);
			}
			else {
				exif = new ExifInterface(path);
				// A missing tag defaults to 1, which matches no branch below, so the image is not
				// rotated.
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			}

			// EXIF code 6 and the MediaStore value 90 both mean a quarter turn clockwise; codes 3
			// and 8 likewise pair with 180 and 270.
			if (orientation == 6 || orientation == 90) {
				resultBitmap = BitmapUtils.rotateImage(sourceBitmap, 90);
			}
			else if (orientation == 3 || orientation == 180) {
				resultBitmap = BitmapUtils.rotateImage(sourceBitmap, 180);
			}
			else if (orientation == 8 || orientation == 270) {
				resultBitmap = BitmapUtils.rotateImage(sourceBitmap, 270);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the source when no branch matched, when the orientation was 0 or -1, or when
		// reading failed.
		return resultBitmap == null ? sourceBitmap : resultBitmap;
	}

	public static int getPhotoOrientation(Context context, Uri imageUri) {
		int rotate = 0;
		try {
			ContentResolver cr = context.getContentResolver();
			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor cursor = cr.query(imageUri, projection, null, null, null);
			try {

			// Exactly one row is needed; no row or several rows give -1, which
			// `rotatePictureIfNeeded` treats as no rotation.
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				rotate = cursor.getInt(0);
				cursor.close();
			}
			else {
				// The finally block still runs on this early return.
				return -1;
			}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			// keep whatever orientation was read before the failure
		}

		return rotate;
	}
}
