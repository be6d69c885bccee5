/*
 * Binds a HomeActivity's view fields to views found under a root view and attaches click handlers
 * to the two grades sheet layouts. The one-argument constructor uses the activity window's decor
 * view as that root. The two clickable views are also kept in this object's own fields, so unbind
 * can detach their listeners after it has nulled the activity's fields. unbind clears the target
 * reference first, so it works once; a second call throws.
 */
package com.ixletix.android.campus.navigation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomToolbar;
import com.ixletix.android.campus.view.DownloadQueueToolbar;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value means the bindings were already
   * cleared.
   */
  private HomeActivity target;

  /**
   * Holds the grades sheet view so unbind can remove its click listener after the activity's field
   * is cleared.
   */
  private View view7f0a0124;

  /**
   * Holds the grades sheet background view for the same reason: unbind detaches its listener
   * through this reference.
   */
  private View view7f0a0125;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // With no explicit root, lookups search the whole window hierarchy through the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field in its message, if the id is missing under
    // source or the view has the wrong type.
    target.mDownloadQueueToolbar = Utils.findRequiredViewAsType(source, R.id.download_queue_toolbar, "field 'mDownloadQueueToolbar'", DownloadQueueToolbar.class);
    // The view is found once and then reused for the field, the stored reference and the listener,
    // so all three point at the same view.
    view = Utils.findRequiredView(source, R.id.grades_bottom_sheet, "field 'mGradesBottomSheetLayout' and method 'onGradesGrBottomSheetClick'");
    target.mGradesBottomSheetLayout = Utils.castView(view, R.id.grades_bottom_sheet, "field 'mGradesBottomSheetLayout'", LinearLayout.class);
    view7f0a0124 = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps calls the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the final constructor parameter captured here, not this.target, so the call
        // still reaches the activity after unbind nulls the field.
        target.onGradesGrBottomSheetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.grades_bottom_sheet_bg, "field 'mGradesBottomSheetBgLayout' and method 'onGradesBottomSheetBgClick'");
    target.mGradesBottomSheetBgLayout = Utils.castView(view, R.id.grades_bottom_sheet_bg, "field 'mGradesBottomSheetBgLayout'", LinearLayout.class);
    view7f0a0125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGradesBottomSheetBgClick();
      }
    });
    target.mHeaderView = Utils.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mCourseFullNameView = Utils.findRequiredViewAsType(source, R.id.course_fullname, "field 'mCourseFullNameView'", TextView.class);
    target.mCourseShortNameView = Utils.findRequiredViewAsType(source, R.id.course_shortname, "field 'mCourseShortNameView'", TextView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCustomToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mCustomToolbar'", CustomToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // Guards against a second unbind, when every field below has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the guard above fails on any later call.
    this.target = null;

    target.mDownloadQueueToolbar = null;
    target.mGradesBottomSheetLayout = null;
    target.mGradesBottomSheetBgLayout = null;
    target.mHeaderView = null;
    target.mCourseFullNameView = null;
    target.mCourseShortNameView = null;
    target.mAppBarLayout = null;
    target.mCustomToolbar = null;

    // Removing the listeners stops the views from holding closures that reference the activity
    // once the bindings are gone.
    view7f0a0124.setOnClickListener(null);
    view7f0a0124 = null;
    view7f0a0125.setOnClickListener(null);
    view7f0a0125 = null;
  }
}
