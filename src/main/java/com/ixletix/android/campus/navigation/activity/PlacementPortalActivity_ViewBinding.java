/*
 * Binds PlacementPortalActivity's fragment container field to the view with id fragment_container
 * under a root view, and clears it in unbind. The one-argument constructor searches from the
 * window's decor view. A second unbind throws.
 */
package com.ixletix.android.campus.navigation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class PlacementPortalActivity_ViewBinding implements Unbinder {
  private PlacementPortalActivity target;

  @UiThread
  public PlacementPortalActivity_ViewBinding(PlacementPortalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlacementPortalActivity_ViewBinding(PlacementPortalActivity target, View source) {
    this.target = target;

    // Only presence is checked here, with no type cast; a missing id throws and names the field.
    target.fragmentContainer = Utils.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalActivity target = this.target;
    // target is nulled right after this check, so a repeat unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
  }
}
