/*
 * Binds the seven TimelineViewHolder fields to views in a timeline row and clears them on unbind.
 * The placement, divider and arrow fields are looked up as plain Views, and the rest as TextView
 * or ImageView.
 */
package com.ixletix.android.campus.adapters.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class PlacementPortalTimelineAdapter$TimelineViewHolder_ViewBinding implements Unbinder {
  private PlacementPortalTimelineAdapter.TimelineViewHolder target;

  @UiThread
  public PlacementPortalTimelineAdapter$TimelineViewHolder_ViewBinding(
      PlacementPortalTimelineAdapter.TimelineViewHolder target, View source) {
    this.target = target;

    // Untyped lookups only require the id to exist. Typed lookups also throw if the view has a
    // different class.
    target.placement = Utils.findRequiredView(source, R.id.placement, "field 'placement'");
    target.name = Utils.findRequiredViewAsType(source, R.id.placement_title, "field 'name'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.placement_status, "field 'status'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.placement_date, "field 'date'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.placement_icon, "field 'icon'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.arrow = Utils.findRequiredView(source, R.id.icon_arrow, "field 'arrow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalTimelineAdapter.TimelineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once the target is null, any further unbind call throws instead of clearing again.
    this.target = null;

    target.placement = null;
    target.name = null;
    target.status = null;
    target.date = null;
    target.icon = null;
    target.divider = null;
    target.arrow = null;
  }
}
