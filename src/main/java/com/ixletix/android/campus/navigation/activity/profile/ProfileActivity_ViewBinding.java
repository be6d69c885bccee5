/*
 * Connects a ProfileActivity to its layout. The constructor finds each required view under a root
 * view, stores it in the activity's fields and attaches debounced click listeners. These listeners
 * forward taps on the edit-info, contact-action and profile-picture views to the activity's
 * handlers. The three clickable views are also held in this object's own fields so that unbind can
 * detach their listeners. unbind may run only once; after it, every view field of the activity is
 * null.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private ProfileActivity target;

  /**
   * Holds the profile-picture view only so that unbind can remove its listener. The next two
   * fields do the same for the edit-info and contact-action views.
   */
  private View view2131362358;

  private View view2131362018;

  private View view2131361823;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's current view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing under source, and its message names the
    // field. If a lookup fails, construction stops and only the fields assigned before it are set.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mAvatarHolder = Utils.findRequiredView(source, R.id.avatar_holder, "field 'mAvatarHolder'");
    view = Utils.findRequiredView(source, R.id.edit_basic_info, "field 'mEditBasicInfoContainer' and method 'onEditBasicInfoClick'");
    target.mEditBasicInfoContainer = view;
    view2131362018 = view;
    // The debouncing listener drops taps that arrive before its re-enable has run on the main
    // thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditBasicInfoClick();
      }
    });
    target.mAddContactContainer = Utils.findRequiredView(source, R.id.add_contact_container, "field 'mAddContactContainer'");
    target.mProfilePictureEditButton = Utils.findRequiredView(source, R.id.picture_edit, "field 'mProfilePictureEditButton'");
    target.mProfileContainer = Utils.findRequiredView(source, R.id.profile_container, "field 'mProfileContainer'");
    view = Utils.findRequiredView(source, R.id.add_contact_button, "field 'mContactActionButton' and method 'onContactActionClick'");
    target.mContactActionButton = view;
    view2131361823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactActionClick();
      }
    });
    target.mProfilePictureLoadingView = Utils.findRequiredView(source, R.id.profile_picture_loading_indicator, "field 'mProfilePictureLoadingView'");
    // findRequiredViewAsType also casts the view it finds and throws if the view is not of the
    // given class.
    target.mProfileNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mProfileNameView'", TextView.class);
    target.mProfileCityView = Utils.findRequiredViewAsType(source, R.id.city, "field 'mProfileCityView'", TextView.class);
    target.mProfileCountryView = Utils.findRequiredViewAsType(source, R.id.country, "field 'mProfileCountryView'", TextView.class);
    target.mAddContactTextView = Utils.findRequiredViewAsType(source, R.id.add_contact_text, "field 'mAddContactTextView'", TextView.class);
    target.mEditInfoLabelView = Utils.findRequiredViewAsType(source, R.id.edit_info_label, "field 'mEditInfoLabelView'", TextView.class);
    target.mEditInfoIconView = Utils.findRequiredViewAsType(source, R.id.edit_info_icon, "field 'mEditInfoIconView'", ImageView.class);
    target.mAddContactIconView = Utils.findRequiredViewAsType(source, R.id.add_contact_icon, "field 'mAddContactIconView'", ImageView.class);
    target.mPictureEditIconView = Utils.findRequiredViewAsType(source, R.id.picture_edit_icon, "field 'mPictureEditIconView'", ImageView.class);
    // The plain view is kept for the listener and for unbind, while the field gets the same view
    // cast to KalturaImage. Unlike the other two handlers, onPhotoEditClick receives the tapped
    // view.
    view = Utils.findRequiredView(source, R.id.profile_picture, "field 'mProfilePictureView' and method 'onPhotoEditClick'");
    target.mProfilePictureView = Utils.castView(view, R.id.profile_picture, "field 'mProfilePictureView'", KalturaImage.class);
    view2131362358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhotoEditClick(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before any field, so a repeated call fails at the check instead of
    // clearing an activity that is already unbound.
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mAvatarHolder = null;
    target.mEditBasicInfoContainer = null;
    target.mAddContactContainer = null;
    target.mProfilePictureEditButton = null;
    target.mProfileContainer = null;
    target.mContactActionButton = null;
    target.mProfilePictureLoadingView = null;
    target.mProfileNameView = null;
    target.mProfileCityView = null;
    target.mProfileCountryView = null;
    target.mAddContactTextView = null;
    target.mEditInfoLabelView = null;
    target.mEditInfoIconView = null;
    target.mAddContactIconView = null;
    target.mPictureEditIconView = null;
    target.mProfilePictureView = null;
    target.mViewPager = null;
    target.mPagerSlidingTabStrip = null;

    // Each anonymous listener captures the activity. A view that outlives this binding would keep
    // the activity reachable unless its listener is removed here.
    view2131362018.setOnClickListener(null);
    view2131362018 = null;
    view2131361823.setOnClickListener(null);
    view2131361823 = null;
    view2131362358.setOnClickListener(null);
    view2131362358 = null;
  }
}
