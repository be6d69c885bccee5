/*
 * Shows a user profile, either the signed-in user's own or another user's, and lets the user act
 * on it. onCreate binds the views and takes mUserId from the saved state or the intent, falling
 * back to the signed-in user. loadData fetches the profile, and setData fills the header, picks
 * the set of tabs and sets up the contact button. ProfilePageAdapter builds tab fragments from the
 * shared mPages and mUserData at request time. Network state greys out the edit and contact
 * controls, and media results either queue an upload or start a profile picture update.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.ProfileUpdateEvent;
import com.ixletix.android.campus.model.misc.ContactAction;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileAboutFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileContactsFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileMediaFragment;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.util.helper.pubnub.task.MediaUploadPendingTask;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for the toolbar logout button and as the popup menu listener for
 * the media choices.
 */
public class ProfileActivity extends AbstractMediaSelectActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Extra key that onActivityResult reads to replace the displayed profile with one returned by
     * another screen.
     */
    public static final String EXTRA_PROFILE = "extra_profile";

    /**
     * Optional; 0 means none was given, and onCreate then replaces it with the signed-in user's
     * ID.
     */
    @AutoBundleField(required = false)
    public int mUserId;

    @BindView(R.id.name)
    protected TextView mProfileNameView;

    @BindView(R.id.country)
    protected TextView mProfileCountryView;

    @BindView(R.id.city)
    protected TextView mProfileCityView;

    @BindView(R.id.pager_title)
    protected PagerSlidingTabStrip mPagerSlidingTabStrip;

    @BindView(R.id.root_view)
    protected View mRootView;

    @BindView(R.id.pager)
    protected ViewPager mViewPager;

    /**
     * String resource IDs that act as both tab titles and fragment selectors; setData rebuilds the
     * list as an unmodifiable list.
     */
    private List<Integer> mPages;

    @BindView(R.id.add_contact_icon)
    protected ImageView mAddContactIconView;

    @BindView(R.id.add_contact_text)
    protected TextView mAddContactTextView;

    @BindView(R.id.add_contact_container)
    protected View mAddContactContainer;

    @BindView(R.id.add_contact_button)
    protected View mContactActionButton;

    @BindView(R.id.edit_info_icon)
    protected ImageView mEditInfoIconView;

    @BindView(R.id.picture_edit_icon)
    protected ImageView mPictureEditIconView;

    @BindView(R.id.edit_info_label)
    protected TextView mEditInfoLabelView;

    @BindView(R.id.picture_edit)
    protected View mProfilePictureEditButton;

    @OnClick(R.id.picture_edit)
    protected void onPhotoEditClick(View v) {
        // Picture editing is disabled; the button is kept hidden.
    }

    @BindView(R.id.edit_basic_info)
    protected View mEditBasicInfoContainer;

    @BindView(R.id.profile_container)
    protected View mProfileContainer;

    @BindView(R.id.avatar_holder)
    protected View mAvatarHolder;

    @BindView(R.id.profile_picture)
    protected KalturaImage mProfilePictureView;

    @BindView(R.id.profile_picture_loading_indicator)
    protected View mProfilePictureLoadingView;

    /**
     * Chooses the branch in handleResult: true treats a picked file as a media upload, false as a
     * new profile picture.
     */
    private boolean mMediaUploadRequest;

    /**
     * Null until the first successful load; setData keeps the previous value when given null.
     */
    private BasicInformationDTO mUserData;

    @OnClick(R.id.add_contact_button)
    protected void onContactActionClick() {
        // Does nothing on the own profile, before data arrives, when no request state is known, or
        // when the users are already contacts.
        if (isSelfProfile() || mUserData == null || TextUtils.isEmpty(mUserData.profile_request_state) || mUserData.isContact()) return;
        if (!Utils.isOnline(this)) return;

        ContactAction action = null;
        // The state is lower-cased before the switch, matching how setData shows the button.
        // "approve" confirms, "sent" leads to no action, and any other state adds.
        switch (mUserData.profile_request_state.toLowerCase(Locale.ROOT)) {
            case "approve":
                action = ContactAction.CONFIRM;
                // The local state is changed before the request is sent so the button updates at
                // once; the success callback below ignores the response.
                mUserData.profile_request_state = "contact";
                break;
            case "sent":
                break;
            default:
                action = ContactAction.ADD;
                mUserData.profile_request_state = "sent";
                break;
        }

        // Reached with null only for the "sent" state, so no request is sent and the views stay as
        // they are.
        if (action == null) return;

        // Passing false refreshes the views and recreates the pager adapter only if the pages change.
        setData(false, mUserData);
        CampusConfig.getInstance(this).setContactRequestAction(mUserId, action, new HandledDataRequestCallback<BaseResponse<StatusDTO>>() {
            @Override
            public void onSuccess(BaseResponse<StatusDTO> data) {
            }
        });
    }

    @OnClick(R.id.edit_basic_info)
    protected void onEditBasicInfoClick() {
        // Editing basic info is allowed only on the own profile, after data has loaded, and while
        // online.
        if (!isSelfProfile() || mUserData == null) return;
        if (!Utils.isOnline(this)) return;

        // The result arrives in onActivityResult, which refreshes from EXTRA_PROFILE on any
        // request code that returns RESULT_OK.
        startActivityForResult(BasicInfoEditActivityAutoBundle.builder(mUserData).build(this), BasicInfoEditActivity.ACTION_EDIT_BASIC_DATA);
    }

    /**
     * Must be set before a media pick so that handleResult routes the file to an upload rather
     * than to a profile picture change.
     */
    public void setMediaUploadRequest(boolean isUploadRequest) {
        mMediaUploadRequest = isUploadRequest;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The home item behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            // While offline the item is still consumed, but no picker opens.
            if (!Utils.isOnline(this)) return true;

            if (item.getItemId() == R.id.wall_choose_gallery) {
                chooseFromGallery(true);
            } else if (item.getItemId() == R.id.wall_choose_gallery_video) {
                chooseVideoFromGallery();
            } else if (item.getItemId() == R.id.wall_take_photo) {
                takeNewPhoto(true);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        ButterKnife.bind(this);
        // Saved state takes precedence, so after recreation mUserId comes from the packed bundle,
        // not the original intent.
        if (savedInstanceState != null) {
            ProfileActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            ProfileActivityAutoBundle.bind(this, getIntent());
        }

        // Example: opening the screen without a user ID gives mUserId 0, which becomes the
        // signed-in ID, so isSelfProfile() is true.
        if (mUserId == 0) mUserId = CampusConfig.getInstance(this).getUserId();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }

        // Only the own profile gets a logout button; onClick handles its ID.
        if (isSelfProfile()) {
            addToolbarButton(LayoutInflater.from(this).inflate(R.layout.view_toolbar_logout_button, null, false), R.id.toolbar_logout, this);
        }

        // A limit of 3 keeps every tab alive, since at most four tabs are ever built.
        mViewPager.setOffscreenPageLimit(3);
        // Set pager title font
        mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getAssets(), "proxima_nova_regular.ttf"), Typeface.NORMAL);
        // The city shows only when a login exists and its showCityState flag allows it.
        mProfileCityView.setVisibility(getLogin() != null && getLogin().showCityState() ? View.VISIBLE : View.GONE);

        ViewCompat.setElevation(mAvatarHolder, 2f);

        Answers.getInstance().logCustom(new CustomEvent("ui.profile-controller"));
    }

    @Override
    public void setLoading(boolean isLoading) {
        super.setLoading(isLoading);
        // The whole profile layout is hidden while a load is running.
        mRootView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void loadData() {
        loadData(false);
    }

    protected void loadData(boolean forceReload) {
        // Cached data skips the request unless a reload is forced.
        if (mUserData != null && !forceReload) return;

        setLoading(true);
        CampusConfig.getInstance(this).getUserProfile(mUserId, new ActivityHandledDataRequestCallback<BaseResponse<BasicInformationDTO>>(this, this) {
            @Override
            public void onHandledResult(BaseResponse<BasicInformationDTO> result) {
                // Only the first element of the response body is used as the profile.
                setData(true, result.body[0]);
            }

            @Override
            public void onHandledException(Exception ex) {
                // On failure null is passed, which only ends the loading state and leaves the
                // views unchanged.
                setData(true, null);
            }
        });
    }

    private void setData(boolean first, BasicInformationDTO userData) {
        // Loading is cleared before the null check so that the failure path also leaves the
        // loading state.
        setLoading(false);
        if (userData == null) return;

        this.mUserData = userData;

        // The two arrays are parallel: the code at index i belongs to the country name at index i.
        List<String> countriesCodes = Arrays.asList(getResources().getStringArray(R.array.country_codes));
        List<String> countriesNames = Arrays.asList(getResources().getStringArray(R.array.country));

        mProfileNameView.setText(mUserData.getReadableName());
        mProfileCityView.setText(mUserData.getFormattedCityState());
        if (mUserData.picture_thumbnail_url != null) {
            mProfilePictureView.getImageThumbByEntryIdWithPosterName(mUserData.picture_thumbnail_url, 100, 100, mUserData.firstname);
        } else {
            mProfilePictureView.getImageThumbByEntryIdWithPosterName(mUserData.picture, 100, 100, mUserData.firstname);
        }
        // Example: if the stored country equals the code at index 5, the name at index 5 is shown;
        // a value that is not in the code list is shown as it is.
        mProfileCountryView.setText(countriesCodes.contains(mUserData.country) ? countriesNames.get(countriesCodes.indexOf(mUserData.country)) : mUserData.country);

        mProfileCountryView.setVisibility(getCampusConfig().getSession() != null && getCampusConfig().getSession().showCountry() ? View.VISIBLE : View.GONE);
        mAddContactContainer.setVisibility(isSelfProfile() ? View.GONE : View.VISIBLE);
        // The picture edit button is always hidden, which matches the empty click handler.
        mProfilePictureEditButton.setVisibility(View.GONE);
        mEditBasicInfoContainer.setVisibility(isSelfProfile() ? View.VISIBLE : View.GONE);

        mProfileContainer.setVisibility(View.VISIBLE);
        // -1 marks that no pages exist yet, so the size check below always differs on the first
        // call.
        int oldPageCount = mPages == null ? -1 : mPages.size();
        // Gives four tabs on the own profile (wall, about me, media, contacts), three for a
        // contact (wall, about, contacts), and only about for anyone else.
        initPagesData(!isSelfProfile() && !mUserData.isContact());
        // The adapter and tab strip are attached on the first load and whenever the page set
        // changes. Other calls reuse the adapter, which reads mPages as it stands.
        if (first || mPages.size() != oldPageCount) {
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setAdapter(new ProfilePageAdapter(getSupportFragmentManager()));
            // A rebuilt adapter always starts on the first tab, and the tab strip is re-attached
            // so it shows the new titles.
            mViewPager.setCurrentItem(0);
            mPagerSlidingTabStrip.setViewPager(mViewPager);
        }

        updateButtonsVisibility();

        // The button starts disabled and is enabled again only for the "approve" state and for
        // unknown states, which are the cases where onContactActionClick sends a request.
        if (!isSelfProfile() && !TextUtils.isEmpty(mUserData.profile_request_state)) {
            mContactActionButton.setEnabled(false);

            if (mUserData.isContact()) {
                mAddContactIconView.setImageResource(R.drawable.icon_contact_added);
                mAddContactTextView.setText(R.string.profile_contact_added);
            } else {
                // Compared ignoring case, which matches the lower-casing done in
                // onContactActionClick.
                if (mUserData.profile_request_state.equalsIgnoreCase("approve")) {
                    mAddContactIconView.setImageResource(R.drawable.icon_add_contact);
                    mAddContactTextView.setText(R.string.profile_approve_request);
                    mContactActionButton.setEnabled(true);
                } else if (mUserData.profile_request_state.equalsIgnoreCase("sent")) {
                    mAddContactIconView.setImageResource(R.drawable.icon_contact_request_sent);
                    mAddContactTextView.setText(R.string.profile_request_sent);
                } else {
                    mAddContactIconView.setImageResource(R.drawable.icon_add_contact);
                    mAddContactTextView.setText(R.string.profile_add_contact);
                    mContactActionButton.setEnabled(true);
                }
            }
        }
    }

    private boolean isSelfProfile() {
        // The profile counts as the user's own when mUserId equals the signed-in user's ID.
        return CampusConfig.getInstance(this).getUserId() == mUserId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_logout) {
            // Logs out first, then starts the login screen in a new task that clears the current
            // one, so Back cannot return here.
            CampusConfig.getInstance(getApplicationContext()).getLoginController().logout();

            Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("extra_skip_login", true);

            startActivity(i);
        }
    }

    @Override
    public void setEmptyView(String emptyMessage) {
        // No empty view.
    }

    @Override
    public void handleResult(int requestCode, MediaFile mediaFile) {
        // A null file, such as a cancelled pick, is ignored.
        if (mediaFile == null) return;

        if (mMediaUploadRequest) {
            // Upload flow in two steps: a fresh pick opens the gallery details screen, and when
            // that screen returns under ACTION_ATTACH_MEDIA_FILE the file is queued for upload.
            if (requestCode == ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE) {
                PubnubControllerV2.getInstance(this).addTask(new PubnubTask(mediaFile, new MediaUploadPendingTask(this, mediaFile), true));
            } else {
                startActivityForResult(ImageGalleryDetailsActivityAutoBundle.builder(mediaFile).build(this), ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE);
            }
        } else {
            // Shows the local file at once as a preview, with memory and disk caching turned off
            // for this image.
            ImageLoader.getInstance().displayImage(mediaFile.getUri(), mProfilePictureView, new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build());
            mProfilePictureLoadingView.setVisibility(View.VISIBLE);

            // Subscribes and requests the picture update; the ProfileUpdateEvent that follows
            // hides the loading indicator and sets the final picture.
            PubnubController instance = PubnubController.getInstance(this);
            instance.subscribe();
            instance.requestPendingProfileUpdate(mediaFile, mUserData);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code that returns RESULT_OK refreshes the header; the profile is replaced
        // only when the result carries EXTRA_PROFILE.
        if (resultCode == RESULT_OK) {
            if (data != null && data.hasExtra(EXTRA_PROFILE)) {
                mUserData = (BasicInformationDTO) data.getSerializableExtra(EXTRA_PROFILE);
            }

            // Without a returned profile the current data is redrawn, and if none has loaded yet
            // setData does nothing.
            setData(false, mUserData);
        }
    }

    /**
     * Rebuilds the tab list from scratch, so its size tells setData whether the adapter must be
     * recreated.
     */
    private void initPagesData(boolean showAboutOnly) {
        mPages = new ArrayList<>();

        if (showAboutOnly) {
            mPages.add(R.string.profile_page_about);
        } else {
            mPages.add(R.string.profile_page_wall);
            mPages.add(isSelfProfile() ? R.string.profile_page_about_me : R.string.profile_page_about);
            if (isSelfProfile()) mPages.add(R.string.profile_page_media);
            mPages.add(R.string.profile_page_contacts);
        }

        // Made unmodifiable because the adapter reads this list directly while the pager is
        // showing.
        mPages = Collections.unmodifiableList(mPages);
    }

    @Override
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        super.onEvent(event);
        // Re-applies the online or offline look to the edit and contact controls whenever
        // connectivity changes.
        updateButtonsVisibility();
    }

    public void onEvent(@NonNull ProfileUpdateEvent event) {
        // The view's post runs the update on the UI thread; the null check skips events that
        // arrive before the views are bound.
        if (mProfilePictureLoadingView != null) mProfilePictureLoadingView.post(() -> {
            mProfilePictureLoadingView.setVisibility(View.GONE);
            if (mUserData != null && event.profile != null) {
                // Copies only the new picture into the cached profile and reloads the avatar from
                // it.
                mUserData.picture = event.profile.picture;
                mProfilePictureView.getImageThumbByEntryIdWithPosterName(mUserData.picture, 100, 100, mUserData.firstname);
            }
        });
    }

    private void updateButtonsVisibility() {
        // Skips the view changes once the activity is finishing.
        if (isFinishing()) return;

        if (Utils.isOnline(this)) {
            mEditInfoLabelView.setTextColor(ContextCompat.getColor(this, R.color.link_color));
            mEditInfoIconView.getDrawable().clearColorFilter();
            mPictureEditIconView.getDrawable().clearColorFilter();

            mContactActionButton.setClickable(true);
            ((View) mContactActionButton.getParent()).findViewById(R.id.disabled_popover).setVisibility(View.GONE);
            // The picture spinner stays visible only while PubnubController still has a pending
            // profile update task.
            mProfilePictureLoadingView.setVisibility(!PubnubController.getInstance(this).hasPendingProfileUpdateTask() ? View.GONE : View.VISIBLE);
        } else {
            mEditInfoLabelView.setTextColor(ContextCompat.getColor(this, R.color.disabled_button_color));
            // SRC_IN recolors the icon's opaque pixels with the disabled color; going online
            // clears the filter again.
            mEditInfoIconView.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
            mPictureEditIconView.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);

            mContactActionButton.setClickable(false);
            ((View) mContactActionButton.getParent()).findViewById(R.id.disabled_popover).setVisibility(View.VISIBLE);
            mProfilePictureLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ProfileActivityAutoBundle.pack(this, outState);
    }

    /**
     * Reads mPages and mUserData from the activity each time it is asked, so it reflects the
     * latest setData.
     */
    private class ProfilePageAdapter extends FragmentStatePagerAdapter {

        public ProfilePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (mPages.get(position)) {
                case R.string.profile_page_about:
                case R.string.profile_page_about_me:
                    return ProfileAboutFragmentAutoBundle.builder(mUserData).build();
                case R.string.profile_page_contacts:
                case R.string.profile_page_media:
                    // Media and contacts share one case, and position decides between them: any
                    // position before the last gives media, and the last gives contacts. Example:
                    // own profile, count 4: position 2 gives 3 > 2, so media, and position 3 gives
                    // contacts; for a contact's profile, contacts is at 2 with count 3, which
                    // gives contacts.
                    return getCount() - 1 > position ? new ProfileMediaFragment()
                            : ProfileContactsFragmentAutoBundle.builder(mUserId).build();
                case R.string.profile_page_wall:
                    Fragment fragment = new WallFragment();
                    Bundle arguments = new Bundle();
                    // The wall is set up for this user's profile and ordered by most recent posts.
                    arguments.putInt("wall_tid", mUserId);
                    arguments.putString("wall_type", "profile");
                    arguments.putString("order_by", "recent");
                    fragment.setArguments(arguments);
                    return fragment;
            }

            // A page ID that matches no case gets an empty fragment.
            return new EmptyFragment();
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each stored ID is a string resource, so it resolves directly to the tab title.
            return getString(mPages.get(position));
        }
    }

}
