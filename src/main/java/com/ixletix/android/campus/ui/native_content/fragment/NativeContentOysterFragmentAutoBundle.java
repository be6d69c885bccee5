/*
 * Moves the required cardPosition int between a fragment's arguments Bundle and its field, under
 * the key "cardPosition". Builder creates the bundle and build attaches it to a fragment.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentOysterFragmentAutoBundle {
  @NonNull
  public static Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  /**
   * Does nothing without arguments, whereas the two-argument bind throws when the key is absent.
   */
  public static void bind(@NonNull NativeContentOysterFragment target) {
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull NativeContentOysterFragment target, @NonNull Bundle bundle) {
    if (!bundle.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
    target.cardPosition = bundle.getInt("cardPosition");
  }

  public static void pack(@NonNull NativeContentOysterFragment source, @NonNull Bundle bundle) {
    bundle.putInt("cardPosition", source.cardPosition);
  }

  public static final class Builder {
    private final Bundle mArguments = new Bundle();

    public Builder(int cardPosition) {
      mArguments.putInt("cardPosition", cardPosition);
    }

    @NonNull
    public NativeContentOysterFragment build() {
      NativeContentOysterFragment fragment = new NativeContentOysterFragment();
      fragment.setArguments(mArguments);
      return fragment;
    }

    /**
     * Attaches this builder's arguments to an existing fragment instead of creating one.
     */
    @NonNull
    public NativeContentOysterFragment build(@NonNull NativeContentOysterFragment fragment) {
      fragment.setArguments(mArguments);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return mArguments;
    }
  }
}
