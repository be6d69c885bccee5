/*
 * Writes and reads the required cardPosition argument of NativeContentInputQuestionFragment under
 * the "cardPosition" key. Builder puts it into a Bundle that becomes the fragment's arguments,
 * bind copies it back into the field, and pack writes the current value into a bundle the caller
 * passes in.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentInputQuestionFragmentAutoBundle {

    @NonNull
    public static NativeContentInputQuestionFragmentAutoBundle.Builder builder(int cardPosition) {
        return new NativeContentInputQuestionFragmentAutoBundle.Builder(cardPosition);
    }

    /**
     * Does nothing when the fragment has no arguments, unlike the two-argument form, which throws
     * when the key is missing.
     */
    public static void bind(@NonNull NativeContentInputQuestionFragment target) {
        if (target.getArguments() != null) {
            bind(target, target.getArguments());
        }
    }

    public static void bind(@NonNull NativeContentInputQuestionFragment target, @NonNull Bundle bundle) {
        if (!bundle.containsKey("cardPosition")) {
            throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
        } else {
            target.cardPosition = bundle.getInt("cardPosition");
        }
    }

    public static void pack(@NonNull NativeContentInputQuestionFragment target, @NonNull Bundle bundle) {
        bundle.putInt("cardPosition", target.getCardPosition());
    }

    public static final class Builder {
        /**
         * Every build call attaches this same Bundle instance, so using one Builder twice gives
         * both fragments a shared arguments bundle.
         */
        private final Bundle args = new Bundle();

        public Builder(int cardPosition) {
            args.putInt("cardPosition", cardPosition);
        }

        @NonNull
        public NativeContentInputQuestionFragment build() {
            NativeContentInputQuestionFragment fragment = new NativeContentInputQuestionFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        public NativeContentInputQuestionFragment build(@NonNull NativeContentInputQuestionFragment fragment) {
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        public Bundle bundle() {
            return args;
        }
    }
}
