/*
 * Binder that connects ChoiceQuestionView to the eight views of its inflated layout: each
 * constructor looks up the title text, choice container, answer box, answer text, data container,
 * main layout, separator line and title layout by id and writes them into the view's protected
 * fields, and unbind clears all eight and drops its reference to the view.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class ChoiceQuestionView_ViewBinding implements Unbinder {
  private ChoiceQuestionView target;

  @UiThread
  public ChoiceQuestionView_ViewBinding(ChoiceQuestionView target) {
    // Uses the view itself as the search root, so the ids must belong to its own children.
    this(target, target);
  }

  @UiThread
  public ChoiceQuestionView_ViewBinding(ChoiceQuestionView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or names a view of another class.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.choice_title, "field 'mTitleTextView'", TextView.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.choice_container, "field 'mContainerLayout'", LinearLayout.class);
    target.mLayoutAnswer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mLayoutAnswer'", LinearLayout.class);
    target.mAnswerText = Utils.findRequiredViewAsType(source, R.id.answerText, "field 'mAnswerText'", TextView.class);
    target.mDataLayout = Utils.findRequiredViewAsType(source, R.id.data_container, "field 'mDataLayout'", LinearLayout.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMainLayout'", LinearLayout.class);
    target.mLineLayout = Utils.findRequiredViewAsType(source, R.id.line, "field 'mLineLayout'", LinearLayout.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.choice_title_layout, "field 'mTitleLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceQuestionView target = this.target;
    // Calling unbind twice throws, because target is cleared below before the fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mContainerLayout = null;
    target.mLayoutAnswer = null;
    target.mAnswerText = null;
    target.mDataLayout = null;
    target.mMainLayout = null;
    target.mLineLayout = null;
    target.mTitleLayout = null;
  }
}
