/*
 * Carries the two positions a PlacementPortalFacilityFragment needs, the placement index and the
 * facility index, in a Bundle under keys matching the field names. builder stores both values, and
 * build hands the Bundle to a new fragment as its arguments. bind copies them back into the
 * fields, and pack writes the current field values into another Bundle.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class PlacementPortalFacilityFragmentAutoBundle {

  @NonNull
  public static Builder builder(int placementPosition, int facilityPosition) {
    return new Builder(placementPosition, facilityPosition);
  }

  public static final class Builder {
    private final Bundle bundler = new Bundle();

    public Builder(int placementPosition, int facilityPosition) {
      bundler.putInt("mPlacementPosition", placementPosition);
      // PlacementInfoFragment passes its own mPos and the pager position here.
      bundler.putInt("mFacilityPosition", facilityPosition);
    }

    @NonNull
    public PlacementPortalFacilityFragment build() {
      PlacementPortalFacilityFragment fragment = new PlacementPortalFacilityFragment();
      fragment.setArguments(bundler);
      return fragment;
    }

    @NonNull
    public PlacementPortalFacilityFragment build(
        @NonNull PlacementPortalFacilityFragment target) {
      target.setArguments(bundler);
      return target;
    }

    @NonNull
    public Bundle bundle() {
      return bundler;
    }
  }

  /**
   * Without arguments nothing is read, and both fields keep their values.
   */
  public static void bind(@NonNull PlacementPortalFacilityFragment target) {
    Bundle extras = target.getArguments();
    if (extras != null) {
      bind(target, extras);
    }
  }

  /**
   * Both keys are required. A missing placement key throws before the facility key is checked,
   * leaving mFacilityPosition untouched.
   */
  public static void bind(@NonNull PlacementPortalFacilityFragment target, @NonNull Bundle source) {
    String key;

    key = "mPlacementPosition";
    if (source.containsKey(key)) {
      target.mPlacementPosition = source.getInt(key);
    } else {
      throw new IllegalStateException("mPlacementPosition is required, but not found in the bundle.");
    }

    key = "mFacilityPosition";
    if (source.containsKey(key)) {
      target.mFacilityPosition = source.getInt(key);
    } else {
      throw new IllegalStateException("mFacilityPosition is required, but not found in the bundle.");
    }
  }

  /**
   * Writes the current field values rather than the original arguments, so any change made after
   * binding is what gets saved.
   */
  public static void pack(@NonNull PlacementPortalFacilityFragment source, @NonNull Bundle target) {
    target.putInt("mPlacementPosition", source.mPlacementPosition);
    target.putInt("mFacilityPosition", source.mFacilityPosition);
  }

}
