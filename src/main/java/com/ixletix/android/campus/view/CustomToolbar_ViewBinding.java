/*
 * ButterKnife binding for CustomToolbar. The constructor assigns the title, subtitle and
 * controls-container fields by id from a source view, and unbind nulls them again. unbind may run
 * only once per binding.
 */
package com.ixletix.android.campus.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class CustomToolbar_ViewBinding implements Unbinder {
  private CustomToolbar target;

  @UiThread
  public CustomToolbar_ViewBinding(CustomToolbar target) {
    // The toolbar is its own source, so all lookups search the toolbar's own inflated hierarchy.
    this(target, target);
  }

  @UiThread
  public CustomToolbar_ViewBinding(CustomToolbar target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws at bind time, not later at first use.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", CustomTextView.class);
    target.mSubtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitleView'", CustomTextView.class);
    target.mControlsContainer = Utils.findRequiredViewAsType(source, R.id.controls_container, "field 'mControlsContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomToolbar target = this.target;
    // A second call to unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mSubtitleView = null;
    target.mControlsContainer = null;
  }
}
