/*
 * Carries the single required cardPosition argument of the no-card fragment. The builder writes it
 * into a Bundle and attaches that Bundle to a new or existing fragment; bind copies it back into
 * the field and throws IllegalStateException when the key is missing.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentNoCardFragmentAutoBundle {
  public static @NonNull Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  public static void bind(@NonNull NativeContentNoCardFragment target) {
    // A fragment without arguments keeps its current cardPosition instead of throwing.
    if (target.getArguments() != null) {
      NativeContentNoCardFragmentAutoBundle.bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull NativeContentNoCardFragment target, @NonNull Bundle args) {
    if(!args.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
    target.cardPosition = args.getInt("cardPosition");
  }

  public static void pack(@NonNull NativeContentNoCardFragment target, @NonNull Bundle args) {
    // Reads the field directly, the same one bind fills.
    args.putInt("cardPosition", target.cardPosition);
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
     * Create a new instance of {@link com.ixletix.android.campus.ui.native_content.fragment.NativeContentNoCardFragment}<br>
     * with the arguments set.
     */
    public @NonNull NativeContentNoCardFragment build() {
      NativeContentNoCardFragment fragment = new NativeContentNoCardFragment();
      fragment.setArguments(args);
      return fragment;
    }

    /**
     * Set the arguments on an existing {@link com.ixletix.android.campus.ui.native_content.fragment.NativeContentNoCardFragment}
     * instance.
     */
    public @NonNull NativeContentNoCardFragment build(@NonNull NativeContentNoCardFragment target) {
      target.setArguments(args);
      return target;
    }

    public @NonNull Bundle bundle() {
      return args;
    }
  }
}
