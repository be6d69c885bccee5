/*
 * Moves the required cardPosition integer between a NativeContentSubmitFragment and its argument
 * Bundle under the key cardPosition. The Builder writes the value into a fresh Bundle and attaches
 * it to a new or a given fragment. bind reads it back into the field and fails when the key is
 * missing, and pack writes the current field into any Bundle, such as saved state.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentSubmitFragmentAutoBundle {

    @NonNull
    public static Builder builder(int cardPosition) {
        return new Builder(cardPosition);
    }

    public static void bind(@NonNull NativeContentSubmitFragment target) {
        // Null arguments make this overload do nothing, leaving cardPosition at its default 0,
        // while the two-argument form requires a Bundle.
        Bundle args = target.getArguments();
        if (args != null) {
            bind(target, target.getArguments());
        }
    }

    public static void bind(@NonNull NativeContentSubmitFragment target, @NonNull Bundle bundle) {
        if (!bundle.containsKey("cardPosition")) {
            throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
        }
        target.cardPosition = bundle.getInt("cardPosition");
    }

    public static void pack(@NonNull NativeContentSubmitFragment target, @NonNull Bundle bundle) {
        bundle.putInt("cardPosition", target.cardPosition);
    }

    public static final class Builder {
        private final Bundle mArguments;

        public Builder(int cardPosition) {
            mArguments = new Bundle();
            mArguments.putInt("cardPosition", cardPosition);
        }

        @NonNull
        public NativeContentSubmitFragment build() {
            NativeContentSubmitFragment fragment = new NativeContentSubmitFragment();
            fragment.setArguments(mArguments);
            return fragment;
        }

        @NonNull
        public NativeContentSubmitFragment build(@NonNull NativeContentSubmitFragment fragment) {
            fragment.setArguments(mArguments);
            return fragment;
        }

        @NonNull
        public Bundle bundle() {
            return mArguments;
        }
    }
}
