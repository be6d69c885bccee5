/*
 * Fills the avatar, fullname and title fields of a CourseRosterViewHolder with views found by id
 * under the given root, and nulls them on unbind. Each lookup throws, naming the field, when the
 * id is absent. The fields are plain View, so no type check is made.
 */
package com.ixletix.android.campus.view.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class CourseRosterViewHolder_ViewBinding implements Unbinder {
  private CourseRosterViewHolder target;

  @UiThread
  public CourseRosterViewHolder_ViewBinding(CourseRosterViewHolder target, View source) {
    this.target = target;

    target.fullname = Utils.findRequiredView(source, R.id.fullname, "field 'fullname'");
    target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
    target.avatar = Utils.findRequiredView(source, R.id.avatar, "field 'avatar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseRosterViewHolder target = this.target;
    // The target is nulled before the fields, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullname = null;
    target.title = null;
    target.avatar = null;
  }
}
