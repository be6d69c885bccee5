/*
 * Fills StatusesViewHolder's name and statusText fields from views in the given layout and sets
 * them back to null on unbind. Both lookups happen in the constructor, and unbind is allowed only
 * once.
 */
package com.ixletix.android.campus.adapters.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class PlacementPortalStatusesAdapter$StatusesViewHolder_ViewBinding implements Unbinder {
  private PlacementPortalStatusesAdapter.StatusesViewHolder target;

  @UiThread
  public PlacementPortalStatusesAdapter$StatusesViewHolder_ViewBinding(
      PlacementPortalStatusesAdapter.StatusesViewHolder target, View source) {
    this.target = target;

    // The name field comes from the title id. Each lookup throws, naming the field, if the view is
    // missing or is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalStatusesAdapter.StatusesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call throws instead of clearing
    // again.
    this.target = null;

    target.name = null;
    target.statusText = null;
  }
}
