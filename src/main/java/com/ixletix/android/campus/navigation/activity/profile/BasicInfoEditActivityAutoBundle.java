/*
 * Moves BasicInfoEditActivity's mUserData into and out of Bundles as a Serializable stored under
 * the key "mUserData". The Builder puts it into a launch Intent, bind reads it back in onCreate,
 * and pack writes it when state is saved.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.BasicInformationDTO;

public final class BasicInfoEditActivityAutoBundle {
  @NonNull public static Builder builder(@NonNull BasicInformationDTO userData) {
    return new Builder(userData);
  }

  /**
   * Does nothing when the intent has no extras, so the target's field keeps its prior value.
   */
  public static void bind(@NonNull BasicInfoEditActivity target, @NonNull Intent intent) {
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  /**
   * A missing key throws, while a key that is present with a null value assigns null without
   * error.
   */
  public static void bind(@NonNull BasicInfoEditActivity target, @NonNull Bundle state_) {
    if (!state_.containsKey("mUserData")) {
      throw new IllegalStateException("mUserData is required, but not found in the bundle.");
    }
    target.mUserData = (BasicInformationDTO) state_.getSerializable("mUserData");
  }

  /**
   * Rejecting null means a later Bundle bind always finds the key.
   */
  public static void pack(@NonNull BasicInfoEditActivity source, @NonNull Bundle state_) {
    if (source.mUserData == null) {
      throw new IllegalStateException("mUserData must not be null.");
    }
    state_.putSerializable("mUserData", source.mUserData);
  }

  /**
   * The Bundle is filled at construction. build(Context) creates an Intent aimed at
   * BasicInfoEditActivity, and build(Intent) adds the extras to the caller's intent. bundle()
   * returns the same live Bundle, so later changes to it reach later builds.
   */
  public static final class Builder {
    private final Bundle mBundle = new Bundle();

    public Builder(@NonNull BasicInformationDTO userData) {
      mBundle.putSerializable("mUserData", userData);
    }

    @NonNull public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, BasicInfoEditActivity.class);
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
