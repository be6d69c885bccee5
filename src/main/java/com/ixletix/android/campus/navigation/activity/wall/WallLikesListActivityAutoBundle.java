/*
 * Moves WallLikesListActivity's two extras in and out of Bundles under the keys "mList" and
 * "isBltMode". Builder creates a launch Intent, bind copies the extras into an activity's fields,
 * and pack writes those fields back into a Bundle. The list is wrapped by ParcelableConverter on
 * the way in and unwrapped on the way out, so both sides rely on the same converter.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

import java.util.List;

public final class WallLikesListActivityAutoBundle {

  @NonNull
  public static Builder builder(@NonNull List<WallLikeDTO> mList) {
    return new Builder(mList);
  }

  /**
   * An intent with no extras binds nothing, so mList keeps its prior value instead of raising the
   * missing-key error.
   */
  public static void bind(@NonNull WallLikesListActivity target, @NonNull Intent intent) {
    if (intent.getExtras() != null) {
      WallLikesListActivityAutoBundle.bind(target, intent.getExtras());
    }
  }

  public static void bind(@NonNull WallLikesListActivity target, @NonNull Bundle state) {
    // A missing list is an error, but a missing flag is not; in that case the flag keeps its
    // current value.
    if (!state.containsKey("mList")) {
      throw new IllegalStateException("mList is required, but not found in the bundle.");
    }
    target.mList = (List<WallLikeDTO>) new ParcelableConverter().original(state.getParcelable("mList"));
    if (state.containsKey("isBltMode")) {
      target.isBltMode = state.getBoolean("isBltMode");
    }
  }

  public static void pack(@NonNull WallLikesListActivity source, @NonNull Bundle state) {
    // Refuses to pack a null list, so a packed bundle can always be bound again.
    if (source.mList == null) {
      throw new IllegalStateException("mList must not be null.");
    }
    state.putParcelable("mList", new ParcelableConverter().convert(source.mList));
    // The flag is always written, so a packed bundle holds both keys.
    state.putBoolean("isBltMode", source.isBltMode);
  }

  public static final class Builder {
    private final Bundle mBundle = new Bundle();

    public Builder(@NonNull List<WallLikeDTO> mList) {
      this.mBundle.putParcelable("mList", new ParcelableConverter().convert(mList));
    }

    @NonNull
    public Builder isBltMode(boolean isBltMode) {
      mBundle.putBoolean("isBltMode", isBltMode);
      return this;
    }

    @NonNull
    public Intent build(@NonNull Context context) {
      // Targets WallLikesListActivity. The overload below adds the same extras to a caller's
      // intent without changing its target.
      Intent intent = new Intent(context, WallLikesListActivity.class);
      intent.putExtras(mBundle);
      return intent;
    }

    @NonNull
    public Intent build(@NonNull Intent intent) {
      intent.putExtras(mBundle);
      return intent;
    }

    @NonNull
    public Bundle bundle() {
      // Returns the builder's own bundle rather than a copy, so later calls to isBltMode also
      // change it.
      return mBundle;
    }
  }
}
