/*
 * Moves ImageBrowserActivity's two fields into and out of Bundles, using keys equal to the field
 * names. Builder creates launch intents carrying the required image URI and an optional title.
 * pack writes the fields to a bundle, and bind reads them back from a bundle or from intent
 * extras.
 */
package com.ixletix.android.campus.navigation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class ImageBrowserActivityAutoBundle {

  @NonNull
  public static Builder builder(@NonNull String mImageUri) {
    return new Builder(mImageUri);
  }

  public static void pack(@NonNull ImageBrowserActivity target, @NonNull Bundle state) {
    // A null URI throws before anything is written; the title key is written only when the title
    // is non-null.
    if (target.mImageUri == null) throw new IllegalStateException("mImageUri must not be null.");
    state.putString("mImageUri", target.mImageUri);
    if (target.mTitle != null) state.putString("mTitle", target.mTitle);
  }

  public static void bind(@NonNull ImageBrowserActivity target, @NonNull Bundle state) {
    // Checks only that the key is present, so a stored null URI passes this check.
    if (!state.containsKey("mImageUri")) throw new IllegalStateException("mImageUri is required, but not found in the bundle.");
    target.mImageUri = state.getString("mImageUri");
    // When the title key is absent, the activity's existing mTitle is kept rather than reset.
    if (state.containsKey("mTitle")) {
      target.mTitle = state.getString("mTitle");
    }
  }

  public static void bind(@NonNull ImageBrowserActivity target, @NonNull Intent intent) {
    Bundle state = intent.getExtras();
    // An intent with no extras binds nothing and throws nothing.
    if (state != null) bind(target, state);
  }

  public static final class Builder {
    private final Bundle state = new Bundle();

    public Builder(@NonNull String mImageUri) {
      state.putString("mImageUri", mImageUri);
    }

    @NonNull
    public Builder mTitle(@Nullable String mTitle) {
      // A null title writes no key, so the receiving side sees no title at all.
      if (mTitle != null) state.putString("mTitle", mTitle);
      return this;
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, ImageBrowserActivity.class);
      intent.putExtras(state);
      return intent;
    }

    /**
     * Adds the extras to the caller's intent and keeps its component and flags.
     */
    @NonNull
    public Intent build(@NonNull Intent intent) {
      intent.putExtras(state);
      return intent;
    }

    @NonNull
    public Bundle bundle() {
      // Returns the builder's own bundle, so later builder calls also change what the caller
      // holds.
      return state;
    }
  }
}
