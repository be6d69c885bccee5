/*
 * Connects the three annotated fields of a WeekDaySelectView to views found by id in a source
 * view, and clears them again on unbind. The one-argument constructor searches the target itself;
 * init binds with the inflated root, which is the same view, because inflating with a root returns
 * that root.
 */
package com.ixletix.android.campus.view.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class WeekDaySelectView_ViewBinding implements Unbinder {
  private WeekDaySelectView target;

  @UiThread
  public WeekDaySelectView_ViewBinding(WeekDaySelectView target) {
    this(target, target);
  }

  @UiThread
  public WeekDaySelectView_ViewBinding(WeekDaySelectView target, View source) {
    this.target = target;

    // Each lookup needs the id to exist in the source and the view to be of the given type; the
    // string names the field in the failure message.
    target.mFromSpinner = Utils.findRequiredViewAsType(source, R.id.from_spinner, "field 'mFromSpinner'", Spinner.class);
    target.mToSpinner = Utils.findRequiredViewAsType(source, R.id.to_spinner, "field 'mToSpinner'", Spinner.class);
    target.mDayContainer = Utils.findRequiredViewAsType(source, R.id.day_container, "field 'mDayContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekDaySelectView target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFromSpinner = null;
    target.mToSpinner = null;
    target.mDayContainer = null;
  }
}
