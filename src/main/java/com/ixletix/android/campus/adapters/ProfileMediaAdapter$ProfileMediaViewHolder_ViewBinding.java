/*
 * Binds the views of one profile-media row into ProfileMediaAdapter.ProfileMediaViewHolder and
 * routes taps on the remove control to the holder's onMediaRemove. The constructor runs required
 * lookups, which fail instead of leaving a field null, and attaches one click listener. unbind
 * reverses both and may be called only once.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class ProfileMediaAdapter$ProfileMediaViewHolder_ViewBinding implements Unbinder {
  private ProfileMediaAdapter.ProfileMediaViewHolder target;

  /**
   * Kept apart from the target's field so unbind can still reach the view after the target
   * reference is cleared.
   */
  private View mMediaRemoveView;

  @UiThread
  public ProfileMediaAdapter$ProfileMediaViewHolder_ViewBinding(final ProfileMediaAdapter.ProfileMediaViewHolder target,
      View source) {
    this.target = target;

    target.mFilenameView = Utils.findRequiredView(source, R.id.filename, "field 'mFilenameView'");
    target.mDateView = Utils.findRequiredView(source, R.id.file_date_created, "field 'mDateView'");
    target.mDisabledPopoverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mDisabledPopoverView'");
    target.mLoadingIndicatorView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingIndicatorView'");
    target.mPlayButton = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButton'");
    target.mMockImageView = Utils.findRequiredViewAsType(source, R.id.mock_image_view, "field 'mMockImageView'", ImageView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", KalturaImage.class);
    // One lookup serves both the mMediaRemoveLayout field and the onMediaRemove click handler.
    View view = Utils.findRequiredView(source, R.id.media_remove, "field 'mMediaRemoveLayout' and method 'onMediaRemove'");
    target.mMediaRemoveLayout = view;
    mMediaRemoveView = view;
    // ButterKnife's debouncing listener drops further clicks until the main thread re-enables it
    // after the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMediaRemove(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileMediaAdapter.ProfileMediaViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilenameView = null;
    target.mDateView = null;
    target.mDisabledPopoverView = null;
    target.mLoadingIndicatorView = null;
    target.mPlayButton = null;
    target.mMockImageView = null;
    target.mImageView = null;
    target.mMediaRemoveLayout = null;

    // Detaching the listener stops the view from holding a callback that still refers to the old
    // target.
    mMediaRemoveView.setOnClickListener(null);
    mMediaRemoveView = null;
  }
}
