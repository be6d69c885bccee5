/*
 * Wires the views of a WallCommentsActivity layout into the activity's fields and routes their
 * clicks to its handler methods, then undoes both in unbind. The constructor looks up each view by
 * resource id under the given root and assigns it to its field, casting where the field needs a
 * specific type. For each clickable view it also keeps a private reference and attaches a
 * debouncing click listener that calls a method on the activity. unbind clears every assigned
 * field, detaches each stored listener and drops the references. It may be called only once.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class WallCommentsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private WallCommentsActivity target;

  /**
   * This and the seven similar fields below hold the clickable views, so unbind can reach the same
   * objects to remove their listeners after the activity's fields are cleared.
   */
  private View view2131362341;

  private View view2131362340;

  private View view2131362587;

  private View view2131362586;

  private View view2131362332;

  private View view2131362571;

  private View view2131362140;

  private View view2131362596;

  @UiThread
  public WallCommentsActivity_ViewBinding(WallCommentsActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set; otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WallCommentsActivity_ViewBinding(final WallCommentsActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is absent from source, and the quoted description names
    // the field and method in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.commentPosterImage = Utils.findRequiredView(source, R.id.comment_poster_image, "field 'commentPosterImage'");
    // posterImage and posterName both call onPosterClick, so tapping the avatar or the name has
    // the same effect.
    view = Utils.findRequiredView(source, R.id.poster_image, "field 'posterImage' and method 'onPosterClick'");
    target.posterImage = view;
    view2131362341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPosterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.poster_fullname, "field 'posterName' and method 'onPosterClick'");
    // castView checks that the found view is a CustomTextView and fails with the field's name
    // otherwise. The listener is attached to the uncast view, which is the same object.
    target.posterName = Utils.castView(view, R.id.poster_fullname, "field 'posterName'", CustomTextView.class);
    view2131362340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPosterClick();
      }
    });
    target.posterMessage = Utils.findRequiredViewAsType(source, R.id.poster_message, "field 'posterMessage'", CustomTextView.class);
    target.post = Utils.findRequiredViewAsType(source, R.id.post_data, "field 'post'", CustomTextView.class);
    // date and several other fields below are kept as plain View, with no type check.
    target.date = Utils.findRequiredView(source, R.id.date, "field 'date'");
    target.commentPosterName = Utils.findRequiredViewAsType(source, R.id.comment_poster_fullname, "field 'commentPosterName'", TextView.class);
    target.addCommentView = Utils.findRequiredViewAsType(source, R.id.add_comment_post_data, "field 'addCommentView'", EditText.class);
    // The send button calls onPostNewCommentClick, and the cancel button below calls
    // cancelButtonClick.
    view = Utils.findRequiredView(source, R.id.wall_post_comment, "field 'commentButton' and method 'onPostNewCommentClick'");
    target.commentButton = Utils.castView(view, R.id.wall_post_comment, "field 'commentButton'", Button.class);
    view2131362587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPostNewCommentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wall_post_cancel, "field 'cancelButton' and method 'cancelButtonClick'");
    target.cancelButton = Utils.castView(view, R.id.wall_post_cancel, "field 'cancelButton'", Button.class);
    view2131362586 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancelButtonClick();
      }
    });
    target.containerImage = Utils.findRequiredView(source, R.id.container_image, "field 'containerImage'");
    // The post image and the video play button below both call onMediaClick, so either one opens
    // the attached media.
    view = Utils.findRequiredView(source, R.id.post_data_image, "field 'postDataImage' and method 'onMediaClick'");
    target.postDataImage = view;
    view2131362332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMediaClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_play_button, "field 'postDataPlayButton' and method 'onMediaClick'");
    target.postDataPlayButton = view;
    view2131362571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMediaClick();
      }
    });
    target.attachmentTitle = Utils.findRequiredView(source, R.id.post_data_attachment_title, "field 'attachmentTitle'");
    target.attachmentEncodingContainer = Utils.findRequiredView(source, R.id.attachment_uploading_container, "field 'attachmentEncodingContainer'");
    // Tapping the likes and comments summary calls onLikesListClick.
    view = Utils.findRequiredView(source, R.id.interaction_history, "field 'interactionHistory' and method 'onLikesListClick'");
    target.interactionHistory = view;
    view2131362140 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLikesListClick();
      }
    });
    target.likesCommentsContainer = Utils.findRequiredView(source, R.id.likes_comments_container, "field 'likesCommentsContainer'");
    // The recommendations view toggles state through changeStateRecommendations.
    view = Utils.findRequiredView(source, R.id.wall_post_recomendations, "field 'recommendedText' and method 'changeStateRecommendations'");
    target.recommendedText = view;
    view2131362596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changeStateRecommendations();
      }
    });
    // Last binding; it has no listener, so it has no stored view field.
    target.posterTitle = Utils.findRequiredView(source, R.id.title_of_poster, "field 'posterTitle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WallCommentsActivity target = this.target;
    // Reading and clearing target first makes a second call fail here, before any field is touched
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned, both the plain fields and the clickable ones.
    target.mRecyclerView = null;
    target.commentPosterImage = null;
    target.posterImage = null;
    target.posterName = null;
    target.posterMessage = null;
    target.post = null;
    target.date = null;
    target.commentPosterName = null;
    target.addCommentView = null;
    target.commentButton = null;
    target.cancelButton = null;
    target.containerImage = null;
    target.postDataImage = null;
    target.postDataPlayButton = null;
    target.attachmentTitle = null;
    target.attachmentEncodingContainer = null;
    target.interactionHistory = null;
    target.likesCommentsContainer = null;
    target.recommendedText = null;
    target.posterTitle = null;

    // Listeners are removed through the stored references because the activity's fields were just
    // cleared. Shared handlers were attached as separate listeners, so each of the eight views is
    // detached on its own.
    view2131362341.setOnClickListener(null);
    view2131362341 = null;
    view2131362340.setOnClickListener(null);
    view2131362340 = null;
    view2131362587.setOnClickListener(null);
    view2131362587 = null;
    view2131362586.setOnClickListener(null);
    view2131362586 = null;
    view2131362332.setOnClickListener(null);
    view2131362332 = null;
    view2131362571.setOnClickListener(null);
    view2131362571 = null;
    view2131362140.setOnClickListener(null);
    view2131362140 = null;
    view2131362596.setOnClickListener(null);
    view2131362596 = null;
  }
}
