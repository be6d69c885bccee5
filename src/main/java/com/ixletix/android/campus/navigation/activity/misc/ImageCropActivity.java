package com.ixletix.android.campus.navigation.activity.misc;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;

/**
 * Activity with {@link CropImageView} to crop an image.
 *
 */
public final class ImageCropActivity extends AbstractToolsActivity
    implements CropImageView.OnCropImageCompleteListener {

  /** The bundled argument of source image URI. */
  public static final String EXTRA_IMAGE_URI = "image_uri";

  /**
   * This is optional. When absent, the cropped image is saved over the source URI.
   */
  public static final String EXTRA_IMAGE_OUTPUT_URI = "image_output_uri";

  public static final String EXTRA_RETAKE_OPTION = "retake_option";

  /** Returned result code of retaking a new image. */
  public static final int RESULT_RETAKE = 3;

  public static final int REQUEST_CODE_CROP_IMAGE = 5000;

  @BindView(R.id.button_cancel_retake)
  Button mCancelRetakeButton;

  /** Crop image view to display the source image to be cropped. */
  @BindView(R.id.crop_image_view)
  CropImageView mCropImageView;

  /** Whether to show retake image option. */
  private boolean mRetakeOption;

  /** The source image URI to be cropped, as an argument bundled with activity intent. */
  private Uri mSourceImageUri;

  private Uri mOutputImageUri;

  @Override
  protected void loadData() {

  }

  @Override
  public void setEmptyView(String str) {

  }

  @OnClick(R.id.button_cancel_retake)
  void onCancelRetakeButtonClick() {
    // Retake result when the retake option is shown, cancel otherwise.
    setResult(mRetakeOption ? RESULT_RETAKE : RESULT_CANCELED, getIntent());
    finish();
  }

  @OnClick(R.id.button_use_photo)
  void onUsePhotoButtonClick() {
    showPopupLoadingBar();
    // The result arrives in onCropImageComplete.
    mCropImageView.saveCroppedImageAsync(mOutputImageUri == null ? mSourceImageUri : mOutputImageUri);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_crop);

    ButterKnife.bind(this);

    // If there are no extras, every field keeps its default, the source URI stays null and the
    // activity finishes below.
    if (getIntent() != null && getIntent().getExtras() != null) {
      // Get whether to show retake image option.
      mRetakeOption = getIntent().getBooleanExtra(EXTRA_RETAKE_OPTION, false);
      // Get the source image URI to be cropped from the intent argument.
      mSourceImageUri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
      mOutputImageUri = getIntent().getParcelableExtra(EXTRA_IMAGE_OUTPUT_URI);
    }

    // if no URI, exit the activity
    if (mSourceImageUri == null) {
      finish();
      return;
    }

    if (mRetakeOption) {
      mCancelRetakeButton.setText(R.string.activity_image_crop_retake);
    }

    mCropImageView.setOnCropImageCompleteListener(this);

    mCropImageView.setImageUriAsync(mSourceImageUri);
  }

  @Override
  public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
    // The loading bar is always hidden. Only a successful crop finishes; otherwise the activity
    // stays open.
    hideLoadingBar();
    if (result.isSuccessful()) {
      // The launching intent is returned unchanged, so the caller gets back the same URI extras it
      // passed. The cropped image is at the output URI if one was given, otherwise at the source
      // URI.
      setResult(RESULT_OK, getIntent());
      finish();
    } else {
      Toast.makeText(this, "Could not save the cropped image.", Toast.LENGTH_SHORT).show();
    }
  }
}
