/*
 * Connects WallPostAttachmentDetailsActivity's four view fields to views in its layout and sends
 * clicks on the main image to onImageClicked. The clicked view is kept in its own field so that
 * unbind can remove the listener after clearing the activity's fields. unbind may run only once.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class WallPostAttachmentDetailsActivity_ViewBinding implements Unbinder {
  private WallPostAttachmentDetailsActivity target;

  private View view2131362113;

  @UiThread
  public WallPostAttachmentDetailsActivity_ViewBinding(WallPostAttachmentDetailsActivity target) {
    // Looks views up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WallPostAttachmentDetailsActivity_ViewBinding(final WallPostAttachmentDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    target.mPlayButtonView = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButtonView'");
    // The image view is found once and used both as the field, after a cast to ImageView, and as
    // the click source.
    view = Utils.findRequiredView(source, R.id.image, "field 'mKalturaImageView' and method 'onImageClicked'");
    target.mKalturaImageView = Utils.castView(view, R.id.image, "field 'mKalturaImageView'", ImageView.class);
    view2131362113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onImageClicked();
      }
    });
    // The touch image view and progress bar are only assigned; they get no listener.
    target.mTouchImageView = Utils.findRequiredViewAsType(source, R.id.touch_image_view, "field 'mTouchImageView'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallPostAttachmentDetailsActivity target = this.target;
    // A second call fails here, since target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayButtonView = null;
    target.mKalturaImageView = null;
    target.mTouchImageView = null;
    target.mProgressBar = null;

    // The listener is removed through the stored reference because mKalturaImageView was already
    // set to null above.
    view2131362113.setOnClickListener(null);
    view2131362113 = null;
  }
}
