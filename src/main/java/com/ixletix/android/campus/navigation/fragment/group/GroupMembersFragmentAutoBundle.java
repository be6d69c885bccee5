/*
 * Carries GroupMembersFragment's int display type through its arguments. The Builder stores the
 * type under "mType", bind reads it into the fragment's mType field, and pack writes the field
 * back, for example into saved state.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class GroupMembersFragmentAutoBundle {

  @NonNull
  public static Builder builder(int mType) {
    return new Builder(mType);
  }

  public static void bind(@NonNull GroupMembersFragment target) {
    Bundle bundle = target.getArguments();
    if (bundle != null) {
      bind(target, bundle);
    }
  }

  public static void bind(@NonNull GroupMembersFragment target, @NonNull Bundle bundle) {

    // An int cannot be null, so presence of the key is the only check; a missing key throws
    // instead of falling back to 0.
    if (!bundle.containsKey("mType")) {
      throw new IllegalStateException("mType is required, but not found in the bundle.");
    }
    target.mType = bundle.getInt("mType");
  }

  public static void pack(@NonNull GroupMembersFragment source, @NonNull Bundle bundle) {

    // Always writes the current value with no validation, since any int is accepted.
    bundle.putInt("mType", source.mType);
  }

  public static final class Builder {
    private final Bundle mArguments;

    public Builder(int type) {
      mArguments = new Bundle();

      mArguments.putInt("mType", type);
    }

    @NonNull
    public GroupMembersFragment build() {
      GroupMembersFragment fragment = new GroupMembersFragment();
      fragment.setArguments(mArguments);
      return fragment;
    }

    @NonNull
    public GroupMembersFragment build(@NonNull GroupMembersFragment target) {
      target.setArguments(mArguments);
      return target;
    }

    @NonNull
    public Bundle bundle() {
      return mArguments;
    }
  }
}
