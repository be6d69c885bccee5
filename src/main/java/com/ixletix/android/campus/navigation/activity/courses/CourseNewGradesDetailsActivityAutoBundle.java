/*
 * Moves the activity's two required values between its fields and Intent or Bundle extras under
 * the keys "mGradesPosition" and "isGraded". Builder packs them into an Intent for the activity,
 * bind reads them back into the fields, and pack writes the current fields into a Bundle.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public final class CourseNewGradesDetailsActivityAutoBundle {

  @NonNull
  public static Builder builder(int gradesPosition, boolean isGraded) {
    return new Builder(gradesPosition, isGraded);
  }

  /**
   * An Intent without extras is ignored, leaving the fields at 0 and false, so onCreate would then
   * open position 0 of the not-graded list.
   */
  public static void bind(@NonNull CourseNewGradesDetailsActivity target, @NonNull Intent value) {
    if (value.getExtras() != null) {
      bind(target, value.getExtras());
    }
  }

  /**
   * A missing key throws IllegalStateException. mGradesPosition is assigned before isGraded is
   * checked, so it may already be set when that check fails.
   */
  public static void bind(@NonNull CourseNewGradesDetailsActivity target, @NonNull Bundle state) {
    if (!state.containsKey("mGradesPosition")) {
      throw new IllegalStateException("mGradesPosition is required, but not found in the bundle.");
    }
    target.mGradesPosition = state.getInt("mGradesPosition");

    if (!state.containsKey("isGraded")) {
      throw new IllegalStateException("isGraded is required, but not found in the bundle.");
    }
    target.isGraded = state.getBoolean("isGraded");
  }

  public static void pack(@NonNull CourseNewGradesDetailsActivity source, @NonNull Bundle sink) {
    sink.putInt("mGradesPosition", source.mGradesPosition);
    sink.putBoolean("isGraded", source.isGraded);
  }

  public static final class Builder {
    private final Bundle mBundle = new Bundle();

    public Builder(int gradesPosition, boolean isGraded) {
      this.mBundle.putInt("mGradesPosition", gradesPosition);
      this.mBundle.putBoolean("isGraded", isGraded);
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent result = new Intent(context, CourseNewGradesDetailsActivity.class);
      result.putExtras(mBundle);
      return result;
    }

    @NonNull
    public Intent build(@NonNull Intent startIntent) {
      startIntent.putExtras(mBundle);
      return startIntent;
    }

    @NonNull
    public Bundle bundle() {
      return mBundle;
    }
  }
}
