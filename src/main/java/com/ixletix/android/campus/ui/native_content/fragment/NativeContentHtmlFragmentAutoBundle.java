package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Stores the single argument under the key "cardPosition". builder, bind and pack must all use the
 * same key.
 */
public final class NativeContentHtmlFragmentAutoBundle {
  /**
   * Creates a builder with the required card position.
   */
  @NonNull
  public static Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  /**
   * Extract the fragment's own arguments, if any, and set them to {@code target}.
   */
  public static void bind(@NonNull NativeContentHtmlFragment target) {
    // With no arguments the target is left unchanged, so cardPosition keeps its field default of
    // 0.
    if (target.getArguments() != null) {
      NativeContentHtmlFragmentAutoBundle.bind(target, target.getArguments());
    }
  }

  /**
   * Extract arguments from {@code arguments} and set it to {@code target}.
   */
  public static void bind(@NonNull NativeContentHtmlFragment target, @NonNull Bundle arguments) {
    // The key is checked because getInt returns 0 for a missing key, which could not be told apart
    // from card position 0.
    if (!arguments.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }

    target.cardPosition = arguments.getInt("cardPosition");
  }

  /**
   * Store values in {@code source} into {@code arguments}.
   */
  public static void pack(@NonNull NativeContentHtmlFragment source, @NonNull Bundle arguments) {
    arguments.putInt("cardPosition", source.cardPosition);
  }

  /**
   * The builder for making arguments {@link android.os.Bundle} to create NativeContentHtmlFragment.
   */
  public static final class Builder {
    private final Bundle args = new Bundle();

    /**
     * The constructor to make a builder.
     */
    public Builder(int cardPosition) {
      args.putInt("cardPosition", cardPosition);
    }

    /**
     * Create and return a NativeContentHtmlFragment with this builder's arguments.
     */
    @NonNull
    public NativeContentHtmlFragment build() {
      NativeContentHtmlFragment fragment = new NativeContentHtmlFragment();
      fragment.setArguments(args);
      return fragment;
    }

    /**
     * Set this builder's bundle as the arguments of the target.
     */
    @NonNull
    public NativeContentHtmlFragment build(@NonNull NativeContentHtmlFragment target) {
      target.setArguments(args);
      return target;
    }

    /**
     * @return a bundle filled with the data of this builder.
     */
    @NonNull
    public Bundle bundle() {
      // Returns the builder's own Bundle, not a copy. Later changes affect every fragment built
      // from this builder.
      return args;
    }
  }
}
