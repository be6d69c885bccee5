/*
 * Connects the ten @BindView fields of SupportPageActivity to their views, and clears them again
 * on unbind. The one-argument constructor looks the views up under the activity window's decor
 * view, so the content view must already be set. Each lookup is required and takes the view id
 * plus a field description, which goes into the error thrown when the view is missing or has the
 * wrong type. unbind nulls the fields and the stored target, and a second call throws
 * IllegalStateException.
 */
package com.ixletix.android.campus.navigation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class SupportPageActivity_ViewBinding implements Unbinder {
  /**
   * Set only between binding and unbind; null afterwards marks the bindings as cleared.
   */
  private SupportPageActivity target;

  @UiThread
  public SupportPageActivity_ViewBinding(SupportPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupportPageActivity_ViewBinding(SupportPageActivity target, View source) {
    this.target = target;

    target.mSupportPhone = Utils.findRequiredViewAsType(source, R.id.support_phone, "field 'mSupportPhone'", CustomTextView.class);
    target.mSupportEmail = Utils.findRequiredViewAsType(source, R.id.support_email, "field 'mSupportEmail'", CustomTextView.class);
    target.mSupportTimings = Utils.findRequiredViewAsType(source, R.id.support_timings, "field 'mSupportTimings'", CustomTextView.class);
    // The container is kept as a plain View, so no type check is made for it.
    target.mSupportTimingsContainer = Utils.findRequiredView(source, R.id.support_timings_container, "field 'mSupportTimingsContainer'");
    target.mSupportTimingsLabel = Utils.findRequiredViewAsType(source, R.id.support_timings_label, "field 'mSupportTimingsLabel'", CustomTextView.class);
    target.mSupportTerms = Utils.findRequiredViewAsType(source, R.id.support_terms, "field 'mSupportTerms'", CustomTextView.class);
    target.mSupportPrivacy = Utils.findRequiredViewAsType(source, R.id.support_privacy, "field 'mSupportPrivacy'", CustomTextView.class);
    target.mVersionNumber = Utils.findRequiredViewAsType(source, R.id.version_number, "field 'mVersionNumber'", CustomTextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first is what makes any later unbind call throw.
    this.target = null;

    target.mSupportPhone = null;
    target.mSupportEmail = null;
    target.mSupportTimings = null;
    target.mSupportTimingsContainer = null;
    target.mSupportTimingsLabel = null;
    target.mSupportTerms = null;
    target.mSupportPrivacy = null;
    target.mVersionNumber = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
  }
}
