/*
 * Butter Knife binding for the grade row holder. The constructor looks up four required views into
 * the holder's fields and wires a debounced click on the grade row to onGradeClick. unbind clears
 * those fields and removes that listener.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class CourseGradesAdapter$CourseGradesViewHolder_ViewBinding implements Unbinder {
  private CourseGradesAdapter.CourseGradesViewHolder target;

  /**
   * Kept separately so unbind can detach the click listener after the holder's field has been
   * nulled.
   */
  private View gradeItemView;

  @UiThread
  public CourseGradesAdapter$CourseGradesViewHolder_ViewBinding(final CourseGradesAdapter.CourseGradesViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // quoted field in the message.
    target.name = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'name'", TextView.class);
    target.percent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.grade_item_layout, "field 'gradeItem' and method 'onGradeClick'");
    target.gradeItem = view;
    gradeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGradeClick(clicked);
      }
    });
    target.restrictedText = Utils.findRequiredViewAsType(source, R.id.restricted_text, "field 'restrictedText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseGradesAdapter.CourseGradesViewHolder target = this.target;
    // A second unbind call fails at once instead of clearing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.percent = null;
    target.gradeItem = null;
    target.restrictedText = null;

    gradeItemView.setOnClickListener(null);
    gradeItemView = null;
  }
}
