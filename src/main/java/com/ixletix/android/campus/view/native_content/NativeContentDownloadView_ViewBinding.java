/*
 * Connects NativeContentDownloadView's title and list fields to the download_title and
 * download_list views found under a source view, and clears them again on unbind. The one-argument
 * constructor uses the target itself as the source.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentDownloadView_ViewBinding implements Unbinder {
  private NativeContentDownloadView target;

  @UiThread
  public NativeContentDownloadView_ViewBinding(NativeContentDownloadView target) {
    this(target, target);
  }

  @UiThread
  public NativeContentDownloadView_ViewBinding(NativeContentDownloadView target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is of another type, naming the field in the message.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.download_title, "field 'mTitleTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.download_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentDownloadView target = this.target;
    // Bindings can be cleared only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mRecyclerView = null;
  }
}
