/*
 * Connects NativeContentActivity's view fields and click handlers to its layout. The constructor
 * looks up each view by id, stores it in the activity, and attaches debounced listeners for back,
 * next and the speed sheet background. The three clickable views are also kept here so unbind can
 * detach their listeners. unbind may run only once after binding, and it empties every field the
 * constructor set.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.SmoothCustomViewPager;
import com.ixletix.android.campus.view.video.SelectVideoSpeedView;

public class NativeContentActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private NativeContentActivity target;

  /**
   * Held only so unbind can remove the click listener; the activity's mBackLayout field is nulled
   * separately.
   */
  private View backView;

  private View nextView;

  private View speedBottomSheetBgView;

  @UiThread
  public NativeContentActivity_ViewBinding(NativeContentActivity target) {
    // With no explicit root, views are searched from the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NativeContentActivity_ViewBinding(final NativeContentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another type. A layout lacking any of these views therefore fails here, at
    // bind time.
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBar'", AppBarLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomLayout'", RelativeLayout.class);
    // Looked up as a plain View first because the same view is both cast into mBackLayout and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBackLayout' and method 'onBackClick'");
    target.mBackLayout = Utils.castView(view, R.id.back, "field 'mBackLayout'", LinearLayout.class);
    backView = view;
    // DebouncingOnClickListener drops clicks that follow another too quickly, so a double tap
    // calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'mNextLayout' and method 'onNextClick'");
    target.mNextLayout = Utils.castView(view, R.id.next, "field 'mNextLayout'", LinearLayout.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", SmoothCustomViewPager.class);
    target.mPageNumTextView = Utils.findRequiredViewAsType(source, R.id.top_page_num, "field 'mPageNumTextView'", CustomTextView.class);
    target.mNextDisable = Utils.findRequiredViewAsType(source, R.id.next_disable, "field 'mNextDisable'", LinearLayout.class);
    target.mBackDisable = Utils.findRequiredViewAsType(source, R.id.back_disable, "field 'mBackDisable'", LinearLayout.class);
    target.mNextText = Utils.findRequiredViewAsType(source, R.id.next_text, "field 'mNextText'", TextView.class);
    target.mBackText = Utils.findRequiredViewAsType(source, R.id.back_text, "field 'mBackText'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout' and method 'onBottomSheetBgClick'");
    target.mSpeedBottomSheetBgLayout = Utils.castView(view, R.id.speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout'", LinearLayout.class);
    speedBottomSheetBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomSheetBgClick();
      }
    });
    target.mSelectVideoSpeedView = Utils.findRequiredViewAsType(source, R.id.select_speed, "field 'mSelectVideoSpeedView'", SelectVideoSpeedView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentActivity target = this.target;
    // A second unbind fails here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding stops referencing the activity while the views are released.
    this.target = null;

    target.mAppBar = null;
    target.mBottomLayout = null;
    target.mBackLayout = null;
    target.mNextLayout = null;
    target.mViewPager = null;
    target.mPageNumTextView = null;
    target.mNextDisable = null;
    target.mBackDisable = null;
    target.mNextText = null;
    target.mBackText = null;
    target.mSwipeRefreshLayout = null;
    target.mSpeedBottomSheetBgLayout = null;
    target.mSelectVideoSpeedView = null;
    target.mProgressBar = null;

    // Removing the listeners drops their references to the target, which each anonymous listener
    // captured as a final parameter.
    backView.setOnClickListener(null);
    backView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    speedBottomSheetBgView.setOnClickListener(null);
    speedBottomSheetBgView = null;
  }
}
