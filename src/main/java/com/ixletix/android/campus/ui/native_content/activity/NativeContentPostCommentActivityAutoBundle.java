/*
 * Carries the two launch arguments of NativeContentPostCommentActivity between an Intent or Bundle
 * and the activity's fields: a string under "answers" and an int under "itemPosition". A caller
 * builds the Intent with builder(...).build(context). The activity reads the extras back with
 * bind, and pack writes the same keys into a Bundle, so the key names used in all three places
 * must stay identical.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentPostCommentActivityAutoBundle {

    /**
     * An Intent with no extras is ignored and leaves the target's fields untouched, whereas a
     * Bundle that lacks a key throws.
     */
    public static void bind(@NonNull NativeContentPostCommentActivity target, @NonNull Intent intent) {
        if (intent.getExtras() != null) {
            bind(target, intent.getExtras());
        }
    }

    /**
     * Both keys are required and are checked in order, so a Bundle with "answers" but no
     * "itemPosition" assigns answers and then throws IllegalStateException.
     */
    public static void bind(@NonNull final NativeContentPostCommentActivity target, @NonNull Bundle state_) {
        if (!state_.containsKey("answers")) {
            throw new IllegalStateException("answers is required, but not found in the bundle.");
        }
        target.answers = state_.getString("answers");

        if (!state_.containsKey("itemPosition")) {
            throw new IllegalStateException("itemPosition is required, but not found in the bundle.");
        }
        target.itemPosition = state_.getInt("itemPosition");

    }

    public static void pack(@NonNull NativeContentPostCommentActivity source, @NonNull Bundle state_) {
        Bundle _state = state_;

        if (source.answers == null) {
            throw new IllegalStateException("answers must not be null.");
        }
        _state.putString("answers", source.answers);

        // itemPosition is a primitive int, so it has no null check and a value of 0 is written as
        // it is.
        _state.putInt("itemPosition", source.itemPosition);

    }

    @NonNull
    public static NativeContentPostCommentActivityAutoBundle.Builder builder(@NonNull String answers_, int itemPosition_) {
        return new NativeContentPostCommentActivityAutoBundle.Builder(answers_, itemPosition_);
    }

    public static final class Builder {
        private final Bundle mArguments;

        /**
         * Both arguments are stored at construction, and every build or bundle call shares this
         * same Bundle instance.
         */
        public Builder(@NonNull String answers_, int itemPosition_) {
            mArguments = new Bundle();
            mArguments.putString("answers", answers_);
            mArguments.putInt("itemPosition", itemPosition_);
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            Intent intent = new Intent(context, NativeContentPostCommentActivity.class);
            intent.putExtras(mArguments);
            return intent;
        }

        /**
         * Adds the arguments to an Intent the caller supplies, replacing any extras with the same
         * keys and keeping whatever target component it already has.
         */
        @NonNull
        public Intent build(@NonNull Intent intent) {
            intent.putExtras(mArguments);
            return intent;
        }

        @NonNull
        public Bundle bundle() {
            return mArguments;
        }
    }
}
