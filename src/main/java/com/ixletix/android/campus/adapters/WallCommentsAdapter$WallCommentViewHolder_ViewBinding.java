/*
 * Binds the comment row's child views to the fields of WallCommentsAdapter.WallCommentViewHolder
 * by looking each one up by id in the row view, and clears those fields on unbind. The constructor
 * fills all seven fields at once, and unbind may run only once per binding.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class WallCommentsAdapter$WallCommentViewHolder_ViewBinding implements Unbinder {
  private WallCommentsAdapter.WallCommentViewHolder target;

  @UiThread
  public WallCommentsAdapter$WallCommentViewHolder_ViewBinding(
      WallCommentsAdapter.WallCommentViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row; the quoted text names the field in that
    // error.
    target.fullname = Utils.findRequiredView(source, R.id.comment_poster_fullname, "field 'fullname'");
    target.date = Utils.findRequiredView(source, R.id.comment_date, "field 'date'");
    target.post = Utils.findRequiredView(source, R.id.comment_post_data, "field 'post'");
    target.posterImage = Utils.findRequiredView(source, R.id.comment_poster_image, "field 'posterImage'");
    target.wallCommentRemoveButton = Utils.findRequiredView(source, R.id.wall_comment_remove_button, "field 'wallCommentRemoveButton'");
    // The two recommend views are also cast to CustomTextView, so a view of another type under
    // these ids fails here rather than later.
    target.recommendButton = Utils.findRequiredViewAsType(source, R.id.comment_recommend, "field 'recommendButton'", CustomTextView.class);
    target.recommendCounter = Utils.findRequiredViewAsType(source, R.id.comment_recommended_number, "field 'recommendCounter'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallCommentsAdapter.WallCommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind finds null and throws instead of
    // nulling a holder twice.
    this.target = null;

    target.fullname = null;
    target.date = null;
    target.post = null;
    target.posterImage = null;
    target.wallCommentRemoveButton = null;
    target.recommendButton = null;
    target.recommendCounter = null;
  }
}
