/*
 * Moves the activity's three arguments (post, wall type, wall id) between fields and a Bundle,
 * using the field names as keys. Builder puts them into a Bundle or Intent to start the activity,
 * bind reads them back from extras or saved state, and pack writes them into saved state. The post
 * goes through ParcelableConverter in both directions.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

public final class WallCommentsActivityAutoBundle {
    @NonNull
    public static Builder builder(@NonNull WallPostDTO mWallPost, @NonNull String mWallType, int mWallId) {
        return new Builder(mWallPost, mWallType, mWallId);
    }

    /**
     * An intent with no extras binds nothing and leaves the fields unchanged.
     */
    public static void bind(@NonNull WallCommentsActivity target, @NonNull Intent intent) {
        if (intent.getExtras() != null) {
            bind(target, intent.getExtras());
        }
    }

    /**
     * Checks key presence in order (post, then type, then id) and throws at the first missing key;
     * a present key with a null value is not rejected.
     */
    public static void bind(@NonNull WallCommentsActivity target, @NonNull Bundle state) {
        if (!state.containsKey("mWallPost")) {
            throw new IllegalStateException("mWallPost is required, but not found in the bundle.");
        }

        target.mWallPost = (WallPostDTO) new ParcelableConverter().original(state.getParcelable("mWallPost"));

        if (!state.containsKey("mWallType")) {
            throw new IllegalStateException("mWallType is required, but not found in the bundle.");
        }

        target.mWallType = state.getString("mWallType");

        if (!state.containsKey("mWallId")) {
            throw new IllegalStateException("mWallId is required, but not found in the bundle.");
        }

        target.mWallId = state.getInt("mWallId");
    }

    /**
     * Throws if the post or type is null; the id is an int and is always written.
     */
    public static void pack(@NonNull WallCommentsActivity source, @NonNull Bundle state) {
        if (source.mWallPost == null) throw new IllegalStateException("mWallPost must not be null.");
        state.putParcelable("mWallPost", new ParcelableConverter().convert(source.mWallPost));

        if (source.mWallType == null) throw new IllegalStateException("mWallType must not be null.");
        state.putString("mWallType", source.mWallType);

        state.putInt("mWallId", source.mWallId);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        public Builder(@NonNull WallPostDTO mWallPost, @NonNull String mWallType, int mWallId) {
            this.args.putParcelable("mWallPost", new ParcelableConverter().convert(mWallPost));
            this.args.putString("mWallType", mWallType);
            this.args.putInt("mWallId", mWallId);
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            Intent intent = new Intent(context, WallCommentsActivity.class);
            intent.putExtras(args);
            return intent;
        }

        /**
         * Adds the arguments to the caller's intent without setting its target class.
         */
        @NonNull
        public Intent build(@NonNull Intent intent) {
            intent.putExtras(args);
            return intent;
        }

        @NonNull
        public Bundle bundle() {
            // Returns the builder's own Bundle, so changes to it show in later builds.
            return this.args;
        }
    }
}
