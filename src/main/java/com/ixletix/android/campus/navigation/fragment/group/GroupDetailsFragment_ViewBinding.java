/*
 * Finds each bound view under the fragment's layout, assigns it to the matching fragment field,
 * and attaches click listeners that call the fragment's join and leave handlers; unbind reverses
 * this. The three clickable views are also kept in fields of their own, so unbind can still remove
 * their listeners after the fragment's fields are nulled. Each lookup throws if a required view is
 * missing, and the typed lookups also check the view's class.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

public class GroupDetailsFragment_ViewBinding implements Unbinder {
  private GroupDetailsFragment target;

  /**
   * Holds the top join button so unbind can detach its click listener.
   */
  private View view7f080130;

  /**
   * Holds the bottom join button for the same reason.
   */
  private View view7f080126;

  /**
   * Holds the leave view for the same reason.
   */
  private View view7f080155;

  @UiThread
  public GroupDetailsFragment_ViewBinding(final GroupDetailsFragment target, View source) {
    this.target = target;

    View view;
    // The local variable view is reused for each view that also needs a listener.
    view = Utils.findRequiredView(source, R.id.join_button, "field 'mGroupJoinButton' and method 'onJoinGroupClicked'");
    target.mGroupJoinButton = view;
    view7f080130 = view;
    // The debouncing listener ignores a click that arrives while an earlier click is still being
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinGroupClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_join_button, "field 'mGroupBottomJoinButton' and method 'onJoinGroupBottomClicked'");
    target.mGroupBottomJoinButton = view;
    view7f080126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinGroupBottomClicked();
      }
    });
    target.mGroupJoinedContainerView = Utils.findRequiredView(source, R.id.joined_msg_container, "field 'mGroupJoinedContainerView'");
    target.mGroupJoinTopContainerView = Utils.findRequiredView(source, R.id.join_group_top_container, "field 'mGroupJoinTopContainerView'");
    target.mGroupJoinBottomContainerView = Utils.findRequiredView(source, R.id.join_group_bottom_container, "field 'mGroupJoinBottomContainerView'");
    view = Utils.findRequiredView(source, R.id.leave_group_view, "field 'mLeaveGroupButton' and method 'onLeaveGroupClicked'");
    // The view is found untyped first so the listener field can hold it, then castView checks that
    // it is a TextView before it is assigned to the fragment.
    target.mLeaveGroupButton = Utils.castView(view, R.id.leave_group_view, "field 'mLeaveGroupButton'", TextView.class);
    view7f080155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeaveGroupClicked();
      }
    });
    target.mGroupTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mGroupTitleView'", TextView.class);
    target.mJoinGroupDescriptionView = Utils.findRequiredViewAsType(source, R.id.join_description_view, "field 'mJoinGroupDescriptionView'", TextView.class);
    target.mGroupIconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mGroupIconView'", KalturaImage.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDetailsFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupJoinButton = null;
    target.mGroupBottomJoinButton = null;
    target.mGroupJoinedContainerView = null;
    target.mGroupJoinTopContainerView = null;
    target.mGroupJoinBottomContainerView = null;
    target.mLeaveGroupButton = null;
    target.mGroupTitleView = null;
    target.mJoinGroupDescriptionView = null;
    target.mGroupIconView = null;
    target.mViewPager = null;
    target.mPagerTitle = null;

    // The listeners are removed through the stored views, since the fragment's fields were cleared
    // just above.
    view7f080130.setOnClickListener(null);
    view7f080130 = null;
    view7f080126.setOnClickListener(null);
    view7f080126 = null;
    view7f080155.setOnClickListener(null);
    view7f080155 = null;
  }
}
