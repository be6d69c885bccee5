/*
 * Moves the required user profile between a Bundle and a ProfileAboutFragment under the key
 * "mUserProfile". The Builder puts the profile into a new Bundle and sets that Bundle as a
 * fragment's arguments. bind reads the profile back into the fragment's mUserProfile field, and
 * pack writes the field into a given Bundle. The one-argument bind does nothing when the fragment
 * has no arguments, so arguments must be set before it runs.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.BasicInformationDTO;

public final class ProfileAboutFragmentAutoBundle {
  @NonNull
  public static ProfileAboutFragmentAutoBundle.Builder builder(
      @NonNull BasicInformationDTO mUserProfile) {
    return new ProfileAboutFragmentAutoBundle.Builder(mUserProfile);
  }

  public static void bind(@NonNull ProfileAboutFragment target) {
    if(target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  /**
   * Throws only if the key is absent. A key stored with a null value still passes and leaves
   * mUserProfile null.
   */
  public static void bind(@NonNull ProfileAboutFragment target, @NonNull Bundle source) {
    if (!source.containsKey("mUserProfile")) {
      throw new IllegalStateException("mUserProfile is required, but not found in the bundle.");
    }
    target.mUserProfile = (BasicInformationDTO)source.getSerializable("mUserProfile");
  }

  /**
   * Only pack rejects a null field; bind accepts a null value.
   */
  public static void pack(@NonNull ProfileAboutFragment source, @NonNull Bundle target) {
    if(source.mUserProfile == null) {
      throw new IllegalStateException("mUserProfile must not be null.");
    }
    target.putSerializable("mUserProfile", source.mUserProfile);
  }

  public static final class Builder {
    private final Bundle args;

    public Builder(@NonNull BasicInformationDTO mUserProfile) {
      args = new Bundle();
      this.args.putSerializable("mUserProfile", mUserProfile);
    }

    @NonNull
    public ProfileAboutFragment build() {
      ProfileAboutFragment fragment = new ProfileAboutFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public ProfileAboutFragment build(@NonNull ProfileAboutFragment fragment) {
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
