/*
 * Moves the two ImageGalleryActivity flags between the activity and Bundles or Intents, keyed by
 * their field names. Builder packs them into an intent that starts the activity, bind reads them
 * back, and pack saves them for state restore.
 */
package com.ixletix.android.campus.navigation.activity.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public final class ImageGalleryActivityAutoBundle {
  @NonNull
  public static Builder builder(boolean mIsImageFilesOnly, boolean mShouldSkipDetails) {
    return new Builder(mIsImageFilesOnly, mShouldSkipDetails);
  }

  /**
   * An intent without extras leaves the target untouched, so both flags keep their current values.
   */
  public static void bind(@NonNull ImageGalleryActivity target, @NonNull Intent source) {
    if (source.getExtras() == null) {
      return;
    }
    bind(target, source.getExtras());
  }

  public static void bind(@NonNull ImageGalleryActivity target, @NonNull Bundle source) {
    // Both keys are required, and a bundle lacking either throws IllegalStateException.
    // mIsImageFilesOnly is set before mShouldSkipDetails is checked.
    if (source.containsKey("mIsImageFilesOnly")) {
      target.mIsImageFilesOnly = source.getBoolean("mIsImageFilesOnly");
    } else  {
      throw new IllegalStateException("mIsImageFilesOnly is required, but not found in the bundle.");
    }
    if (source.containsKey("mShouldSkipDetails")) {
      target.mShouldSkipDetails = source.getBoolean("mShouldSkipDetails");
    } else  {
      throw new IllegalStateException("mShouldSkipDetails is required, but not found in the bundle.");
    }
  }

  public static void pack(@NonNull ImageGalleryActivity source, @NonNull Bundle target) {
    target.putBoolean("mIsImageFilesOnly", source.mIsImageFilesOnly);
    target.putBoolean("mShouldSkipDetails", source.mShouldSkipDetails);
  }

  public static final class Builder {
    private final Bundle args;

    public Builder(boolean mIsImageFilesOnly, boolean mShouldSkipDetails) {
      args = new Bundle();
      args.putBoolean("mIsImageFilesOnly", mIsImageFilesOnly);
      args.putBoolean("mShouldSkipDetails", mShouldSkipDetails);
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      // Targets ImageGalleryActivity explicitly; the other build method adds the flags to an
      // intent the caller has already prepared.
      Intent intent = new Intent(context, ImageGalleryActivity.class);
      intent.putExtras(args);
      return intent;
    }

    @NonNull
    public Intent build(@NonNull Intent intent) {
      intent.putExtras(args);
      return intent;
    }

    @NonNull
    public Bundle bundle() {
      // Returns the builder's own Bundle, so changes to it also affect later build calls.
      return args;
    }
  }
}
