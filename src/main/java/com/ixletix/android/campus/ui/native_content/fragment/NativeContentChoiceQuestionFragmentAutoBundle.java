/*
 * Carries the card position through fragment arguments: the Builder puts it into a Bundle and
 * attaches that bundle to a new or given fragment, bind reads it back into cardPosition, and pack
 * writes the current value into a state bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentChoiceQuestionFragmentAutoBundle {
  public static final class Builder {
    /**
     * Every build call shares this one bundle, so fragments built from the same builder get the
     * same arguments object.
     */
    private final Bundle mBundle = new Bundle();

    public Builder(int cardPosition) {
      mBundle.putInt("cardPosition", cardPosition);
    }

    @NonNull
    public NativeContentChoiceQuestionFragment build() {
      NativeContentChoiceQuestionFragment fragment = new NativeContentChoiceQuestionFragment();
      fragment.setArguments(mBundle);
      return fragment;
    }

    @NonNull
    public NativeContentChoiceQuestionFragment build(@NonNull NativeContentChoiceQuestionFragment fragment) {
      fragment.setArguments(mBundle);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return mBundle;
    }
  }

  @NonNull
  public static Builder builder(int cardPosition) {
    return new Builder(cardPosition);
  }

  public static void bind(@NonNull NativeContentChoiceQuestionFragment target) {
    // Without arguments this overload does nothing, and cardPosition keeps the int default of 0.
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull NativeContentChoiceQuestionFragment target, @NonNull Bundle bundle) {
    String key;
    key = "cardPosition";
    // A missing key fails fast instead of quietly binding card 0.
    if (!bundle.containsKey(key)) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
    target.cardPosition = bundle.getInt("cardPosition");
  }

  public static void pack(@NonNull NativeContentChoiceQuestionFragment target, @NonNull Bundle state) {
    state.putInt("cardPosition", target.getCardPosition());
  }
}
