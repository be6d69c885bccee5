package com.ixletix.android.campus.navigation.activity.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.model.MediaFile;

/**
 * Binds the arguments of an activity via {@link android.content.Intent} or
 * {@link Bundle}.
 *
 */
public final class ImageGalleryDetailsActivityAutoBundle {

  /**
   * Create a builder for the activity.
   *
   * @param mediaFile field mMediaFile.
   * @return Builder class to build an intent
   */
  @NonNull
  public static ImageGalleryDetailsActivityAutoBundle.Builder builder(@NonNull MediaFile mediaFile) {
    return new ImageGalleryDetailsActivityAutoBundle.Builder(mediaFile);
  }

  /**
   * Binds all arguments from the builder. All fields annotated with
   * {@link AutoBundleField} should be
   * accessible.<br>
   *
   * @param target Activity to be bound.
   */
  public static void bind(@NonNull ImageGalleryDetailsActivity target, @NonNull Intent intent) {
    // With no extras nothing is bound and nothing is thrown; on a fresh activity mMediaFile stays
    // null.
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  /**
   * Binds all arguments from the builder. All fields annotated with
   * {@link AutoBundleField} should be
   * accessible.<br>
   *
   * @param target Activity to be bound.
   */
  public static void bind(@NonNull ImageGalleryDetailsActivity target, @NonNull Bundle extras) {
    // Only the presence of the key is checked. An explicit null under "mMediaFile" passes and
    // binds null.
    if (!extras.containsKey("mMediaFile")) {
      throw new IllegalStateException("mMediaFile is required, but not found in the bundle.");
    }
    target.mMediaFile = extras.getParcelable("mMediaFile");
  }

  /**
   * Pack all arguments from the builder. All fields annotated with
   * {@link AutoBundleField} should be
   * accessible.
   *
   * @param target Activity to be bound.
   * @param state Bundle to contain the arguments.
   */
  public static void pack(@NonNull ImageGalleryDetailsActivity target, @NonNull Bundle state) {
    // A null field is rejected here, so a packed state always has the key that bind requires.
    if (target.mMediaFile == null) {
      throw new IllegalStateException("mMediaFile must not be null.");
    }
    // The key "mMediaFile" must be the same in the builder, bind and pack, or binding throws.
    state.putParcelable("mMediaFile", target.mMediaFile);
  }

  /**
   * Builder to build an intent.
   *
   */
  public static final class Builder {
    private final Bundle args;

    public Builder(@NonNull MediaFile mediaFile) {
      args = new Bundle();
      args.putParcelable("mMediaFile", mediaFile);
    }

    /**
     * Build Intent containing all the arguments for this activity.
     *
     * @see Intent
     * @param context Context to start the activity.
     * @return {@link Intent} containing all the arguments for this activity.
     */
    @NonNull
    public Intent build(@NonNull Context context) {
      Intent intent = new Intent(context, com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity.class);
      intent.putExtras(args);
      return intent;
    }

    /**
     * Bundle up all the arguments to be passed to an activity.
     *
     * @see Intent
     * @param intent Intent to add the extras.
     * @return {@link Intent} same intent object as the argument.
     */
    @NonNull
    public Intent build(@NonNull Intent intent) {
      // Extras already on the given intent under the same key are overwritten.
      intent.putExtras(args);
      return intent;
    }

    /**
     * Returns {@link Bundle} with all of the arguments necessary for an {@link
     * com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity}.
     *
     * <p>Most users should just use {@link #build(Context)}, but if you need to pass the
     * Bundle
     * around directly, you can with this method.
     *
     * <pre>
     * <code>
     * Bundle b = builder.bundle();
     * Intent i = new Intent(context, (getClass().getClassLoader().loadClass(
     *    com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity.class.getName()));
     * i.putExtras(b);
     * </code>
     * </pre>
     *
     * @return Bundle for all arguments that can be used for an {@link
     * com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity}
     */
    @NonNull
    public Bundle bundle() {
      // This is the builder's own Bundle, not a copy; changing it changes every later build call.
      return args;
    }
  }
}
