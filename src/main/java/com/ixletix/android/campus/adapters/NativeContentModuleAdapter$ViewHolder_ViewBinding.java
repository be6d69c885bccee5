/*
 * Fills the view fields of the adapter's row holder by looking up each id under the given root
 * view and casting it to the declared widget type, and later releases them. The constructor must
 * run before unbind, and unbind may run only once per binding, because the cleared target also
 * marks the binding as finished.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentModuleAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private NativeContentModuleAdapter.ViewHolder target;

  @UiThread
  public NativeContentModuleAdapter$ViewHolder_ViewBinding(NativeContentModuleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent under source or the view
    // has another type, so a layout lacking any of these ten ids cannot be bound.
    target.clickLayout = Utils.findRequiredViewAsType(source, R.id.click_layout, "field 'clickLayout'", RelativeLayout.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.circleLayout = Utils.findRequiredViewAsType(source, R.id.circle_layout, "field 'circleLayout'", FrameLayout.class);
    target.lineLayout = Utils.findRequiredViewAsType(source, R.id.line, "field 'lineLayout'", LinearLayout.class);
    target.line2Layout = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2Layout'", LinearLayout.class);
    target.textNum = Utils.findRequiredViewAsType(source, R.id.text_num, "field 'textNum'", TextView.class);
    target.imageCheck = Utils.findRequiredViewAsType(source, R.id.image_check, "field 'imageCheck'", ImageView.class);
    target.imageClose = Utils.findRequiredViewAsType(source, R.id.image_close, "field 'imageClose'", ImageView.class);
    target.imageDiscussionEnabled = Utils.findRequiredViewAsType(source, R.id.image_discussion_enabled, "field 'imageDiscussionEnabled'", ImageView.class);
    target.imageDiscussionDisabled = Utils.findRequiredViewAsType(source, R.id.image_discussion_disabled, "field 'imageDiscussionDisabled'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeContentModuleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so that the binding stops holding the holder even
    // though the rest of the method only works on the local copy.
    this.target = null;

    // Dropping every view reference lets the row's views be collected once the holder is unbound.
    target.clickLayout = null;
    target.textTitle = null;
    target.circleLayout = null;
    target.lineLayout = null;
    target.line2Layout = null;
    target.textNum = null;
    target.imageCheck = null;
    target.imageClose = null;
    target.imageDiscussionEnabled = null;
    target.imageDiscussionDisabled = null;
  }
}
