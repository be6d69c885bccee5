/*
 * Binds GroupInfoFragment's four views from the given layout and routes taps on the owner name and
 * the owner picture to onOwnerNameClicked and onOwnerPictureClicked. Each clickable view is found
 * once, cast to its field type, and kept in its own field. This lets unbind clear the listeners
 * after nulling the fragment's fields, and unbind may run only once.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class GroupInfoFragment_ViewBinding implements Unbinder {
  private GroupInfoFragment target;

  private View view2131362291;

  private View view2131362292;

  @UiThread
  public GroupInfoFragment_ViewBinding(final GroupInfoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.owner_name, "field 'mOwnerNameView' and method 'onOwnerNameClicked'");
    // castView throws if the view with this id is not a TextView, and the message names the field.
    target.mOwnerNameView = Utils.castView(view, R.id.owner_name, "field 'mOwnerNameView'", TextView.class);
    view2131362291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOwnerNameClicked();
      }
    });
    target.mGroupPurposeView = Utils.findRequiredViewAsType(source, R.id.group_description, "field 'mGroupPurposeView'", TextView.class);
    target.mGroupWhoShouldJoinView = Utils.findRequiredViewAsType(source, R.id.group_who, "field 'mGroupWhoShouldJoinView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.owner_picture, "field 'mOwnerPictureView' and method 'onOwnerPictureClicked'");
    // The owner picture must be a KalturaImage, or binding fails at this cast.
    target.mOwnerPictureView = Utils.castView(view, R.id.owner_picture, "field 'mOwnerPictureView'", KalturaImage.class);
    view2131362292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOwnerPictureClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInfoFragment target = this.target;
    // Guards against unbinding twice, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOwnerNameView = null;
    target.mGroupPurposeView = null;
    target.mGroupWhoShouldJoinView = null;
    target.mOwnerPictureView = null;

    // Each listener captures the fragment, so removing the listeners releases those references
    // from the views.
    view2131362291.setOnClickListener(null);
    view2131362291 = null;
    view2131362292.setOnClickListener(null);
    view2131362292 = null;
  }
}
