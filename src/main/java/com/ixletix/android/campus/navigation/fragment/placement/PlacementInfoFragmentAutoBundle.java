/*
 * Moves the mPos value of PlacementInfoFragment in and out of a Bundle under the key "mPos".
 * Builder creates the fragment with that argument, bind reads it back into the field, and pack
 * writes the field into another Bundle.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class PlacementInfoFragmentAutoBundle {

  @NonNull
  public static Builder builder(int pos) {
    return new Builder(pos);
  }

  public static final class Builder {
    /**
     * The same Bundle becomes the arguments of every fragment this builder produces.
     */
    private final Bundle bundler = new Bundle();

    public Builder(int pos) {
      bundler.putInt("mPos", pos);
    }

    @NonNull
    public PlacementInfoFragment build() {
      PlacementInfoFragment fragment = new PlacementInfoFragment();
      fragment.setArguments(bundler);
      return fragment;
    }

    @NonNull
    public PlacementInfoFragment build(@NonNull PlacementInfoFragment target) {
      target.setArguments(bundler);
      return target;
    }

    @NonNull
    public Bundle bundle() {
      return bundler;
    }
  }

  /**
   * With no arguments at all this returns quietly and leaves mPos at its current value.
   */
  public static void bind(@NonNull PlacementInfoFragment target) {
    Bundle extras = target.getArguments();
    if (extras != null) {
      bind(target, extras);
    }
  }

  /**
   * Throws IllegalStateException when the key is absent.
   */
  public static void bind(@NonNull PlacementInfoFragment target, @NonNull Bundle source) {
    String key;

    key = "mPos";
    if (source.containsKey(key)) {
      target.mPos = source.getInt(key);
    } else {
      throw new IllegalStateException("mPos is required, but not found in the bundle.");
    }
  }

  public static void pack(@NonNull PlacementInfoFragment source, @NonNull Bundle target) {
    target.putInt("mPos", source.mPos);
  }

}
