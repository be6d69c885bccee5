/*
 * Builds and reads the fragment's argument bundle, which holds a single required int under
 * "cardPosition". Builder puts the value in a new bundle and sets it as a fragment's arguments;
 * bind reads it back into the field.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentFileUploadFragmentAutoBundle {
  @NonNull
  public static Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  /**
   * Does nothing when the fragment has no arguments.
   */
  public static void bind(@NonNull NativeContentFileUploadFragment target) {
    Bundle args = target.getArguments();
    if (args != null) {
      bind(target, args);
    }
  }

  public static void bind(@NonNull NativeContentFileUploadFragment target, @NonNull Bundle args) {
    // A missing key throws rather than defaulting to 0, which would silently point at the first
    // card.
    if (!args.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
    target.cardPosition = args.getInt("cardPosition");
  }

  public static void pack(@NonNull NativeContentFileUploadFragment source,
      @NonNull Bundle args) {
    // Writes the current position back under the same key.
    args.putInt("cardPosition", source.getCardPosition());
  }

  public static final class Builder {
    private final Bundle args;

    public Builder(int cardPosition) {
      this.args = new Bundle();
      this.args.putInt("cardPosition", cardPosition);
    }

    @NonNull
    public NativeContentFileUploadFragment build() {
      NativeContentFileUploadFragment fragment = new NativeContentFileUploadFragment();
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull
    public NativeContentFileUploadFragment build(
        @NonNull NativeContentFileUploadFragment target) {
      // Reuses an existing fragment instance instead of creating one.
      target.setArguments(args);
      return target;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
