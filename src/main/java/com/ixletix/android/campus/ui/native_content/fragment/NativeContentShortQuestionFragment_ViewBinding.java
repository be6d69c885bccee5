/*
 * Wires the fragment's layout views into its fields and connects its three click handlers, then
 * undoes all of it on unbind. The constructor looks up each view by id in the source view; the
 * required lookups fail with a message naming the field when a view is missing or has the wrong
 * type. Click listeners are DebouncingOnClickListener instances, which filter rapid repeat clicks
 * before forwarding to the fragment's handler methods.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.native_content.NativeContentButton;

public class NativeContentShortQuestionFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentShortQuestionFragment target;

  /**
   * Kept so unbind can remove the click listeners after the fragment's own fields have been set to
   * null.
   */
  private View bltSubmitView;
  private View submitView;
  private View cancelView;

  @UiThread
  public NativeContentShortQuestionFragment_ViewBinding(NativeContentShortQuestionFragment target,
      View source) {
    // The base class binds its own fields first, so the shared base views are ready before this
    // class's views.
    super(target, source);

    this.target = target;

    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionText'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, so the same view instance is cast
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.blt_submit_button, "field 'mBltSubmitButton' and method 'onBltSubmitClick'");
    target.mBltSubmitButton = Utils.castView(view, R.id.blt_submit_button, "field 'mBltSubmitButton'", Button.class);
    bltSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBltSubmitClick();
      }
    });
    target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.locked_image, "field 'mLockedImageView'", ImageView.class);
    target.mUnlockedTextView = Utils.findRequiredViewAsType(source, R.id.unlocked_text, "field 'mUnlockedTextView'", TextView.class);
    target.mLockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'mLockedTextView'", TextView.class);
    target.mSubmitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitLayoutClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLayoutClick();
      }
    });
    target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
    target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.mScrollVIew = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollVIew'", ScrollView.class);
  }

  @Override
  public void unbind() {
    NativeContentShortQuestionFragment target = this.target;
    // A second unbind throws, since the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mDescriptionText = null;
    target.mBltSubmitButton = null;
    target.mLockedImageView = null;
    target.mUnlockedTextView = null;
    target.mLockedTextView = null;
    target.mSubmitLayout = null;
    target.mSubmitButton = null;
    target.mCancelLayout = null;
    target.mVisibleImageView = null;
    target.mVisibleTextView = null;
    target.mHeaderLayout = null;
    target.mScrollVIew = null;

    // Removing the listeners ends the views' references to the fragment through the anonymous
    // click classes.
    bltSubmitView.setOnClickListener(null);
    bltSubmitView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    // Base bindings are released last, mirroring the constructor's order.
    super.unbind();
  }
}
