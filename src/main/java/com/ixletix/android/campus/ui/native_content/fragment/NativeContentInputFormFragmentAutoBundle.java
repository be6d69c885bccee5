/*
 * Moves the fragment's two int arguments in and out of a Bundle under the keys "cardPosition" and
 * "mCourseId". Builder stores both in a new Bundle and sets it as a fragment's arguments. bind
 * copies them back into the fields and throws if either is absent, while pack writes the current
 * field values into a given bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentInputFormFragmentAutoBundle {
  @NonNull
  public static Builder builder(int cardPosition, int mCourseId) {
    return new Builder(cardPosition, mCourseId);
  }

  /**
   * Does nothing when the fragment has no arguments, unlike the two-argument form, which throws on
   * missing keys.
   */
  public static void bind(@NonNull NativeContentInputFormFragment target) {
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull NativeContentInputFormFragment target,
      @NonNull Bundle bundle) {
    if (!bundle.containsKey("cardPosition")) {
      throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
    }
    target.cardPosition = bundle.getInt("cardPosition");
    if (!bundle.containsKey("mCourseId")) {
      throw new IllegalStateException("mCourseId is required, but not found in the bundle.");
    }
    target.mCourseId = bundle.getInt("mCourseId");
  }

  public static void pack(@NonNull NativeContentInputFormFragment source,
      @NonNull Bundle bundle) {
    bundle.putInt("cardPosition", source.cardPosition);
    bundle.putInt("mCourseId", source.mCourseId);
  }

  /**
   * Every build call sets the same Bundle instance, so fragments built from one Builder share
   * their arguments object.
   */
  public static final class Builder {
    private final Bundle mArguments;

    public Builder(int cardPosition, int mCourseId) {
      mArguments = new Bundle();
      mArguments.putInt("cardPosition", cardPosition);
      mArguments.putInt("mCourseId", mCourseId);
    }

    @NonNull
    public NativeContentInputFormFragment build() {
      NativeContentInputFormFragment fragment = new NativeContentInputFormFragment();
      fragment.setArguments(mArguments);
      return fragment;
    }

    @NonNull
    public NativeContentInputFormFragment build(@NonNull NativeContentInputFormFragment fragment) {
      fragment.setArguments(mArguments);
      return fragment;
    }

    @NonNull
    public Bundle bundle() {
      return mArguments;
    }
  }
}
