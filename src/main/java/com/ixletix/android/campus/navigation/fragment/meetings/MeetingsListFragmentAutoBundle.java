/*
 * Moves the required isUpcoming flag between a MeetingsListFragment and its argument Bundle under
 * the key "isUpcoming". Builder puts the flag into a new Bundle and attaches it as a fragment's
 * arguments. bind reads it back and throws if the key is absent. pack writes the fragment's
 * current value into a given Bundle.
 */
package com.ixletix.android.campus.navigation.fragment.meetings;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class MeetingsListFragmentAutoBundle {

  @NonNull
  public static Builder builder(boolean isUpcoming) {
    return new Builder(isUpcoming);
  }
  
  public static void bind(@NonNull MeetingsListFragment target) {
    // With no arguments nothing is bound, and isUpcoming keeps the field's default of false.
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull final MeetingsListFragment target, @NonNull final Bundle bundle) {
    // containsKey is checked first because getBoolean would silently return false for a missing
    // key.
    if (!bundle.containsKey("isUpcoming")) {
      throw new IllegalStateException("isUpcoming is required, but not found in the bundle.");
    }
    target.isUpcoming = bundle.getBoolean("isUpcoming");
  }
  
  public static void pack(@NonNull final com.ixletix.android.campus.navigation.fragment.meetings.MeetingsListFragment source, @NonNull final Bundle bundle) {
    bundle.putBoolean("isUpcoming", source.isUpcoming);
  }
  
  public static final class Builder {
    private final Bundle args;

    /**
     * The flag has no default, so it is taken as a constructor parameter.
     */
    public Builder(boolean isUpcoming) {
      this.args = new Bundle();
      args.putBoolean("isUpcoming", isUpcoming);
    }

    @NonNull
    public MeetingsListFragment build() {
      MeetingsListFragment fragment = new MeetingsListFragment();
      fragment.setArguments(args);
      return fragment;
    }
    
    @NonNull
    public MeetingsListFragment build(@NonNull MeetingsListFragment fragment) {
      // Reuses an existing fragment instance and replaces its arguments with this builder's
      // Bundle.
      fragment.setArguments(args);
      return fragment;
    }
    
    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
