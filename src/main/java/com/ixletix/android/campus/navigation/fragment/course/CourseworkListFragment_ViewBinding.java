/*
 * Assigns the pager and tab-strip views found under the given root to the fragment's fields, and
 * clears them in unbind. findRequiredViewAsType throws if a view is missing or has a different
 * class.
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

public class CourseworkListFragment_ViewBinding implements Unbinder {
  private CourseworkListFragment target;

  @UiThread
  public CourseworkListFragment_ViewBinding(CourseworkListFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", SlidingTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseworkListFragment target = this.target;
    // unbind works only once: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPagerTitle = null;
  }
}
