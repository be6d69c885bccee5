/*
 * Assigns and clears MatchingQuestionView's one bound field, the data_container LinearLayout.
 * ButterKnife.bind(this) in init builds it with the view as both target and source. unbind nulls
 * the field once and throws on a second call.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class MatchingQuestionView_ViewBinding implements Unbinder {
  private MatchingQuestionView target;

  @UiThread
  public MatchingQuestionView_ViewBinding(MatchingQuestionView target) {
    this(target, target);
  }

  @UiThread
  public MatchingQuestionView_ViewBinding(MatchingQuestionView target, View source) {
    this.target = target;

    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.data_container, "field 'mContainerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchingQuestionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
  }
}
