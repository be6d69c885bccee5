/*
 * Carries the single required cardPosition argument of the matching fragment. The builder writes
 * it into a Bundle and attaches that Bundle to a new or existing fragment, and bind copies it back
 * into the fragment's field. Binding throws IllegalStateException when the key is missing.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentMatchingFragmentAutoBundle {
  public static @NonNull Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  /**
   * A fragment without arguments keeps its current cardPosition instead of throwing.
   */
  public static void bind(@NonNull NativeContentMatchingFragment target) {
    if (target.getArguments() != null) {
      NativeContentMatchingFragmentAutoBundle.bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull NativeContentMatchingFragment target, @NonNull Bundle args) {
    if(!args.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
    target.cardPosition = args.getInt("cardPosition");
  }

  public static void pack(@NonNull NativeContentMatchingFragment target, @NonNull Bundle args) {
    // getCardPosition returns the same field that bind fills.
    args.putInt("cardPosition", target.getCardPosition());
  }

  public static final class Builder {
    /**
     * One Bundle per builder; both build methods attach this same instance.
     */
    private final Bundle args = new Bundle();

    public Builder(int cardPosition) {
      args.putInt("cardPosition", cardPosition);
    }

    /**
     * Create a new instance of {@link com.ixletix.android.campus.ui.native_content.fragment.NativeContentMatchingFragment}<br>
     * with the arguments set.
     */
    public @NonNull NativeContentMatchingFragment build() {
      NativeContentMatchingFragment fragment = new NativeContentMatchingFragment();
      fragment.setArguments(args);
      return fragment;
    }

    /**
     * Set the arguments on an existing {@link com.ixletix.android.campus.ui.native_content.fragment.NativeContentMatchingFragment}
     * instance.
     */
    public @NonNull NativeContentMatchingFragment build(@NonNull NativeContentMatchingFragment target) {
      target.setArguments(args);
      return target;
    }

    public @NonNull Bundle bundle() {
      return args;
    }
  }
}
