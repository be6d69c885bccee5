/*
 * Moves NativeContentActivity's six required values through Bundles, each stored under a key equal
 * to its field name. Callers build a launch Intent with Builder. The activity fills its fields
 * with bind, from either the Intent or a saved state, and writes them back with pack so a later
 * bind can restore them.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentActivityAutoBundle {
  @NonNull
  public static Builder builder(int discussionPosition, @NonNull String courseName, int moduleId, int courseId, int courseGroupId, int sectionId) {
    return new Builder(discussionPosition, courseName, moduleId, courseId, courseGroupId, sectionId);
  }

  public static void bind(@NonNull NativeContentActivity inst, @NonNull Intent intent) {
    // An Intent without extras leaves the fields untouched rather than failing the checks below.
    if (intent.getExtras() != null) {
      bind(inst, intent.getExtras());
    }
  }

  public static void bind(@NonNull NativeContentActivity inst, @NonNull Bundle savedInstanceState) {
    // Keys are checked and read one at a time, so a missing key throws after the earlier fields
    // have already been assigned.
    if (!savedInstanceState.containsKey("mDiscussionPosition")) {
      throw new IllegalStateException("mDiscussionPosition is required, but not found in the bundle.");
    }
    inst.mDiscussionPosition = savedInstanceState.getInt("mDiscussionPosition");
    if (!savedInstanceState.containsKey("mCourseName")) {
      throw new IllegalStateException("mCourseName is required, but not found in the bundle.");
    }
    inst.mCourseName = savedInstanceState.getString("mCourseName");
    if (!savedInstanceState.containsKey("mModuleId")) {
      throw new IllegalStateException("mModuleId is required, but not found in the bundle.");
    }
    inst.mModuleId = savedInstanceState.getInt("mModuleId");
    if (!savedInstanceState.containsKey("mCourseId")) {
      throw new IllegalStateException("mCourseId is required, but not found in the bundle.");
    }
    inst.mCourseId = savedInstanceState.getInt("mCourseId");
    if (!savedInstanceState.containsKey("mCourseGroupId")) {
      throw new IllegalStateException("mCourseGroupId is required, but not found in the bundle.");
    }
    inst.mCourseGroupId = savedInstanceState.getInt("mCourseGroupId");
    if (!savedInstanceState.containsKey("mSectionId")) {
      throw new IllegalStateException("mSectionId is required, but not found in the bundle.");
    }
    inst.mSectionId = savedInstanceState.getInt("mSectionId");
  }

  public static void pack(@NonNull NativeContentActivity inst, @NonNull Bundle state) {
    state.putInt("mDiscussionPosition", inst.mDiscussionPosition);
    // This check comes after mDiscussionPosition was written, so a null course name leaves that
    // one key in the state before throwing.
    if (inst.mCourseName == null) {
      throw new IllegalStateException("mCourseName must not be null.");
    }
    state.putString("mCourseName", inst.mCourseName);
    state.putInt("mModuleId", inst.mModuleId);
    state.putInt("mCourseId", inst.mCourseId);
    state.putInt("mCourseGroupId", inst.mCourseGroupId);
    state.putInt("mSectionId", inst.mSectionId);
  }

  public static final class Builder {
    /**
     * Filled once in the constructor and copied into an Intent by both build methods. bundle
     * returns this same instance, so changing that Bundle changes later builds.
     */
    private final Bundle args = new Bundle();

    public Builder(int discussionPosition, @NonNull String courseName, int moduleId, int courseId, int courseGroupId, int sectionId) {
      args.putInt("mDiscussionPosition", discussionPosition);
      args.putString("mCourseName", courseName);
      args.putInt("mModuleId", moduleId);
      args.putInt("mCourseId", courseId);
      args.putInt("mCourseGroupId", courseGroupId);
      args.putInt("mSectionId", sectionId);
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, NativeContentActivity.class);
      intent.putExtras(args);
      return intent;
    }

    @NonNull
    public Intent build(@NonNull Intent intent) {
      // putExtras replaces any extras of the given Intent that share these keys and keeps the
      // rest.
      intent.putExtras(args);
      return intent;
    }

    @NonNull
    public Bundle bundle() {
      return args;
    }
  }
}
