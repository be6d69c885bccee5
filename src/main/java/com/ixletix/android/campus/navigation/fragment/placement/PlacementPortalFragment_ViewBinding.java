/*
 * Connects PlacementPortalFragment's bound fields and click handlers to the views under a root
 * view. The constructor finds each required id, casts it to the field's type, stores it in the
 * fragment, and attaches click listeners for the map and the help button that call onMapClick and
 * onHelpButtonClick. The two clickable views are kept here so that unbind can detach their
 * listeners after nulling the fragment's fields.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class PlacementPortalFragment_ViewBinding implements Unbinder {
  private PlacementPortalFragment target;

  private View preferredAddressMapView;
  private View helpButtonView;

  @UiThread
  public PlacementPortalFragment_ViewBinding(final PlacementPortalFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or has the wrong type, naming the field
    // in the message, so a layout mismatch fails at bind time.
    target.mProgramTrack = Utils.findRequiredViewAsType(source, R.id.placement_program_track, "field 'mProgramTrack'", TextView.class);
    target.preferredAddress = Utils.findRequiredViewAsType(source, R.id.placement_preferred_address, "field 'preferredAddress'", TextView.class);
    target.supportContacts = Utils.findRequiredViewAsType(source, R.id.placement_supervisor_contacts, "field 'supportContacts'", TextView.class);
    // The map view is both a field and a click source, so it is looked up once and then cast to
    // KalturaImage.
    view = Utils.findRequiredView(source, R.id.placement_pref_address_map, "field 'preferredAddressMap' and method 'onMapClick'");
    target.preferredAddressMap = Utils.castView(view, R.id.placement_pref_address_map, "field 'preferredAddressMap'", KalturaImage.class);
    preferredAddressMapView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap cannot start two map
    // actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMapClick();
      }
    });
    target.timeline = Utils.findRequiredViewAsType(source, R.id.timeline, "field 'timeline'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mProgramTrackContainer = Utils.findRequiredView(source, R.id.program_track_container, "field 'mProgramTrackContainer'");
    view = Utils.findRequiredView(source, R.id.help_button, "method 'onHelpButtonClick'");
    helpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHelpButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacementPortalFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgramTrack = null;
    target.preferredAddress = null;
    target.supportContacts = null;
    target.preferredAddressMap = null;
    target.timeline = null;
    target.mEmptyView = null;
    target.mProgramTrackContainer = null;

    // Removing the listeners lets the views drop their reference to the fragment through the click
    // callbacks.
    preferredAddressMapView.setOnClickListener(null);
    preferredAddressMapView = null;
    helpButtonView.setOnClickListener(null);
    helpButtonView = null;
  }
}
