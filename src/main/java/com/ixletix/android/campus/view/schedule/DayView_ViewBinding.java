/*
 * Assigns the two annotated text views of a DayView from a source view by id, and clears them on
 * unbind. The one-argument constructor searches the DayView itself, which is what
 * ButterKnife.bind(this) in onViewInflated does.
 */
package com.ixletix.android.campus.view.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class DayView_ViewBinding implements Unbinder {
  private DayView target;

  @UiThread
  public DayView_ViewBinding(DayView target) {
    this(target, target);
  }

  @UiThread
  public DayView_ViewBinding(DayView target, View source) {
    this.target = target;

    // Both ids must exist and be TextViews, otherwise binding fails with a message naming the
    // field.
    target.mDayTitleView = Utils.findRequiredViewAsType(source, R.id.day_title, "field 'mDayTitleView'", TextView.class);
    target.mDayValueView = Utils.findRequiredViewAsType(source, R.id.day_value, "field 'mDayValueView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayView target = this.target;
    // A second unbind throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDayTitleView = null;
    target.mDayValueView = null;
  }
}
