/*
 * Moves InfoEditActivity's mUserProfile into and out of Bundles as a Serializable stored under the
 * key "mUserProfile". The Builder creates the launch Intent, bind reads the value into the
 * activity, and pack stores it when state is saved.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.BasicInformationDTO;

public final class InfoEditActivityAutoBundle {
  @NonNull public static Builder builder(@NonNull BasicInformationDTO userProfile) {
    return new Builder(userProfile);
  }

  /**
   * Returns without binding when the intent has no extras, leaving the target's field unchanged.
   */
  public static void bind(@NonNull InfoEditActivity target, @NonNull Intent intent) {
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  /**
   * A missing key throws IllegalStateException, while a key that is present with a null value
   * assigns null.
   */
  public static void bind(@NonNull InfoEditActivity target, @NonNull Bundle state_) {
    if (!state_.containsKey("mUserProfile")) {
      throw new IllegalStateException("mUserProfile is required, but not found in the bundle.");
    }
    target.mUserProfile = (BasicInformationDTO) state_.getSerializable("mUserProfile");
  }

  /**
   * Refusing a null profile means a Bundle written here always satisfies the key check in bind.
   */
  public static void pack(@NonNull InfoEditActivity source, @NonNull Bundle state_) {
    if (source.mUserProfile == null) {
      throw new IllegalStateException("mUserProfile must not be null.");
    }
    state_.putSerializable("mUserProfile", source.mUserProfile);
  }

  /**
   * The Bundle holds the profile from construction. build(Context) targets InfoEditActivity,
   * build(Intent) adds the extras to a caller-supplied intent, and bundle() exposes the same live
   * Bundle.
   */
  public static final class Builder {
    private final Bundle mBundle = new Bundle();

    public Builder(@NonNull BasicInformationDTO userProfile) {
      mBundle.putSerializable("mUserProfile", userProfile);
    }

    @NonNull public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, InfoEditActivity.class);
      intent.putExtras(mBundle);
      return intent;
    }

    @NonNull public Intent build(@NonNull Intent intent) {
      intent.putExtras(mBundle);
      return intent;
    }

    @NonNull public Bundle bundle() {
      return mBundle;
    }
  }
}
