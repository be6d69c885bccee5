/*
 * Connects a chapter row's view holder to its main layout, chapter title and time views, and
 * clears those references on unbind. A second unbind throws.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeBltChaptersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NativeBltChaptersAdapter.ViewHolder target;

  @UiThread
  public NativeBltChaptersAdapter$ViewHolder_ViewBinding(NativeBltChaptersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different class, so a layout
    // change that drops or retypes one of these views fails here.
    target.mLayoutMain = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mLayoutMain'", RelativeLayout.class);
    target.mTextChapter = Utils.findRequiredViewAsType(source, R.id.chapter, "field 'mTextChapter'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTextTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeBltChaptersAdapter.ViewHolder target = this.target;
    // The target is dropped first so a repeated unbind is caught by this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutMain = null;
    target.mTextChapter = null;
    target.mTextTime = null;
  }
}
