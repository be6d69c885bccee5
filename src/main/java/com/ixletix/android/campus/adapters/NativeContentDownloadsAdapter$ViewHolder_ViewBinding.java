/*
 * Binds one downloads-list row's views into its holder's fields by resource id when constructed,
 * and clears those fields on unbind so the holder stops referencing the row's views.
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

public class NativeContentDownloadsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NativeContentDownloadsAdapter.ViewHolder target;

  @UiThread
  public NativeContentDownloadsAdapter$ViewHolder_ViewBinding(NativeContentDownloadsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source, or for the first two if the view has the
    // wrong type; the quoted text names the field in that error.
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_download_layout, "field 'mMainLayout'", RelativeLayout.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTextView'", TextView.class);
    target.mLineView = Utils.findRequiredView(source, R.id.line, "field 'mLineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentDownloadsAdapter.ViewHolder target = this.target;
    // Unbinding works once per binding object; a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mNameTextView = null;
    target.mLineView = null;
  }
}
