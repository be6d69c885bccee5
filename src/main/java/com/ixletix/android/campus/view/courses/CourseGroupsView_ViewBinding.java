/*
 * Finds the two text views of a CourseGroupsView by id and stores them in its fields, then clears
 * them again on unbind. The one-argument constructor searches inside the view itself. Each lookup
 * throws, naming the field, if the id is absent or the view is not a TextView.
 */
package com.ixletix.android.campus.view.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class CourseGroupsView_ViewBinding implements Unbinder {
  private CourseGroupsView target;

  @UiThread
  public CourseGroupsView_ViewBinding(CourseGroupsView target) {
    this(target, target);
  }

  @UiThread
  public CourseGroupsView_ViewBinding(CourseGroupsView target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mName'", TextView.class);
    target.mInstructors = Utils.findRequiredViewAsType(source, R.id.group_instructors, "field 'mInstructors'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseGroupsView target = this.target;
    // Unbinding works once: the second call finds target already null and throws rather than doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mInstructors = null;
  }
}
