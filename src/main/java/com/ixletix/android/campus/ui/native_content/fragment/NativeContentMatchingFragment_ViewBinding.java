/*
 * Binds the matching fragment's views by id and routes clicks on the BLT submit button, the submit
 * button and the cancel layout to the fragment's handlers through debouncing listeners. The
 * constructor binds the base views first; unbind clears this class's fields and listeners, then
 * calls the base unbind.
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

public class NativeContentMatchingFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentMatchingFragment target;

  /**
   * Kept so unbind can remove the click listeners set on these views.
   */
  private View bltSubmitView;
  private View submitButtonView;
  private View cancelLayoutView;

  /**
   * Every lookup is required, so the layout must already contain all ids when this runs on the UI
   * thread.
   */
  @UiThread
  public NativeContentMatchingFragment_ViewBinding(final NativeContentMatchingFragment target,
                                                   View source) {
    super(target, source);

    this.target = target;

    // One temporary is reused for the three clickable views; each is found, cast to its field type
    // and stored before its listener is set.
    View view;
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionText'", TextView.class);
    // The message names both the field and the handler, so a missing id error points at both.
    view = Utils.findRequiredView(source, R.id.blt_submit_button, "field 'mBltSubmitButton' and method 'onBltSubmitClick'");
    target.mBltSubmitButton = Utils.castView(view, R.id.blt_submit_button, "field 'mBltSubmitButton'", Button.class);
    bltSubmitView = view;
    // The debouncing listener ignores a tap that follows another too quickly, so a double tap
    // submits once.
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
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
    target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
    cancelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelLayoutClick();
      }
    });
    target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
    target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    NativeContentMatchingFragment target = this.target;
    // A second unbind throws because the target is already cleared.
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
    target.mScrollView = null;

    // Detaching the listeners drops the views' references to the fragment through the handlers.
    bltSubmitView.setOnClickListener(null);
    bltSubmitView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    cancelLayoutView.setOnClickListener(null);
    cancelLayoutView = null;

    // Base views are released last, the reverse of the constructor.
    super.unbind();
  }
}
