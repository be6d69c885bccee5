/*
 * Connects a meeting list row's view holder to the seven views of its layout and releases them on
 * unbind. Each view is checked against the expected widget class. unbind clears the stored holder
 * first, so calling it a second time throws instead of clearing twice.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class MeetingsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MeetingsListAdapter.ViewHolder target;

  @UiThread
  public MeetingsListAdapter$ViewHolder_ViewBinding(MeetingsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and names the field in the message. A layout change that drops or retypes any of these views
    // therefore fails when the row is bound.
    target.topic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'topic'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'buttonLayout'", LinearLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingsListAdapter.ViewHolder target = this.target;
    // Guards against a repeated unbind. The target reference is dropped before the fields are
    // nulled, so the holder stops pointing at views it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topic = null;
    target.startTime = null;
    target.details = null;
    target.button = null;
    target.buttonLayout = null;
    target.topLayout = null;
    target.bottomLayout = null;
  }
}
