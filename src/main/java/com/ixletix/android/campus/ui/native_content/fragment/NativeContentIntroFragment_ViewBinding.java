/*
 * Binds the intro fragment's title, subtitle, reference, description and landscape description
 * text views from the inflated layout, and clears them on unbind, with the base fragment binding
 * handling the shared views.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentIntroFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentIntroFragment target;

  @UiThread
  public NativeContentIntroFragment_ViewBinding(NativeContentIntroFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup fails, naming the quoted field, if the layout lacks the id or the view
    // is not a TextView.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitleTextView'", TextView.class);
    target.mReferenceTextView = Utils.findRequiredViewAsType(source, R.id.reference, "field 'mReferenceTextView'", TextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionTextView'", TextView.class);
    target.mDescLandscapeTextView = Utils.findRequiredViewAsType(source, R.id.description_landscape, "field 'mDescLandscapeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NativeContentIntroFragment target = this.target;
    // A second unbind finds the target already cleared and throws, so unbind must run once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mSubTitleTextView = null;
    target.mReferenceTextView = null;
    target.mDescriptionTextView = null;
    target.mDescLandscapeTextView = null;

    // The base views are released after this class's own fields, the reverse of the constructor,
    // where super binds first.
    super.unbind();
  }
}
