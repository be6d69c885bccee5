/*
 * Carries GroupRosterFragment's optional group id through its arguments. The Builder starts with
 * an empty bundle and adds "mGroupId" only when its mGroupId method is called. bind copies the
 * value into the fragment only if the key is present, and pack always writes the current field
 * value.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class GroupRosterFragmentAutoBundle {

  @NonNull
  public static Builder builder() {
    return new Builder();
  }

  public static void bind(@NonNull GroupRosterFragment target) {
    Bundle bundle = target.getArguments();
    if (bundle != null) {
      bind(target, bundle);
    }
  }

  public static void bind(@NonNull GroupRosterFragment target, @NonNull Bundle bundle) {

    // The key is optional, so when it is missing the field keeps its current value, which is 0 on
    // a new fragment.
    if (bundle.containsKey("mGroupId")) {
      target.mGroupId = bundle.getInt("mGroupId");
    }
  }

  public static void pack(@NonNull GroupRosterFragment source, @NonNull Bundle bundle) {

    bundle.putInt("mGroupId", source.mGroupId);
  }

  public static final class Builder {
    private final Bundle mArguments;

    public Builder() {
      mArguments = new Bundle();

    }

    @NonNull
    public GroupRosterFragmentAutoBundle.Builder mGroupId(int mGroupId) {
      mArguments.putInt("mGroupId", mGroupId);
      return this;
    }

    @NonNull
    public GroupRosterFragment build() {
      GroupRosterFragment fragment = new GroupRosterFragment();
      fragment.setArguments(mArguments);
      return fragment;
    }

    @NonNull
    public GroupRosterFragment build(@NonNull GroupRosterFragment target) {
      target.setArguments(mArguments);
      return target;
    }

    @NonNull
    public Bundle bundle() {
      return mArguments;
    }
  }
}
