/*
 * Binds the cancel/retake button and crop view of ImageCropActivity to its fields and routes
 * clicks on the cancel/retake and use-photo buttons to the activity's handlers. Both click
 * listeners are DebouncingOnClickListener instances, which ignore a repeated click that arrives
 * before clicks are allowed again. unbind clears the fields, removes both listeners and drops the
 * stored button references, and may run only once.
 */
package com.ixletix.android.campus.navigation.activity.misc;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixletix.android.campus.R;

public final class ImageCropActivity_ViewBinding implements Unbinder {
  private ImageCropActivity target;

  private View cancelRetakeButtonView;
  private View usePhotoButtonView;

  @UiThread
  public ImageCropActivity_ViewBinding(ImageCropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageCropActivity_ViewBinding(ImageCropActivity target, View source) {
    this.target = target;

    View view;
    // This one lookup serves both the Button field and the click handler; castView then checks
    // that the view is a Button.
    view = Utils.findRequiredView(source, R.id.button_cancel_retake, "field 'mCancelRetakeButton' and method 'onCancelRetakeButtonClick'");
    target.mCancelRetakeButton = Utils.castView(view, R.id.button_cancel_retake, "field 'mCancelRetakeButton'", Button.class);
    cancelRetakeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelRetakeButtonClick();
      }
    });
    target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.crop_image_view, "field 'mCropImageView'", CropImageView.class);
    // The use-photo button has no field, so its view is kept only here for removing the listener
    // in unbind.
    view = Utils.findRequiredView(source, R.id.button_use_photo, "method 'onUsePhotoButtonClick'");
    usePhotoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUsePhotoButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    ImageCropActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelRetakeButton = null;
    target.mCropImageView = null;

    // Removing the listeners stops a late click from calling into an activity whose fields are now
    // null.
    cancelRetakeButtonView.setOnClickListener(null);
    cancelRetakeButtonView = null;
    usePhotoButtonView.setOnClickListener(null);
    usePhotoButtonView = null;
  }
}
