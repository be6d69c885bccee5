/*
 * Carries the required cardPosition integer for NativeContentVideoFragment through its argument
 * Bundle under the key cardPosition. builder creates a Bundle holding the value, and build
 * attaches it to a new or an existing fragment. bind copies the value back and throws
 * IllegalStateException when the key is absent, which onCreate relies on before indexing the data
 * lists; pack stores the current value into another Bundle.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class NativeContentVideoFragmentAutoBundle {

    @NonNull
    public static Builder builder(int cardPosition) {
        return new Builder(cardPosition);
    }

    public static void bind(@NonNull NativeContentVideoFragment target) {
        // Does nothing when no arguments were set; onCreate calls the two-argument form directly.
        Bundle args = target.getArguments();
        if (args != null) {
            bind(target, target.getArguments());
        }
    }

    public static void bind(@NonNull NativeContentVideoFragment target, @NonNull Bundle bundle) {
        if (!bundle.containsKey("cardPosition")) {
            throw new IllegalStateException("cardPosition is required, but not found in the bundle.");
        }
        target.cardPosition = bundle.getInt("cardPosition");
    }

    public static void pack(@NonNull NativeContentVideoFragment target, @NonNull Bundle bundle) {
        bundle.putInt("cardPosition", target.cardPosition);
    }

    public static final class Builder {
        private final Bundle mArguments;

        public Builder(int cardPosition) {
            mArguments = new Bundle();
            mArguments.putInt("cardPosition", cardPosition);
        }

        @NonNull
        public NativeContentVideoFragment build() {
            NativeContentVideoFragment fragment = new NativeContentVideoFragment();
            fragment.setArguments(mArguments);
            return fragment;
        }

        @NonNull
        public NativeContentVideoFragment build(@NonNull NativeContentVideoFragment fragment) {
            fragment.setArguments(mArguments);
            return fragment;
        }

        @NonNull
        public Bundle bundle() {
            return mArguments;
        }
    }
}
