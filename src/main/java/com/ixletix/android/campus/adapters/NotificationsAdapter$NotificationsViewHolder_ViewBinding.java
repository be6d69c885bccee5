/*
 * Binds the notification view holder's fields to views found by id in an item layout and forwards
 * taps on the OK and cancel buttons to the holder's onAcceptedClick and onCancelClick. The
 * constructor must run before unbind. Unbind nulls every bound field and detaches the two button
 * listeners. A second call to unbind throws.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class NotificationsAdapter$NotificationsViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value here means the bindings were already released.
   */
  private NotificationsAdapter.NotificationsViewHolder target;

  /**
   * Keeps the OK button view so unbind can still detach its listener after target.buttonOk has
   * been set to null.
   */
  private View view2131361875;

  /**
   * Keeps the cancel button view for the same reason, paired with target.buttonCancel.
   */
  private View view2131361872;

  @UiThread
  public NotificationsAdapter$NotificationsViewHolder_ViewBinding(final NotificationsAdapter.NotificationsViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.rootContainer = Utils.findRequiredView(source, R.id.root_view, "field 'rootContainer'");
    target.posterImage = Utils.findRequiredView(source, R.id.notification_sender_image, "field 'posterImage'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.notifications_loading_indicator, "field 'progressBar'", ProgressBar.class);
    target.notificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'notificationText'", CustomTextView.class);
    target.notificationDate = Utils.findRequiredViewAsType(source, R.id.notification_date, "field 'notificationDate'", CustomTextView.class);
    target.confirmView = Utils.findRequiredView(source, R.id.buttons_confirm, "field 'confirmView'");
    // The same view both fills the holder field and is kept locally, so the field and the listener
    // cleanup refer to one view.
    view = Utils.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onAcceptedClick'");
    target.buttonOk = view;
    view2131361875 = view;
    // The click reaches the holder through doClick, which passes the tapped view on so the handler
    // can read its tag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptedClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel' and method 'onCancelClick'");
    target.buttonCancel = view;
    view2131361872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    target.ignoredView = Utils.findRequiredViewAsType(source, R.id.text_ignored, "field 'ignoredView'", TextView.class);
    target.cardView = Utils.findRequiredView(source, R.id.card_view, "field 'cardView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsAdapter.NotificationsViewHolder target = this.target;
    // Because target is cleared before the fields are nulled, a repeated unbind fails here instead
    // of touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootContainer = null;
    target.posterImage = null;
    target.progressBar = null;
    target.notificationText = null;
    target.notificationDate = null;
    target.confirmView = null;
    target.buttonOk = null;
    target.buttonCancel = null;
    target.ignoredView = null;
    target.cardView = null;

    // Listeners are removed through the retained views because the holder's button fields were
    // nulled just above.
    view2131361875.setOnClickListener(null);
    view2131361875 = null;
    view2131361872.setOnClickListener(null);
    view2131361872 = null;
  }
}
