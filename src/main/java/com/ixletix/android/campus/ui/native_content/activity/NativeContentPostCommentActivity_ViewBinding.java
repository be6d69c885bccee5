/*
 * Connects NativeContentPostCommentActivity to its layout by assigning the view with id editText
 * to mEditText, and sets that field back to null on unbind.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentPostCommentActivity_ViewBinding implements Unbinder {
  private NativeContentPostCommentActivity target;

  @UiThread
  public NativeContentPostCommentActivity_ViewBinding(NativeContentPostCommentActivity target) {
    // With no explicit root view, the lookup searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NativeContentPostCommentActivity_ViewBinding(NativeContentPostCommentActivity target,
      View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentPostCommentActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
  }
}
