/*
 * Connects HeaderViewHolder's haveQuestion field to its TextView in a given view and clears the
 * field again on unbind. The constructor does the lookup, and unbind may run only once.
 */
package com.ixletix.android.campus.adapters.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class PlacementPortalStatusesAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private PlacementPortalStatusesAdapter.HeaderViewHolder target;

  @UiThread
  public PlacementPortalStatusesAdapter$HeaderViewHolder_ViewBinding(
      PlacementPortalStatusesAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Throws an exception naming the field if the view has no view with this id, or if that view
    // is not a TextView.
    target.haveQuestion = Utils.findRequiredViewAsType(source, R.id.placement_have_question, "field 'haveQuestion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalStatusesAdapter.HeaderViewHolder target = this.target;
    // A second unbind call fails here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.haveQuestion = null;
  }
}
