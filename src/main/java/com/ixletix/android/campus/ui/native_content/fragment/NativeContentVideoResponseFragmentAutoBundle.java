/*
 * Moves the required cardPosition argument between a Bundle and the fragment under the key
 * "cardPosition": Builder creates the arguments and attaches them to a new or given fragment, bind
 * reads them back into the field, and pack writes the current value into a state bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentVideoResponseFragmentAutoBundle {
  @NonNull
  public static Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  /**
   * Does nothing when the fragment has no arguments.
   */
  public static void bind(@NonNull NativeContentVideoResponseFragment target) {
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull NativeContentVideoResponseFragment target, @NonNull Bundle state) {
    // A missing key throws instead of defaulting, so a lost argument can't silently select card 0.
    if (!state.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
    target.cardPosition = state.getInt("cardPosition");
  }

  public static void pack(@NonNull NativeContentVideoResponseFragment target,
      @NonNull Bundle state) {
    state.putInt("cardPosition", target.getCardPosition());
  }

  public static final class Builder {
    @NonNull
    private final Bundle mArguments;

    public Builder(int cardPosition) {
      mArguments = new Bundle();
      mArguments.putInt("cardPosition", cardPosition);
    }

    @NonNull
    public NativeContentVideoResponseFragment build() {
      NativeContentVideoResponseFragment fragment = new NativeContentVideoResponseFragment();
      fragment.setArguments(mArguments);
      return fragment;
    }

    @NonNull
    public NativeContentVideoResponseFragment build(@NonNull NativeContentVideoResponseFragment fragment) {
      fragment.setArguments(mArguments);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return mArguments;
    }
  }
}
