/*
 * Carries ProfileContactsFragment's mUserId through a Bundle under the key "mUserId". The Builder
 * stores it and sets the Bundle as the arguments of a new or given fragment, bind copies it back
 * into the field, and pack writes the field into another Bundle.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class ProfileContactsFragmentAutoBundle {
  @NonNull
  public static ProfileContactsFragmentAutoBundle.Builder builder(int mUserId) {
    return new ProfileContactsFragmentAutoBundle.Builder(mUserId);
  }

  /**
   * Does nothing when the fragment has no arguments, so mUserId keeps its current value.
   */
  public static void bind(@NonNull ProfileContactsFragment target) {
    if(target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull ProfileContactsFragment target, @NonNull Bundle source) {
    if (!source.containsKey("mUserId")) {
      throw new IllegalStateException("mUserId is required, but not found in the bundle.");
    }
    target.mUserId = source.getInt("mUserId");
  }

  public static void pack(@NonNull ProfileContactsFragment source, @NonNull Bundle target) {
    // With a primitive field there is no null check; the int is always written, 0 included.
    target.putInt("mUserId", source.mUserId);
  }

  public static final class Builder {
    private final Bundle args;

    public Builder(int mUserId) {
      args = new Bundle();
      this.args.putInt("mUserId", mUserId);
    }

    @NonNull
    public ProfileContactsFragment build() {
      ProfileContactsFragment fragment = new ProfileContactsFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public ProfileContactsFragment build(@NonNull ProfileContactsFragment fragment) {
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
