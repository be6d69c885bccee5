/*
 * Connects CourseNavigationFragment's pager and tab strip fields to views found in its layout and
 * clears them on unbind. The constructor fails at once if either view is missing or of another
 * type, naming the field in the error.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

public class CourseNavigationFragment_ViewBinding implements Unbinder {
  private CourseNavigationFragment target;

  @UiThread
  public CourseNavigationFragment_ViewBinding(CourseNavigationFragment target, View source) {
    this.target = target;

    // Each lookup names its field so a failure message says which binding broke.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseNavigationFragment target = this.target;
    // Calling unbind a second time throws, since the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPagerTitle = null;
  }
}
