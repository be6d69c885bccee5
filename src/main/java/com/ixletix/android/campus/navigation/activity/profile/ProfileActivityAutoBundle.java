/*
 * Carries the profile screen's user id between screens and across state saves under the key
 * "mUserId". The Builder collects the id into its own Bundle and turns it into an Intent aimed at
 * ProfileActivity, or adds it to an intent the caller supplies. pack writes the activity's current
 * id into a saved-state Bundle, and either bind overload copies it back into the activity.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public final class ProfileActivityAutoBundle {

  public static void pack(@NonNull ProfileActivity value, @NonNull Bundle container) {
    container.putInt("mUserId", value.mUserId);
  }

  public static void bind(@NonNull ProfileActivity value, @NonNull Intent intent) {
    // An intent without extras is skipped, so the activity keeps its current id.
    if (intent.getExtras() != null) bind(value, intent.getExtras());
  }

  public static void bind(@NonNull ProfileActivity value, @NonNull Bundle savedInstanceState) {
    // When the key is absent, mUserId keeps the value it already had rather than being reset to 0.
    if (savedInstanceState.containsKey("mUserId")) {
      value.mUserId = savedInstanceState.getInt("mUserId");
    }
  }

  @NonNull
  public static ProfileActivityAutoBundle.Builder builder() {
    return new ProfileActivityAutoBundle.Builder();
  }

  public static final class Builder {
    private final Bundle mBundle = new Bundle();

    @NonNull
    public ProfileActivityAutoBundle.Builder mUserId(int value) {
      mBundle.putInt("mUserId", value);
      return this;
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, ProfileActivity.class);
      intent.putExtras(mBundle);
      return intent;
    }

    @NonNull
    public Intent build(@NonNull Intent intent) {
      // Extras are added to the caller's intent, which keeps the target the caller gave it.
      intent.putExtras(mBundle);
      return intent;
    }

    @NonNull
    public Bundle bundle() {
      return mBundle;
    }
  }

}
