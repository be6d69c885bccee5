/*
 * Reads and writes the single required group argument of GroupInfoFragment. The Builder puts the
 * GroupDTO into a new Bundle under "mGroup" and attaches that bundle to a new or given fragment.
 * bind copies the value back into the fragment's mGroup field, and pack writes the field into a
 * bundle such as saved state.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.GroupDTO;

public final class GroupInfoFragmentAutoBundle {

  @NonNull
  public static Builder builder(@NonNull GroupDTO mGroup) {
    return new Builder(mGroup);
  }

  /**
   * Does nothing when the fragment has no arguments, which leaves mGroup unchanged.
   */
  public static void bind(@NonNull GroupInfoFragment target) {
    Bundle bundle = target.getArguments();
    if (bundle != null) {
      bind(target, bundle);
    }
  }

  public static void bind(@NonNull GroupInfoFragment target, @NonNull Bundle bundle) {

    // Only the key must be present; a stored null value still passes this check.
    if (!bundle.containsKey("mGroup")) {
      throw new IllegalStateException("mGroup is required, but not found in the bundle.");
    }
    target.mGroup = (GroupDTO) bundle.getSerializable("mGroup");
  }

  public static void pack(@NonNull GroupInfoFragment source, @NonNull Bundle bundle) {

    // Refuses to store a null group, so any bundle written here passes bind's presence check with
    // a real value.
    if (source.mGroup == null) throw new IllegalStateException("mGroup must not be null.");
    bundle.putSerializable("mGroup", source.mGroup);
  }

  public static final class Builder {
    private final Bundle mArguments;

    public Builder(@NonNull GroupDTO group) {
      mArguments = new Bundle();

      mArguments.putSerializable("mGroup", group);
    }

    @NonNull
    public GroupInfoFragment build() {
      GroupInfoFragment fragment = new GroupInfoFragment();
      fragment.setArguments(mArguments);
      return fragment;
    }

    @NonNull
    public GroupInfoFragment build(@NonNull GroupInfoFragment target) {
      target.setArguments(mArguments);
      return target;
    }

    @NonNull
    public Bundle bundle() {
      return mArguments;
    }
  }
}
