/*
 * Moves the likes list of WallLikesListFragment in and out of a Bundle under the key "mList",
 * wrapping it with ParcelableConverter on the way in and unwrapping it on the way out. Builder
 * creates the argument bundle and attaches it to a new or existing fragment. bind reads the bundle
 * back into the field in onCreate, and pack writes the current field into a given bundle.
 */
package com.ixletix.android.campus.navigation.fragment.wall;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

import java.util.List;

public final class WallLikesListFragmentAutoBundle {
    /**
     * Holds one argument bundle, filled once in the constructor and returned by bundle().
     */
    public static final class Builder {
        private final Bundle args;

        public Builder(@NonNull List<WallLikeDTO> mList) {
            args = new Bundle();
            // The list is converted when the builder is created, not when a fragment is built.
            args.putParcelable("mList", new ParcelableConverter().convert(mList));
        }

        @NonNull
        public WallLikesListFragment build() {
            WallLikesListFragment fragment = new WallLikesListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        public WallLikesListFragment build(@NonNull WallLikesListFragment fragment) {
            // Every build call on one builder hands the same Bundle object to its fragment.
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        public Bundle bundle() {
            return args;
        }
    }

    @NonNull
    public static Builder builder(@NonNull List<WallLikeDTO> mList) {
        return new Builder(mList);
    }

    public static void bind(@NonNull WallLikesListFragment target) {
        // A fragment without arguments is left untouched, so its list stays as it was.
        if (target.getArguments() != null) {
            WallLikesListFragmentAutoBundle.bind(target, target.getArguments());
        }
    }

    public static void bind(@NonNull WallLikesListFragment target, @NonNull Bundle bundle) {
        // A missing key is an error rather than an empty or null list.
        if (!bundle.containsKey("mList")) {
            throw new IllegalStateException("mList is required, but not found in the bundle.");
        }
        // The converter's result is cast to the list type without a check.
        target.mList = (List<WallLikeDTO>) new ParcelableConverter().original(bundle.getParcelable("mList"));
    }

    public static void pack(@NonNull WallLikesListFragment target, @NonNull Bundle bundle) {
        // A null list is rejected so the bundle never holds one.
        if (target.mList == null) {
            throw new IllegalStateException("mList must not be null.");
        }
        bundle.putParcelable("mList", new ParcelableConverter().convert(target.mList));
    }
}
