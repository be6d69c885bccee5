/*
 * Fills the update-row holder's four view fields from its layout and nulls them on unbind. The
 * fields are valid only between construction and a single unbind call.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class WallPostAdapter$UpdateViewHolder_ViewBinding implements Unbinder {
  private WallPostAdapter.UpdateViewHolder target;

  @UiThread
  public WallPostAdapter$UpdateViewHolder_ViewBinding(WallPostAdapter.UpdateViewHolder target,
      View source) {
    this.target = target;

    target.supportImage = Utils.findRequiredView(source, R.id.support_image, "field 'supportImage'");
    // The title and text views must be CustomTextView instances in the layout, or the typed lookup
    // fails while the holder is being built.
    target.updateTitle = Utils.findRequiredViewAsType(source, R.id.wall_post_update_title, "field 'updateTitle'", CustomTextView.class);
    target.updateText = Utils.findRequiredViewAsType(source, R.id.wall_post_update_text, "field 'updateText'", CustomTextView.class);
    target.updateButton = Utils.findRequiredViewAsType(source, R.id.wall_post_update_button, "field 'updateButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallPostAdapter.UpdateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means any later unbind call reaches the exception
    // above instead of clearing twice.
    this.target = null;

    target.supportImage = null;
    target.updateTitle = null;
    target.updateText = null;
    target.updateButton = null;
  }
}
