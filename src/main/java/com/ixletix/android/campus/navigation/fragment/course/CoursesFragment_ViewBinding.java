/*
 * Binds the pager and tab strip fields of a CoursesFragment from its inflated view, and clears
 * them again. The constructor looks up each id and casts it to the expected view type, and the
 * failure message names the field. unbind nulls both fields and the stored target.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

public class CoursesFragment_ViewBinding implements Unbinder {
  private CoursesFragment target;

  @UiThread
  public CoursesFragment_ViewBinding(CoursesFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", SlidingTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursesFragment target = this.target;
    // The target is cleared before the fields, so a second call to unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPagerTitle = null;
  }
}
