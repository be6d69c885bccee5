/*
 * Binds the no-card fragment's single text view on top of the base fragment's views and clears it
 * on unbind.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentNoCardFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentNoCardFragment target;

  @UiThread
  public NativeContentNoCardFragment_ViewBinding(NativeContentNoCardFragment target, View source) {
    super(target, source);

    this.target = target;

    // Fails, naming the field, if the layout has no TextView with this id.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NativeContentNoCardFragment target = this.target;
    // A second unbind throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;

    super.unbind();
  }
}
