/*
 * Moves a CourseRosterGridFragment's course roster into and out of an Android Bundle under the key
 * "roster". ParcelableConverter turns the list into a Parcelable when it is stored and back into a
 * list when it is read. The Builder stores the list as arguments for a new or given fragment, bind
 * reads them back through setRoster, and pack writes the current roster into a state bundle.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

import java.util.List;

public final class CourseRosterGridFragmentAutoBundle {
  @NonNull
  public static Builder builder(@NonNull List<CourseRosterDTO> roster) {
    return new Builder(roster);
  }

  public static void bind(@NonNull CourseRosterGridFragment target) {
    // A fragment with no arguments is left untouched, so its roster keeps whatever it held before.
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull CourseRosterGridFragment target, @NonNull Bundle state) {
    // A missing key is a hard error, not an empty roster.
    if (!state.containsKey("roster")) {
      throw new IllegalStateException("roster is required, but not found in the bundle.");
    }
    target.setRoster((List<CourseRosterDTO>) new ParcelableConverter()
        .original(state.getParcelable("roster")));
  }

  public static void pack(@NonNull CourseRosterGridFragment source, @NonNull Bundle state) {
    // A null roster is rejected, so nothing is stored for it.
    if (source.getRoster() == null) {
      throw new IllegalStateException("roster must not be null.");
    }
    state.putParcelable("roster", new ParcelableConverter()
        .convert(source.getRoster()));
  }

  public static final class Builder {
    private final Bundle args;

    public Builder(@NonNull List<CourseRosterDTO> roster) {
      args = new Bundle();
      args.putParcelable("roster", new ParcelableConverter().convert(roster));
    }

    @NonNull
    public CourseRosterGridFragment build() {
      CourseRosterGridFragment target = new CourseRosterGridFragment();
      target.setArguments(args);
      return target;
    }

    @NonNull
    public CourseRosterGridFragment build(@NonNull CourseRosterGridFragment target) {
      target.setArguments(args);
      return target;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
