/*
 * Moves ScheduleFragment's mTargetDate between the fragment and a Bundle under the key
 * "mTargetDate". The Builder collects the arguments and attaches them to a new or given fragment.
 * bind reads the date back from the arguments or a saved state. pack writes it out. A null date is
 * never stored, so a missing key leaves the field as it was.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;

public final class ScheduleFragmentAutoBundle {
  @NonNull
  public static Builder builder() {
    return new Builder();
  }

  public static void bind(@NonNull ScheduleFragment target) {
    if (target.getArguments() != null) {
      ScheduleFragmentAutoBundle.bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull ScheduleFragment target, @NonNull Bundle state) {
    // A missing key leaves mTargetDate unchanged, so it stays null when no date was passed.
    if (state.containsKey("mTargetDate")) {
      target.mTargetDate = (Date) state.getSerializable("mTargetDate");
    }
  }

  public static void pack(@NonNull ScheduleFragment source, @NonNull Bundle state) {
    // A null date is not written, so a later bind finds no key.
    if (source.mTargetDate != null) {
      state.putSerializable("mTargetDate", source.mTargetDate);
    }
  }

  public static final class Builder {
    private final Bundle mArguments = new Bundle();

    @NonNull
    public Builder mTargetDate(@Nullable Date value) {
      if (value != null) {
        // A null value adds nothing, so the built fragment falls back to the current date.
        mArguments.putSerializable("mTargetDate", value);
      }

      return this;
    }

    @NonNull
    public ScheduleFragment build() {
      ScheduleFragment fragment = new ScheduleFragment();
      fragment.setArguments(mArguments);
      return fragment;
    }

    @NonNull
    public ScheduleFragment build(@NonNull ScheduleFragment target) {
      // Sets this builder's argument bundle on an existing fragment in place of creating one.
      target.setArguments(mArguments);
      return target;
    }

    @NonNull
    public Bundle bundle() {
      return mArguments;
    }
  }
}
