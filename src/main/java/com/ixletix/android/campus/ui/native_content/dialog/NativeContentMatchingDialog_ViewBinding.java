/*
 * Wires NativeContentMatchingDialog to its inflated view. It assigns the title, subtitle and
 * recycler fields and attaches click listeners that call onNegativeClick and onPositiveClick on
 * the two buttons. It keeps both button views so that unbind can detach their listeners and drop
 * every reference.
 */
package com.ixletix.android.campus.ui.native_content.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class NativeContentMatchingDialog_ViewBinding implements Unbinder {
  private NativeContentMatchingDialog target;

  /**
   * Kept only so that unbind can remove the negative button's listener; the next field does the
   * same for the positive button.
   */
  private View view2131362266;

  private View view2131362326;

  @UiThread
  public NativeContentMatchingDialog_ViewBinding(NativeContentMatchingDialog target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleText'", CustomTextView.class);
    target.mSubTitleText = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitleText'", CustomTextView.class);
    target.mMatchingRecycler = Utils.findRequiredViewAsType(source, R.id.matching_recycler, "field 'mMatchingRecycler'", RecyclerView.class);
    view2131362266 = Utils.findRequiredView(source, R.id.negative_button, "method 'onNegativeClick'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled on the
    // main thread, so a quick double tap runs the handler once.
    view2131362266.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNegativeClick();
      }
    });
    view2131362326 = Utils.findRequiredView(source, R.id.positive_button, "method 'onPositiveClick'");
    view2131362326.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositiveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentMatchingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mSubTitleText = null;
    target.mMatchingRecycler = null;

    // The listeners are removed before the view references are dropped, so the buttons can no
    // longer call into the dialog after unbinding.
    view2131362266.setOnClickListener(null);
    view2131362266 = null;
    view2131362326.setOnClickListener(null);
    view2131362326 = null;
  }
}
