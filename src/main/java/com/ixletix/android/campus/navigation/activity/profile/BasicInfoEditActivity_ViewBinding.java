/*
 * Assigns the eight BasicInfoEditActivity view fields from the inflated layout by id and clears
 * them again on unbind. The one-argument constructor searches the window's decor view, and every
 * lookup is required, so a missing id or wrong widget type stops the binding.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class BasicInfoEditActivity_ViewBinding implements Unbinder {
  private BasicInfoEditActivity target;

  @UiThread
  public BasicInfoEditActivity_ViewBinding(BasicInfoEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup names the target field in its message. Utils throws IllegalStateException when the
   * id is absent or the view cannot be cast to the requested class.
   */
  @UiThread
  public BasicInfoEditActivity_ViewBinding(BasicInfoEditActivity target, View source) {
    this.target = target;

    target.mCityLabelView = Utils.findRequiredView(source, R.id.city_label, "field 'mCityLabelView'");
    target.mStateLabelView = Utils.findRequiredView(source, R.id.state_label, "field 'mStateLabelView'");
    target.mFirstNameView = Utils.findRequiredViewAsType(source, R.id.first_name_field, "field 'mFirstNameView'", EditText.class);
    target.mLastNameInputView = Utils.findRequiredViewAsType(source, R.id.last_name_field, "field 'mLastNameInputView'", EditText.class);
    target.mCityView = Utils.findRequiredViewAsType(source, R.id.city_field, "field 'mCityView'", EditText.class);
    target.mLastNameView = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'mLastNameView'", TextView.class);
    target.mStateSelectSpinner = Utils.findRequiredViewAsType(source, R.id.state_spinner, "field 'mStateSelectSpinner'", Spinner.class);
    target.mCountrySelectSpinner = Utils.findRequiredViewAsType(source, R.id.country_spinner, "field 'mCountrySelectSpinner'", Spinner.class);
  }

  /**
   * The target is nulled before its fields, so a second unbind throws "Bindings already cleared."
   */
  @Override
  @CallSuper
  public void unbind() {
    BasicInfoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCityLabelView = null;
    target.mStateLabelView = null;
    target.mFirstNameView = null;
    target.mLastNameInputView = null;
    target.mCityView = null;
    target.mLastNameView = null;
    target.mStateSelectSpinner = null;
    target.mCountrySelectSpinner = null;
  }
}
