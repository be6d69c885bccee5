/*
 * Looks up ScheduleWeekFragment's week pager and tab strip in the given view when constructed,
 * stores them in the fragment's fields, and clears both fields again on unbind.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

import io.karim.MaterialTabs;

public class ScheduleWeekFragment_ViewBinding implements Unbinder {
  private ScheduleWeekFragment target;

  @UiThread
  public ScheduleWeekFragment_ViewBinding(ScheduleWeekFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.week_pager, "field 'mViewPager'", ViewPager.class);
    target.mMaterialTabView = Utils.findRequiredViewAsType(source, R.id.material_tabs, "field 'mMaterialTabView'", MaterialTabs.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleWeekFragment target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mMaterialTabView = null;
  }
}
