/*
 * Connects a NewWallPostActivity to its layout. The constructor finds each required view under a
 * root view, assigns it to the activity's fields and attaches debounced click listeners. These
 * listeners forward taps on the poster image, camera, remote and local post images, input area and
 * remove button to the activity's handlers. Those six clickable views are also held in this
 * object's fields, so unbind can detach their listeners after it nulls the activity's view fields.
 * unbind may run only once.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.DetailImageView;
import com.ixletix.android.campus.view.DetailKalturaImageView;

public class NewWallPostActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings were already cleared, and a second
   * unbind call throws.
   */
  private NewWallPostActivity target;

  /**
   * The six view fields exist only for unbind. Two of them, the input area and the remove button,
   * are never stored in the activity, so this object is the only place that keeps them.
   */
  private View view2131362341;

  private View view2131362501;

  private View view2131362335;

  private View view2131362336;

  private View view2131362138;

  private View view2131362337;

  @UiThread
  public NewWallPostActivity_ViewBinding(NewWallPostActivity target) {
    // Searches the whole window's view hierarchy, so the activity's content must be in place
    // before this binding is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewWallPostActivity_ViewBinding(final NewWallPostActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when its id is missing, and the message names the field. Construction
    // stops at that point and leaves later fields unassigned.
    target.mFullname = Utils.findRequiredView(source, R.id.poster_fullname, "field 'mFullname'");
    target.mContainerView = Utils.findRequiredView(source, R.id.container, "field 'mContainerView'");
    view = Utils.findRequiredView(source, R.id.poster_image, "field 'mPosterImage' and method 'onPosterImageClick'");
    target.mPosterImage = view;
    view2131362341 = view;
    // The debouncing listener ignores taps that arrive before its re-enable has run on the main
    // thread, so repeated quick taps reach onPosterImageClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPosterImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo, "field 'mTakePhotoView' and method 'onCameraClick'");
    target.mTakePhotoView = view;
    view2131362501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick();
      }
    });
    target.mPlayVideoButton = Utils.findRequiredView(source, R.id.play_video_button, "field 'mPlayVideoButton'");
    target.mAttachmentContainer = Utils.findRequiredView(source, R.id.post_attachment, "field 'mAttachmentContainer'");
    target.mAttachmentUploadingContainer = Utils.findRequiredView(source, R.id.attachment_uploading_container, "field 'mAttachmentUploadingContainer'");
    // The found view must be a CustomTextView, or the cast inside findRequiredViewAsType throws.
    target.mAttachmentUploadingText = Utils.findRequiredViewAsType(source, R.id.attachment_uploading_text, "field 'mAttachmentUploadingText'", CustomTextView.class);
    target.mFooterView = Utils.findRequiredView(source, R.id.footer, "field 'mFooterView'");
    target.mPostTitleView = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'mPostTitleView'", TextView.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'mInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.post_image, "field 'mPostImageView' and method 'onPostImageClick'");
    // The remote post image is cast to DetailKalturaImageView for the field, while the plain view
    // is kept for the listener and for unbind.
    target.mPostImageView = Utils.castView(view, R.id.post_image, "field 'mPostImageView'", DetailKalturaImageView.class);
    view2131362335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPostImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.post_image_local, "field 'mPostImageViewLocal' and method 'onPosterImageLocalClick'");
    // The local post image is a separate view cast to DetailImageView, with its own click handler.
    target.mPostImageViewLocal = Utils.castView(view, R.id.post_image_local, "field 'mPostImageViewLocal'", DetailImageView.class);
    view2131362336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPosterImageLocalClick();
      }
    });
    target.mPostScrollContentView = Utils.findRequiredViewAsType(source, R.id.post_content_scrollview, "field 'mPostScrollContentView'", ScrollView.class);
    target.mPostUploadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.post_uploading_indicator, "field 'mPostUploadingIndicatorView'", ProgressBar.class);
    target.mPostDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mPostDate'", CustomTextView.class);
    // Only a click handler is bound for the input area; the activity gets no field for this view.
    view = Utils.findRequiredView(source, R.id.input_area, "method 'onScrollViewClick'");
    view2131362138 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScrollViewClick();
      }
    });
    // The remove button is likewise bound only to onPostRemoveClicked, with no field in the
    // activity.
    view = Utils.findRequiredView(source, R.id.post_remove_button, "method 'onPostRemoveClicked'");
    view2131362337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPostRemoveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewWallPostActivity target = this.target;
    // The target is cleared before the fields, so a repeated call fails here instead of working on
    // an unbound activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFullname = null;
    target.mContainerView = null;
    target.mPosterImage = null;
    target.mTakePhotoView = null;
    target.mPlayVideoButton = null;
    target.mAttachmentContainer = null;
    target.mAttachmentUploadingContainer = null;
    target.mAttachmentUploadingText = null;
    target.mFooterView = null;
    target.mPostTitleView = null;
    target.mInput = null;
    target.mPostImageView = null;
    target.mPostImageViewLocal = null;
    target.mPostScrollContentView = null;
    target.mPostUploadingIndicatorView = null;
    target.mPostDate = null;

    // Each anonymous listener holds the activity. Removing them stops views that outlive this
    // binding from keeping the activity reachable.
    view2131362341.setOnClickListener(null);
    view2131362341 = null;
    view2131362501.setOnClickListener(null);
    view2131362501 = null;
    view2131362335.setOnClickListener(null);
    view2131362335 = null;
    view2131362336.setOnClickListener(null);
    view2131362336 = null;
    view2131362138.setOnClickListener(null);
    view2131362138 = null;
    view2131362337.setOnClickListener(null);
    view2131362337 = null;
  }
}
