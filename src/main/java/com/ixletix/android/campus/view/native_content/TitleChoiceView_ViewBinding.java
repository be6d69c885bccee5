/*
 * Connects a TitleChoiceView's fields to the child views of its layout and sends taps on the main
 * container to the view's onItemClick. unbind undoes the wiring. The one-argument constructor
 * searches the target's own hierarchy. The two-argument form looks up each child by ID in source
 * and fails if an ID is missing or the view has the wrong type. unbind works once; a second call
 * throws.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class TitleChoiceView_ViewBinding implements Unbinder {
  private TitleChoiceView target;

  /**
   * Holds the clickable container so that unbind can detach its listener after target has been
   * cleared.
   */
  private View view2131362207;

  @UiThread
  public TitleChoiceView_ViewBinding(TitleChoiceView target) {
    this(target, target);
  }

  @UiThread
  public TitleChoiceView_ViewBinding(final TitleChoiceView target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method, so a missing R.id.main in
    // the layout produces an error that points at both.
    view = Utils.findRequiredView(source, R.id.main, "field 'mClickLayout' and method 'onItemClick'");
    target.mClickLayout = Utils.castView(view, R.id.main, "field 'mClickLayout'", RelativeLayout.class);
    view2131362207 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so one burst of taps does not run
    // onItemClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick();
      }
    });
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionTextView'", TextView.class);
    target.mRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'mRadioButton'", RadioButton.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mCheckBox'", CheckBox.class);
    target.mImageCheck = Utils.findRequiredViewAsType(source, R.id.image_check, "field 'mImageCheck'", ImageView.class);
    target.mImageClose = Utils.findRequiredViewAsType(source, R.id.image_close, "field 'mImageClose'", ImageView.class);
    target.mLineLayout = Utils.findRequiredViewAsType(source, R.id.line, "field 'mLineLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleChoiceView target = this.target;
    // A null target means unbind already ran, so a second call fails instead of clearing fields
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClickLayout = null;
    target.mTitleTextView = null;
    target.mDescriptionTextView = null;
    target.mRadioButton = null;
    target.mCheckBox = null;
    target.mImageCheck = null;
    target.mImageClose = null;
    target.mLineLayout = null;

    // Removing the listener drops the anonymous class's reference to the old target held by the
    // container.
    view2131362207.setOnClickListener(null);
    view2131362207 = null;
  }
}
