/*
 * Binds a course module content activity to its layout. It looks up thirty required views and
 * assigns them to the activity's fields, and it attaches debounced click listeners to two views
 * that call back into the activity. The constructor must run on the UI thread after the content
 * view exists. Unbind reverses everything: it nulls each field and detaches both listeners, and it
 * may be called only once per binding. The two private view fields exist so that unbind can reach
 * the clickable views again.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomButton;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;
import com.ixletix.android.campus.view.video.SelectVideoSpeedView;
import com.ixletix.android.campus.view.web.VideoEnabledWebView;

public class CourseModuleContentActivity_ViewBinding implements Unbinder {
  private CourseModuleContentActivity target;

  /**
   * Kept so that unbind can remove the sheet background's click listener after the activity's own
   * field for the same view has been nulled.
   */
  private View viewSpeedBottomSheetBg;

  /**
   * Held only for its click listener; no activity field points at this view, so unbind needs this
   * reference to detach it.
   */
  private View viewPageDescription;

  @UiThread
  public CourseModuleContentActivity_ViewBinding(CourseModuleContentActivity target) {
    // Searches from the window's decor view, so setContentView must have run first or every lookup
    // below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseModuleContentActivity_ViewBinding(final CourseModuleContentActivity target, View source) {
    this.target = target;

    // Reused for the two views that need a listener as well as, or instead of, a field.
    View view;
    // Each lookup throws an IllegalStateException naming the quoted field or method if source
    // lacks the id or the view has the wrong type, so a layout missing any id fails during
    // construction.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.module_description, "field 'mWebView'", VideoEnabledWebView.class);
    // Found first as a plain View and cast separately, because the same view also gets a listener;
    // the description names both uses so a failure reports both.
    view = Utils.findRequiredView(source, R.id.speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout' and method 'onBottomSheetBgClick'");
    target.mSpeedBottomSheetBgLayout = Utils.castView(view, R.id.speed_bottom_sheet_bg, "field 'mSpeedBottomSheetBgLayout'", LinearLayout.class);
    viewSpeedBottomSheetBg = view;
    // The debouncing listener drops further clicks until the main thread runs the re-enable step
    // it posts after each accepted click, so a fast double tap calls onBottomSheetBgClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomSheetBgClick();
      }
    });
    target.mSelectVideoSpeedView = Utils.findRequiredViewAsType(source, R.id.select_speed, "field 'mSelectVideoSpeedView'", SelectVideoSpeedView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The footer, both navigation buttons and several containers stay plain View, checked only for
    // presence.
    target.mFooterView = Utils.findRequiredView(source, R.id.footer, "field 'mFooterView'");
    target.mButtonNavigationBack = Utils.findRequiredView(source, R.id.navigation_backward, "field 'mButtonNavigationBack'");
    target.mButtonNavigationForward = Utils.findRequiredView(source, R.id.navigation_forward, "field 'mButtonNavigationForward'");
    target.mCurrentPageNumber = Utils.findRequiredViewAsType(source, R.id.current_page, "field 'mCurrentPageNumber'", TextView.class);
    target.mAllPagesCount = Utils.findRequiredViewAsType(source, R.id.all_pages, "field 'mAllPagesCount'", TextView.class);
    target.mOfflineStatusIconView = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'mOfflineStatusIconView'", ImageView.class);
    target.mOfflineStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mOfflineStatusTextView'", TextView.class);
    target.mDownloadStatusContainer = Utils.findRequiredView(source, R.id.download_status_container, "field 'mDownloadStatusContainer'");
    target.mMarkAsCompletedContainer = Utils.findRequiredView(source, R.id.mark_completed_container, "field 'mMarkAsCompletedContainer'");
    target.mCompleteIconView = Utils.findRequiredViewAsType(source, R.id.complete_icon, "field 'mCompleteIconView'", ImageView.class);
    target.mCompleteTextView = Utils.findRequiredViewAsType(source, R.id.complete_text, "field 'mCompleteTextView'", TextView.class);
    target.mMainContentContainer = Utils.findRequiredView(source, R.id.main_content_container, "field 'mMainContentContainer'");
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.web_view_container, "field 'mWebViewContainer'", LinearLayout.class);
    target.mVideoWebViewContainer = Utils.findRequiredViewAsType(source, R.id.video_web_view_container, "field 'mVideoWebViewContainer'", LinearLayout.class);
    target.mNativeVideoScrollView = Utils.findRequiredViewAsType(source, R.id.native_video_scroll, "field 'mNativeVideoScrollView'", ScrollView.class);
    target.mNativeVideoHolder = Utils.findRequiredViewAsType(source, R.id.native_video_holder, "field 'mNativeVideoHolder'", KalturaVideoHolder.class);
    target.mNativeBltContentLayout = Utils.findRequiredViewAsType(source, R.id.native_content_content, "field 'mNativeBltContentLayout'", ViewGroup.class);
    target.mNativeBltRecyclerView = Utils.findRequiredViewAsType(source, R.id.native_content_recycler, "field 'mNativeBltRecyclerView'", RecyclerView.class);
    target.mNativeContentCompletedLayout = Utils.findRequiredViewAsType(source, R.id.native_content_completed, "field 'mNativeContentCompletedLayout'", LinearLayout.class);
    target.mNativeContentDiscussText = Utils.findRequiredViewAsType(source, R.id.native_content_discuss_text, "field 'mNativeContentDiscussText'", TextView.class);
    target.mNativeBltTitle = Utils.findRequiredViewAsType(source, R.id.native_content_title, "field 'mNativeBltTitle'", TextView.class);
    target.mNativeBltUnsupportedTitle = Utils.findRequiredViewAsType(source, R.id.native_content_unsupported_title, "field 'mNativeBltUnsupportedTitle'", TextView.class);
    target.mNativeBltContinueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'mNativeBltContinueButton'", CustomButton.class);
    target.mVideoContentContainer = Utils.findRequiredView(source, R.id.video_content_container, "field 'mVideoContentContainer'");
    target.mNativeBltErrorLayout = Utils.findRequiredViewAsType(source, R.id.blt_error, "field 'mNativeBltErrorLayout'", LinearLayout.class);
    // A click target only: the description lists just the method, and the view is kept solely in
    // viewPageDescription.
    view = Utils.findRequiredView(source, R.id.page_description, "method 'onDownloadModuleClick'");
    viewPageDescription = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadModuleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before any clearing, so a repeated call throws
    // "Bindings already cleared." and does not touch the activity twice.
    CourseModuleContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references into the view tree, so a torn-down layout
    // isn't kept reachable through them.
    target.mWebView = null;
    target.mSpeedBottomSheetBgLayout = null;
    target.mSelectVideoSpeedView = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.mFooterView = null;
    target.mButtonNavigationBack = null;
    target.mButtonNavigationForward = null;
    target.mCurrentPageNumber = null;
    target.mAllPagesCount = null;
    target.mOfflineStatusIconView = null;
    target.mOfflineStatusTextView = null;
    target.mDownloadStatusContainer = null;
    target.mMarkAsCompletedContainer = null;
    target.mCompleteIconView = null;
    target.mCompleteTextView = null;
    target.mMainContentContainer = null;
    target.mWebViewContainer = null;
    target.mVideoWebViewContainer = null;
    target.mNativeVideoScrollView = null;
    target.mNativeVideoHolder = null;
    target.mNativeBltContentLayout = null;
    target.mNativeBltRecyclerView = null;
    target.mNativeContentCompletedLayout = null;
    target.mNativeContentDiscussText = null;
    target.mNativeBltTitle = null;
    target.mNativeBltUnsupportedTitle = null;
    target.mNativeBltContinueButton = null;
    target.mVideoContentContainer = null;
    target.mNativeBltErrorLayout = null;

    // Each listener holds the activity, so the listeners are detached to stop the views from
    // keeping it reachable, and the private references are then dropped.
    viewSpeedBottomSheetBg.setOnClickListener(null);
    viewSpeedBottomSheetBg = null;
    viewPageDescription.setOnClickListener(null);
    viewPageDescription = null;
  }
}
