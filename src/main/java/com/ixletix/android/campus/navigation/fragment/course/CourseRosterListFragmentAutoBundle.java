/*
 * Moves a CourseRosterListFragment's roster between the fragment and an Android Bundle under the
 * key "mRoster". ParcelableConverter turns the list into a Parcelable when it is stored and back
 * into a list when it is read. The Builder stores the list as arguments for a new or given
 * fragment. bind writes the arguments straight into the fragment's mRoster field, and pack writes
 * that field into a state bundle.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

import java.util.List;

public final class CourseRosterListFragmentAutoBundle {
  @NonNull
  public static Builder builder(@NonNull List<CourseRosterDTO> mRoster) {
    return new Builder(mRoster);
  }

  public static void bind(@NonNull CourseRosterListFragment target) {
    // Without arguments nothing is read and mRoster keeps its value; the fragment's loadData turns
    // a null roster into an empty list.
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull CourseRosterListFragment target, @NonNull Bundle state) {
    if (!state.containsKey("mRoster")) {
      throw new IllegalStateException("mRoster is required, but not found in the bundle.");
    }
    // The converter's result is cast without a type check, so the bundle must hold what Builder or
    // pack put there.
    target.mRoster = (List<CourseRosterDTO>) new ParcelableConverter()
        .original(state.getParcelable("mRoster"));
  }

  public static void pack(@NonNull CourseRosterListFragment source, @NonNull Bundle state) {
    if (source.mRoster == null) {
      throw new IllegalStateException("mRoster must not be null.");
    }
    state.putParcelable("mRoster", new ParcelableConverter()
        .convert(source.mRoster));
  }

  public static final class Builder {
    private final Bundle args;

    public Builder(@NonNull List<CourseRosterDTO> mRoster) {
      args = new Bundle();
      args.putParcelable("mRoster", new ParcelableConverter().convert(mRoster));
    }

    @NonNull
    public CourseRosterListFragment build() {
      CourseRosterListFragment target = new CourseRosterListFragment();
      target.setArguments(args);
      return target;
    }

    @NonNull
    public CourseRosterListFragment build(@NonNull CourseRosterListFragment target) {
      target.setArguments(args);
      return target;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
