/*
 * Binds OfflineModeQueueActivity's ListView to the view with id list under a root view, and clears
 * it in unbind. The one-argument constructor searches from the window's decor view. unbind may run
 * only once; a repeat call throws an IllegalStateException.
 */
package com.ixletix.android.campus.navigation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class OfflineModeQueueActivity_ViewBinding implements Unbinder {
  private OfflineModeQueueActivity target;

  @UiThread
  public OfflineModeQueueActivity_ViewBinding(OfflineModeQueueActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflineModeQueueActivity_ViewBinding(OfflineModeQueueActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is missing or the view is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineModeQueueActivity target = this.target;
    // target is nulled right after this check, so the second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
