/*
 * ButterKnife binding for EmptyViewHolder. It assigns the text and container fields from the item
 * view, and unbind clears them. Only a two-argument constructor is shown here, which takes the
 * item view as source.
 */
package com.ixletix.android.campus.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class EmptyViewHolder_ViewBinding implements Unbinder {
  private EmptyViewHolder target;

  @UiThread
  public EmptyViewHolder_ViewBinding(EmptyViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.empty_view_text, "field 'textView'", TextView.class);
    // The container is fetched as a plain View, so only its presence is checked, not its type.
    target.containerView = Utils.findRequiredView(source, R.id.empty_view, "field 'containerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyViewHolder target = this.target;
    // Unbinding twice throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.containerView = null;
  }
}
