/*
 * Carries the fragment's one required argument, cardPosition, in a Bundle under the key
 * "cardPosition". The Builder stores it when the fragment is created, bind reads it back into the
 * field, and pack writes the current value into a saved-state bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentShortQuestionFragmentAutoBundle {
  @NonNull public static Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  /**
   * Without arguments this returns and leaves cardPosition unchanged.
   */
  public static void bind(@NonNull NativeContentShortQuestionFragment target) {
    if (target.getArguments() == null) return;

    bind(target, target.getArguments());
  }

  /**
   * A missing key throws IllegalStateException, so a fragment built without the Builder fails when
   * onCreate binds.
   */
  public static void bind(@NonNull NativeContentShortQuestionFragment target, @NonNull Bundle state) {
    if (!state.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
    target.cardPosition = state.getInt("cardPosition");
  }

  public static void pack(@NonNull NativeContentShortQuestionFragment source,
      @NonNull Bundle state) {
    state.putInt("cardPosition", source.getCardPosition());
  }

  public static final class Builder {
    private final Bundle args = new Bundle();

    public Builder(int cardPosition) {
      args.putInt("cardPosition", cardPosition);
    }

    @NonNull public NativeContentShortQuestionFragment build() {
      NativeContentShortQuestionFragment fragment = new NativeContentShortQuestionFragment();
      fragment.setArguments(args);
      return fragment;
    }

    /**
     * Puts the same arguments on an existing instance instead of creating a new fragment.
     */
    @NonNull public NativeContentShortQuestionFragment build(
        @NonNull NativeContentShortQuestionFragment fragment) {
      fragment.setArguments(args);
      return fragment;
    }

    @NonNull public Bundle bundle() {
      return args;
    }
  }
}
