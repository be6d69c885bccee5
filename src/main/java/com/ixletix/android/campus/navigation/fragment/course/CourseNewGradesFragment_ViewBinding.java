/*
 * Connects CourseNewGradesFragment's annotated fields to the views of its layout and sends
 * help-icon clicks to onHelpClick. The constructor looks up each view in the source view and
 * stores it in the target. unbind clears those fields and the click listener, and it may be called
 * only once.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class CourseNewGradesFragment_ViewBinding implements Unbinder {
  private CourseNewGradesFragment target;

  private View imageHelpView;

  @UiThread
  public CourseNewGradesFragment_ViewBinding(final CourseNewGradesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is missing from
    // the layout or the view has the wrong type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mScoreTextView = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScoreTextView'", TextView.class);
    target.mGradedRecycler = Utils.findRequiredViewAsType(source, R.id.graded_recycler, "field 'mGradedRecycler'", RecyclerView.class);
    target.mNotGradedRecycler = Utils.findRequiredViewAsType(source, R.id.not_graded_recycler, "field 'mNotGradedRecycler'", RecyclerView.class);
    target.mGradedLayout = Utils.findRequiredViewAsType(source, R.id.graded_layout, "field 'mGradedLayout'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.image_help, "method 'onHelpClick'");
    // The help view is kept so that unbind can remove its listener.
    imageHelpView = view;
    // The debouncing listener ignores further clicks that arrive right after one has been handled,
    // so a double tap opens the help sheet once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseNewGradesFragment target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mScoreTextView = null;
    target.mGradedRecycler = null;
    target.mNotGradedRecycler = null;
    target.mGradedLayout = null;
    target.mScrollView = null;

    imageHelpView.setOnClickListener(null);
    imageHelpView = null;
  }
}
