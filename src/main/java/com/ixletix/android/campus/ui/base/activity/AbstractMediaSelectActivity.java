/*
 * Starts camera capture and gallery or file pickers, then hands each picked item to subclasses as
 * a MediaFile through handleResult. Each entry point first asks for storage permissions through
 * PermissionUtils. When that returns false, it stores its request code in mLatestRequestCode, and
 * onRequestPermissionsResult replays that entry point once every permission is granted. Photos go
 * to one shared file in the public Pictures folder, tracked by mTempMediaFile and kept across
 * recreation through the instance state. onActivityResult routes each request code to a handler,
 * and the crop flow passes through ImageCropActivity before the final handleResult.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.misc.ImageCropActivity;
import com.ixletix.android.campus.util.BitmapUtils;
import com.ixletix.android.campus.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AbstractMediaSelectActivity extends AbstractToolsActivity {

    //region ====================== Fields
    public static final int REQUEST_TAKE_PHOTO = 200;
    /**
     * These codes serve startActivityForResult, onActivityResult and mLatestRequestCode alike;
     * they must differ from each other and from the other case values in onActivityResult, because
     * a duplicate case label does not compile.
     */
    public static final int REQUEST_TAKE_PHOTO_AND_CROP = 201;
    public static final int REQUEST_RECORD_VIDEO = 202;
    public static final int REQUEST_CHOOSE_FROM_GALLERY = 203;
    public static final int REQUEST_CHOOSE_FROM_GALLERY_AND_CROP = 204;
    public static final int REQUEST_CHOOSE_FILE_FROM_GALLERY = 206;
    public static final int REQUEST_CHOOSE_VIDEO_FROM_GALLERY = 205;

    /**
     * Holds the file the camera writes to, which is also the crop output; it is set by
     * createImageFile and restored in onRestoreInstanceState so handlePhotoResult can still find
     * it after recreation.
     */
    private MediaFile mTempMediaFile;
    /**
     * Entry point to replay after a permission dialog; 0 means nothing is pending, and it is reset
     * after a successful replay.
     */
    private int mLatestRequestCode;
    /**
     * The name is fixed, so every capture or gallery crop overwrites the previous temp photo.
     */
    private static final String FILENAME = "temp_image.jpg";
    private static final String STATE_TEMP_MEDIA_URI = "state_temp_media_uri";
    //endregion

    //region ====================== Base
    public abstract void handleResult(int requestCode, MediaFile mediaFile);

    public void takeNewPhoto() {
        takeNewPhoto(false);
    }

    public void takeNewPhoto(boolean cropAfterwards) {
        // Asks for the STORAGE group under REQUEST_CHOOSE_FROM_GALLERY as the permission code, so
        // a denial shows that code's read-write message in onRequestPermissionsResult.
        if (PermissionUtils.askIfNotGranted(this, PermissionUtils.PermissionGroup.STORAGE, AbstractMediaSelectActivity.REQUEST_CHOOSE_FROM_GALLERY)) {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go

                File photoFile = createImageFile();
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(getApplicationContext(),
                                        getApplicationContext().getPackageName() + ".provider",
                                        photoFile));
                    } else {
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                    // The camera writes to EXTRA_OUTPUT instead of returning data, which is why
                    // the photo handlers read mTempMediaFile rather than the result intent.
                    startActivityForResult(takePhotoIntent, cropAfterwards ? REQUEST_TAKE_PHOTO_AND_CROP : REQUEST_TAKE_PHOTO);
                }
            }
        } else {
            // Stored so onRequestPermissionsResult can call takeNewPhoto again with the same crop
            // choice.
            mLatestRequestCode = cropAfterwards ? REQUEST_TAKE_PHOTO_AND_CROP : REQUEST_TAKE_PHOTO;
        }
    }

    public void chooseFromGallery() {
        chooseFromGallery(false);
    }

    public void takeNewVideo() {
        // Only READ_EXTERNAL_STORAGE is requested here, under the REQUEST_TAKE_PHOTO_AND_CROP
        // permission code, so a denial shows the read-permission message.
        if (PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_TAKE_PHOTO_AND_CROP)) {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // EXTRA_VIDEO_QUALITY 0 asks for low quality; with no EXTRA_OUTPUT set, the recorder
            // returns the video URI as the result intent's data.
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            // Ensure that there's a camera activity to handle the intent
            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takeVideoIntent, REQUEST_RECORD_VIDEO);
            }
        } else {
            mLatestRequestCode = REQUEST_RECORD_VIDEO;
        }
    }

    public void chooseVideoFromGallery() {
        if (PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_TAKE_PHOTO_AND_CROP)) {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.gallery_select_video)), REQUEST_CHOOSE_VIDEO_FROM_GALLERY);
        } else {
            mLatestRequestCode = REQUEST_CHOOSE_VIDEO_FROM_GALLERY;
        }
    }

    public void chooseFileFromGallery() {
        if (PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_TAKE_PHOTO_AND_CROP)) {
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.gallery_select_file)), REQUEST_CHOOSE_FILE_FROM_GALLERY);
        } else {
            mLatestRequestCode = REQUEST_CHOOSE_FILE_FROM_GALLERY;
        }
    }

    public void openPortfolio(Context context) {
        RoutingManager.openPortfolio(context);
    }
    //endregion

    //region ====================== Subroutines
    protected void chooseFromGallery(boolean cropAfter) {
        // The crop path asks for the whole STORAGE group because handleGalleryResult creates the
        // temp output file; the plain path asks only to read the picked image.
        if (cropAfter) {
            if (!PermissionUtils.askIfNotGranted(this, PermissionUtils.PermissionGroup.STORAGE, AbstractMediaSelectActivity.REQUEST_CHOOSE_FROM_GALLERY)) {
                mLatestRequestCode = REQUEST_CHOOSE_FROM_GALLERY_AND_CROP;
                return;
            }
        } else if (!PermissionUtils.askIfNotGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_TAKE_PHOTO_AND_CROP)) {
            mLatestRequestCode = REQUEST_CHOOSE_FROM_GALLERY;
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.gallery_select_picture)), cropAfter ? REQUEST_CHOOSE_FROM_GALLERY_AND_CROP : REQUEST_CHOOSE_FROM_GALLERY);
    }

    @Nullable
    private File createImageFile() {
        // Without mounted external storage no file is created and a Snackbar is shown; callers
        // treat null as a signal not to continue.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            try {
                File file = new File(storageDir, FILENAME);
                // Deleting first is needed because createNewFile returns false when the file
                // already exists, which would make this method return null.
                if (file.exists()) {
                    if (!file.delete()) {
                        return null;
                    }
                }
                boolean success = file.createNewFile();
                if (!success) {
                    return null;
                }
                mTempMediaFile = new MediaFile(MediaFile.Type.IMAGE, "file://" + file.getAbsolutePath());

                return file;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Snackbar.make(getWindow().getDecorView().getRootView(), R.string.new_wall_post_error_sdcard, Snackbar.LENGTH_LONG).show();
        }
        return null;
    }
    //endregion

    //region ====================== Activity result
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTempMediaFile != null) {
            outState.putString(STATE_TEMP_MEDIA_URI, mTempMediaFile.getUri());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The field is filled only when still null, so a value already set after recreation is
        // kept; the type is always IMAGE because only photos use this field.
        String tempUri = savedInstanceState.getString(STATE_TEMP_MEDIA_URI);
        if (mTempMediaFile == null && tempUri != null) {
            mTempMediaFile = new MediaFile(MediaFile.Type.IMAGE, tempUri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result from any request, including the crop screen, stops here and never
        // reaches handleResult.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            // result of the crop screen
            case ImageCropActivity.REQUEST_CODE_CROP_IMAGE:
                handleCropResult(resultCode, data);
                break;
            case REQUEST_TAKE_PHOTO:
                handlePhotoResult(false);
                break;
            case REQUEST_TAKE_PHOTO_AND_CROP:
                handlePhotoResult(true);
                break;
            case REQUEST_CHOOSE_FROM_GALLERY:
                handleGalleryResult(data, false);
                break;
            case REQUEST_CHOOSE_FROM_GALLERY_AND_CROP:
                handleGalleryResult(data, true);
                break;
            case REQUEST_RECORD_VIDEO:
                handleVideoResult(data);
                break;
            case REQUEST_CHOOSE_VIDEO_FROM_GALLERY:
                handleVideoResult(data);
                break;
            case REQUEST_CHOOSE_FILE_FROM_GALLERY:
                handleFileResult(data);
                break;
            case 100:
                handleResult(100, (MediaFile) data.getParcelableExtra("bundle_key_media_file"));
                break;
            // The details screen returns its file in the bundle_key_media_file extra, which is
            // passed on unchanged.
            case ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE:
                handleResult(ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE, (MediaFile) data.getParcelableExtra("bundle_key_media_file"));
                break;
        }
    }

    /**
     * RESULT_RETAKE starts a new capture with cropping; any other non-cancelled result reports
     * mTempMediaFile through handlePhotoResult(false), so a cropped gallery pick also arrives
     * under REQUEST_TAKE_PHOTO.
     */
    private void handleCropResult(int resultCode, Intent intent) {
        // the crop screen asks to retake the photo
        if (resultCode == ImageCropActivity.RESULT_RETAKE) {
            takeNewPhoto(true);
        } else {
            handlePhotoResult(false);
        }
    }

    private void handlePhotoResult(boolean cropAfterwards) {
        // Rotation runs before the crop screen opens, so ImageCropActivity gets the rotated file;
        // retake_option is set only on this camera path, not on the gallery crop path.
        rotatePhotoIfNeeded();
        if (cropAfterwards) {
            Intent cropPhotoIntent = new Intent(this, ImageCropActivity.class);
            cropPhotoIntent.putExtra("image_uri", Uri.parse(mTempMediaFile.getUri()));
            cropPhotoIntent.putExtra("retake_option", true);
            startActivityForResult(cropPhotoIntent, ImageCropActivity.REQUEST_CODE_CROP_IMAGE);
        } else {
            // REQUEST_TAKE_PHOTO is passed even after a crop, so requestCode does not tell cropped
            // photos from uncropped ones.
            handleResult(REQUEST_TAKE_PHOTO, mTempMediaFile);
        }
    }

    private void handleVideoResult(Intent intent) {
        if (intent != null && intent.getData() != null) {
            // Recorded and picked videos both report REQUEST_RECORD_VIDEO; a missing intent or
            // data URI drops the result without a callback.
            handleResult(REQUEST_RECORD_VIDEO, new MediaFile(MediaFile.Type.VIDEO, intent.getData().toString()));
        }
    }

    private void handleFileResult(Intent intent) {
        if (intent != null && intent.getData() != null) {
            handleResult(REQUEST_CHOOSE_FILE_FROM_GALLERY, new MediaFile(MediaFile.Type.FILE, intent.getData().toString()));
        }
    }

    private void handleGalleryResult(Intent intent, boolean forCrop) {
        if (intent != null && intent.getData() != null) {
            // createImageFile recreates the shared temp file and resets mTempMediaFile, which
            // becomes the crop output; if it returns null, the pick goes to the details screen
            // without cropping.
            if (forCrop && createImageFile() != null) {
                Intent cropPhotoIntent = new Intent(this, ImageCropActivity.class);
                cropPhotoIntent.putExtra("image_uri", intent.getData());
                cropPhotoIntent.putExtra("image_output_uri", Uri.parse(mTempMediaFile.getUri()));
                startActivityForResult(cropPhotoIntent, ImageCropActivity.REQUEST_CODE_CROP_IMAGE);
            } else {
                // A pick without cropping opens ImageGalleryDetailsActivity first, and its result
                // comes back through the ACTION_ATTACH_MEDIA_FILE case in onActivityResult.
                startActivityForResult(ImageGalleryDetailsActivityAutoBundle.builder(new MediaFile(MediaFile.Type.IMAGE, intent.getData().toString())).build(this), ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE);
            }
        }
    }

    private void rotatePhotoIfNeeded() {
        if (mTempMediaFile != null && mTempMediaFile.isImage() && !TextUtils.isEmpty(mTempMediaFile.getUri())) {
            String path = Uri.parse(mTempMediaFile.getUri()).getPath();
            // A null bitmap or zero row bytes means nothing readable was decoded, so the file is
            // left untouched.
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(path);
            if (bitmap == null || bitmap.getRowBytes() == 0) {
                return;
            }
            bitmap = BitmapUtils.rotatePictureIfNeeded(this, path, bitmap);
            try {
                FileOutputStream out = new FileOutputStream(path);
                // Whatever rotatePictureIfNeeded returns is re-encoded as JPEG at quality 100 and
                // overwrites the original file at the same path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    //endregion

    //region ====================== Permissions result

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android delivers when the request is interrupted,
        // counts as denied because success starts false.
        boolean success = grantResults.length > 0;
        // check whether any of the permissions was not granted
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                success = false;
                break;
            }
        }
        if (success) {
            // Replays by mLatestRequestCode rather than by requestCode, because several entry
            // points share the same permission code.
            switch (mLatestRequestCode) {
                case REQUEST_TAKE_PHOTO:
                    takeNewPhoto(false);
                    break;
                case REQUEST_TAKE_PHOTO_AND_CROP:
                    takeNewPhoto(true);
                    break;
                case REQUEST_RECORD_VIDEO:
                    takeNewVideo();
                    break;
                case REQUEST_CHOOSE_FROM_GALLERY:
                    chooseFromGallery();
                    break;
                case REQUEST_CHOOSE_FROM_GALLERY_AND_CROP:
                    chooseFromGallery(true);
                    break;
                case REQUEST_CHOOSE_FILE_FROM_GALLERY:
                    chooseFileFromGallery();
                    break;
                case REQUEST_CHOOSE_VIDEO_FROM_GALLERY:
                    chooseVideoFromGallery();
                    break;
            }
            // Cleared so a later grant does not replay this action again.
            mLatestRequestCode = 0;
        } else {
            // Denial messages are chosen by permission request code; any other code shows nothing,
            // and mLatestRequestCode stays set.
            switch (requestCode) {
                case REQUEST_RECORD_VIDEO:
                    Snackbar.make(getWindow().getDecorView().getRootView(), R.string.new_wall_post_error_write_permissions, Snackbar.LENGTH_LONG).show();
                    break;
                case REQUEST_TAKE_PHOTO_AND_CROP:
                    Snackbar.make(getWindow().getDecorView().getRootView(), R.string.image_gallery_error_read_permissions, Snackbar.LENGTH_LONG).show();
                    break;
                case AbstractMediaSelectActivity.REQUEST_CHOOSE_FROM_GALLERY:
                    Snackbar.make(getWindow().getDecorView().getRootView(), R.string.new_wall_post_error_read_write_permissions, Snackbar.LENGTH_LONG).show();
                    break;
            }
        }
    }
    //endregion
}
