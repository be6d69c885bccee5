/*
 * Moves the required video URL for VideoPlayerActivity between Intents, Bundles and the activity's
 * mVideoUrl field, always under the key "mVideoUrl". Builder packs the URL to start the activity
 * and bind reads it back into the field. pack writes the field into a Bundle, such as saved state,
 * which bind can later restore.
 */
package com.ixletix.android.campus.offlinemode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public final class VideoPlayerActivityAutoBundle {

    @NonNull
    public static Builder builder(@NonNull String mVideoUrl) {
        return new Builder(mVideoUrl);
    }

    public static void bind(@NonNull VideoPlayerActivity target, @NonNull Intent source) {
        // An Intent with no extras leaves mVideoUrl untouched rather than throwing.
        if (source.getExtras() != null) {
            bind(target, source.getExtras());
        }
    }

    public static void bind(@NonNull VideoPlayerActivity target, @NonNull Bundle state) {
        // Only the key's presence is checked, so a key stored with a null value passes and sets
        // the field to null.
        if (!state.containsKey("mVideoUrl")) {
            throw new IllegalStateException("mVideoUrl is required, but not found in the bundle.");
        }
        target.mVideoUrl = (java.lang.String) state.getString("mVideoUrl");
    }

    public static void pack(@NonNull VideoPlayerActivity source, @NonNull Bundle target) {
        // Rejecting null here means a Bundle written by pack always holds a value for bind to read
        // back.
        if (null == source.mVideoUrl) {
            throw new IllegalStateException("mVideoUrl must not be null.");
        }
        target.putString("mVideoUrl", source.mVideoUrl);
    }

    public static final class Builder {
        private final Bundle bundler;

        public Builder(@NonNull String mVideoUrl) {
            bundler = new Bundle();
            bundler.putString("mVideoUrl", mVideoUrl);
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtras(bundler);
            return intent;
        }

        @NonNull
        public Intent build(@NonNull Intent intent) {
            // putExtras merges, so extras already on the given Intent are kept alongside the URL.
            intent.putExtras(bundler);
            return intent;
        }

        @NonNull
        public Bundle bundle() {
            // Returns the builder's own Bundle, so later changes to it also reach Intents built
            // afterwards.
            return bundler;
        }
    }
}
