/*
 * Fills NotificationsSettingsActivity's list view and three global check boxes from a view
 * hierarchy, and clears them again in unbind. The one-argument constructor uses the activity's
 * window decor view as the source, and findRequiredViewAsType throws if a view is missing or has
 * the wrong type.
 */
package com.ixletix.android.campus.navigation.activity.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NotificationsSettingsActivity_ViewBinding implements Unbinder {
  private NotificationsSettingsActivity target;

  @UiThread
  public NotificationsSettingsActivity_ViewBinding(NotificationsSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationsSettingsActivity_ViewBinding(NotificationsSettingsActivity target,
      View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    target.mInAppGlobalCheckBox = Utils.findRequiredViewAsType(source, R.id.in_app_all, "field 'mInAppGlobalCheckBox'", CheckBox.class);
    target.mPushGlobalCheckBox = Utils.findRequiredViewAsType(source, R.id.push_all, "field 'mPushGlobalCheckBox'", CheckBox.class);
    target.mEmailGlobalCheckBox = Utils.findRequiredViewAsType(source, R.id.email_all, "field 'mEmailGlobalCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsSettingsActivity target = this.target;
    // unbind may run only once, because the first call clears target and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.mListView = null;
    target.mInAppGlobalCheckBox = null;
    target.mPushGlobalCheckBox = null;
    target.mEmailGlobalCheckBox = null;
  }
}
