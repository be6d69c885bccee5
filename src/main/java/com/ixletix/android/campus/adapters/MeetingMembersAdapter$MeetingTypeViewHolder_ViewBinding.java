/*
 * Connects a meeting group row's view holder to the views of its inflated layout and later
 * releases them. The constructor looks up each of the five views by id and stores it on the
 * holder, and unbind clears those fields so the holder no longer references the layout.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class MeetingMembersAdapter$MeetingTypeViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private MeetingMembersAdapter.MeetingTypeViewHolder target;

  @UiThread
  public MeetingMembersAdapter$MeetingTypeViewHolder_ViewBinding(
      MeetingMembersAdapter.MeetingTypeViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from source and names the field in the
    // message, so a layout missing any of these ids fails at bind time.
    target.fullname = Utils.findRequiredView(source, R.id.fullname, "field 'fullname'");
    target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
    target.avatar = Utils.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.invitesCountLayout = Utils.findRequiredView(source, R.id.invites_count_layout, "field 'invitesCountLayout'");
    // Only this view is checked and cast to a concrete class. The other four stay plain View and
    // are cast by the adapter where they are used.
    target.invitesCountText = Utils.findRequiredViewAsType(source, R.id.invites_count, "field 'invitesCountText'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingMembersAdapter.MeetingTypeViewHolder target = this.target;
    // The target reference is dropped before the fields are cleared, so a repeated unbind throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullname = null;
    target.title = null;
    target.avatar = null;
    target.invitesCountLayout = null;
    target.invitesCountText = null;
  }
}
