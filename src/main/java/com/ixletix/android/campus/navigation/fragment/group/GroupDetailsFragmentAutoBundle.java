/*
 * Moves a group's GroupDTO in and out of a GroupDetailsFragment's argument Bundle under the key
 * "mGroup". The Builder stores the group and sets its bundle as the arguments of a new or given
 * fragment, bind reads the group back into the field, and pack writes the field into another
 * bundle.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.GroupDTO;

public final class GroupDetailsFragmentAutoBundle {
  @NonNull
  public static Builder builder(@NonNull GroupDTO mGroup) {
    return new Builder(mGroup);
  }

  public static void bind(@NonNull GroupDetailsFragment target) {
    // With no arguments this is a no-op, and mGroup keeps its current value.
    if (target.getArguments() != null) {
      bind(target, target.getArguments());
    }
  }

  public static void bind(@NonNull GroupDetailsFragment target, @NonNull Bundle bundle) {
    // Only a missing key throws. A key that is present with a null value passes and sets mGroup to
    // null.
    if (!bundle.containsKey("mGroup")) {
      throw new IllegalStateException("mGroup is required, but not found in the bundle.");
    }
    target.mGroup = (GroupDTO) bundle.getSerializable("mGroup");
  }

  public static void pack(@NonNull GroupDetailsFragment source, @NonNull Bundle bundle) {
    // pack rejects a null group, unlike bind, which can store one.
    if (source.mGroup == null) {
      throw new IllegalStateException("mGroup must not be null.");
    }
    bundle.putSerializable("mGroup", source.mGroup);
  }

  public static final class Builder {
    /**
     * Every build call and bundle() share this single Bundle instance, so a later change to it
     * reaches every fragment already built from this Builder.
     */
    private final Bundle mBundle = new Bundle();

    public Builder(@NonNull GroupDTO mGroup) {
      mBundle.putSerializable("mGroup", mGroup);
    }

    @NonNull
    public GroupDetailsFragment build() {
      GroupDetailsFragment _fragment = new GroupDetailsFragment();
      _fragment.setArguments(mBundle);
      return _fragment;
    }

    @NonNull
    public GroupDetailsFragment build(@NonNull GroupDetailsFragment _fragment) {
      _fragment.setArguments(mBundle);
      return _fragment;
    }

    @NonNull
    public Bundle bundle() {
      return mBundle;
    }
  }
}
