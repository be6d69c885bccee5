/*
 * Attaches GroupRosterFragment's pager and tab strip from the inflated layout by id and throws if
 * either view is missing or has the wrong type. unbind clears both fields and may run only once;
 * there are no click listeners to remove.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

public class GroupRosterFragment_ViewBinding implements Unbinder {
  private GroupRosterFragment target;

  @UiThread
  public GroupRosterFragment_ViewBinding(GroupRosterFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", SlidingTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupRosterFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPagerTitle = null;
  }
}
