/*
 * Assigns the three views of one matching-list row to the fields of a ViewHolder: the click
 * container, the deselected text and the selected text. It sets those fields back to null on
 * unbind. The ViewHolder constructor reaches this code through ButterKnife.bind, so each row's
 * views are looked up once, when the holder is created.
 */
package com.ixletix.android.campus.ui.native_content.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class NativeContentMatchingDialog$MatchingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NativeContentMatchingDialog.MatchingAdapter.ViewHolder target;

  @UiThread
  public NativeContentMatchingDialog$MatchingAdapter$ViewHolder_ViewBinding(NativeContentMatchingDialog.MatchingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks the id or holds a view of another
    // type, so the layout and the field types must agree.
    target.mLayoutClick = Utils.findRequiredViewAsType(source, R.id.layout_click, "field 'mLayoutClick'", LinearLayout.class);
    target.mDeselectText = Utils.findRequiredViewAsType(source, R.id.deselect, "field 'mDeselectText'", CustomTextView.class);
    target.mSelectText = Utils.findRequiredViewAsType(source, R.id.select, "field 'mSelectText'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentMatchingDialog.MatchingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind fail at the null check above.
    this.target = null;

    target.mLayoutClick = null;
    target.mDeselectText = null;
    target.mSelectText = null;
  }
}
