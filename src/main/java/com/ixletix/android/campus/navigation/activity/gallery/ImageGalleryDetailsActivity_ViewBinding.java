/*
 * Connects the four views in the layout of ImageGalleryDetailsActivity to its fields and later
 * disconnects them. The constructor looks each id up under the given root view and assigns it,
 * failing with an exception that names the field when a required view is missing or of the wrong
 * type; unbind nulls the same fields.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class ImageGalleryDetailsActivity_ViewBinding implements Unbinder {
  private ImageGalleryDetailsActivity target;

  @UiThread
  public ImageGalleryDetailsActivity_ViewBinding(ImageGalleryDetailsActivity target) {
    // Uses the window's decor view as root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageGalleryDetailsActivity_ViewBinding(ImageGalleryDetailsActivity target, View source) {
    this.target = target;

    target.mPlayButtonView = Utils.findRequiredView(source, R.id.play_video_button, "field 'mPlayButtonView'");
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mTouchImageView = Utils.findRequiredViewAsType(source, R.id.touch_image_view, "field 'mTouchImageView'", ImageView.class);
    target.mFileTitleEditView = Utils.findRequiredViewAsType(source, R.id.file_title, "field 'mFileTitleEditView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageGalleryDetailsActivity target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayButtonView = null;
    target.mImageView = null;
    target.mTouchImageView = null;
    target.mFileTitleEditView = null;
  }
}
