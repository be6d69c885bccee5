/*
 * Renders a user's About page from a BasicInformationDTO taken from the arguments, hiding each
 * labelled row whose value is empty. loadData does all the drawing and can run again: after a
 * successful edit it is called with the returned profile, and setSections clears the old sections
 * first. The edit button shows only on the viewer's own profile; onResume recolors it for
 * connectivity, and a tap starts the edit screen for a result only when online.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.profile.Availability;
import com.ixletix.android.campus.model.profile.ContactAvailability;
import com.ixletix.android.campus.navigation.activity.profile.InfoEditActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.InformationDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.profile.MultiSectionInformationView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.Map;

/**
 * About page of a profile: contacts, messengers, availability, courses, groups and the personal
 * and educational sections. On one's own profile the edit button opens InfoEditActivity.
 */
public class ProfileAboutFragment extends BaseFragment {

    /**
     * Matched in onActivityResult to recognize the edit screen's reply.
     */
    private static final int REQUEST_EDIT_INFO = 302;

    @BindView(R.id.edit_about_info) protected View mEditAboutInfoButton;
    @BindView(R.id.phone_container) protected View mPhoneContainer;
    @BindView(R.id.email_container) protected View mEmailContainer;
    @BindView(R.id.availability_container) protected View mAvailabilityContainer;
    @BindView(R.id.profile_phone) protected TextView mProfilePhoneView;
    @BindView(R.id.profile_email) protected TextView mProfileEmailView;
    @BindView(R.id.profile_website) protected TextView mProfileWebsiteView;
    @BindView(R.id.profile_availability) protected TextView mProfileAvailabilityView;
    @BindView(R.id.profile_social_groups) protected TextView mProfileSocialGroupView;
    @BindView(R.id.profile_courses) protected TextView mProfileCoursesView;
    @BindView(R.id.profile_yahoo) protected TextView mProfileYahooView;
    @BindView(R.id.profile_gtalk) protected TextView mProfileGtalkView;
    @BindView(R.id.profile_aim) protected TextView mProfileAimView;
    @BindView(R.id.profile_msn) protected TextView mProfileMsnView;
    @BindView(R.id.profile_linkedin) protected TextView mProfileLinkedinView;
    @BindView(R.id.profile_twitter) protected TextView mProfileTwitterView;
    @BindView(R.id.edit_info_label) protected TextView mEditInfoLabelView;
    @BindView(R.id.profile_skype) protected TextView mProfileSkypeView;
    @BindView(R.id.edit_info_icon) protected ImageView mEditInfoIconView;
    @BindView(R.id.multi_section_group) protected LinearLayout mMultiSectionGroup;

    /**
     * Bound from the arguments in onCreate and replaced by the edited profile when the edit screen
     * returns one.
     */
    @AutoBundleField
    public BasicInformationDTO mUserProfile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProfileAboutFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        loadData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connectivity can change while the screen is away, so the edit button is recolored on
        // every resume.
        updateEditButton();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(false);
        // With no profile every row keeps its layout default, and the loading state is already
        // cleared.
        if (mUserProfile == null) {
            return;
        }
        setField(mProfilePhoneView, mUserProfile.contact_phone);
        setField(mProfileEmailView, mUserProfile.contact_email);
        setField(mProfileWebsiteView, mUserProfile.contact_url);
        setField(mProfileLinkedinView, mUserProfile.contact_linkedin);
        setField(mProfileTwitterView, mUserProfile.contact_twitter);
        setField(mProfileSkypeView, mUserProfile.contact_skype);
        setField(mProfileGtalkView, mUserProfile.contact_gtalk);
        setField(mProfileYahooView, mUserProfile.contact_yahoo);
        setField(mProfileMsnView, mUserProfile.contact_msn);
        setField(mProfileAimView, mUserProfile.contact_aim);
        setHtmlField(mProfileCoursesView, mUserProfile.courses);
        setHtmlField(mProfileSocialGroupView, mUserProfile.social_groups);
        // Availability text is built only when the profile has some; otherwise null hides the row.
        setField(mProfileAvailabilityView,
                mUserProfile.hasAvailability() ? getAvailabilityText(mUserProfile.getConvertedContactAvailability()) : null);
        setSections();
        // The edit button is visible only when the profile's userid is the signed-in user's.
        mEditAboutInfoButton.setVisibility(isSameUser(mUserProfile.userid) ? View.VISIBLE : View.GONE);
    }

    /**
     * Each value sits in a labelled row (its parent), which is hidden when the value is empty.
     */
    private void setField(TextView textView, CharSequence text) {
        textView.setText(text);
        ((View) textView.getParent()).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty or null value is passed through unchanged so the row hides; anything else is parsed
     * as HTML before being shown.
     */
    private void setHtmlField(TextView textView, String html) {
        setField(textView, TextUtils.isEmpty(html) ? html : Html.fromHtml(html));
    }

    /**
     * Joins up to two labelled lines. For example, with preferred days and no additional
     * availability the result is one line; with both it is two lines split by a newline; with
     * neither it is empty, and setField then hides the row.
     */
    private String getAvailabilityText(ContactAvailability availability) {
        StringBuilder builder = new StringBuilder();
        appendAvailability(builder, R.string.profile_about_preferred_availability, availability.getPreferredAvailability());
        appendAvailability(builder, R.string.profile_about_additional_availability, availability.getAdditionalAvailability());
        return builder.toString();
    }

    private void appendAvailability(StringBuilder builder, int labelResId, Availability availability) {
        // A null availability or one with no days adds nothing, even when start and end times are
        // set.
        if (availability == null || TextUtils.isEmpty(availability.getDaysAsString())) {
            return;
        }
        // The newline goes only between entries, never before the first one.
        if (builder.length() > 0) {
            builder.append('\n');
        }
        // The label string is formatted with the days, then the start time, then the end time.
        builder.append(getString(labelResId, availability.getDaysAsString(),
                availability.getTimeStart(), availability.getTimeEnd()));
    }

    private void setSections() {
        // Clearing first keeps a reload after an edit from adding the sections a second time.
        mMultiSectionGroup.removeAllViews();
        LoginResponse session = CampusConfig.getInstance(getActivity()).getSession();
        // Category titles come from the session; a missing session or missing categories leaves
        // the map null, and the default titles are used.
        Map<Integer, String> categories = session != null && session.hasUserInfoCategories() ? session.getUserInfoCategories() : null;
        if (mUserProfile.hasPersonalInformation()) {
            // Only the first entry of personal_info is shown; 3 is the key used to look up this
            // section's title in the session categories.
            addSection(categories, 3, R.string.profile_about_personal_information, mUserProfile.personal_info[0]);
        }
        if (mUserProfile.hasEducationalInformation()) {
            // Only the first entry of educational_info is shown, with 5 as its title key.
            addSection(categories, 5, R.string.profile_about_educational_information, mUserProfile.educational_info[0]);
        }
    }

    private void addSection(Map<Integer, String> categories, int categoryId, int defaultTitleResId, InformationDTO information) {
        TextView titleView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_profile_about_section_title, mMultiSectionGroup, false);
        // Uses the session's title for this category when the map has one; otherwise it falls back
        // to the string resource.
        titleView.setText(categories != null && categories.containsKey(categoryId) ? categories.get(categoryId) : getString(defaultTitleResId));
        mMultiSectionGroup.addView(titleView);
        MultiSectionInformationView sectionView = new MultiSectionInformationView(getActivity());
        sectionView.setInformation(information);
        mMultiSectionGroup.addView(sectionView);
    }

    private void updateEditButton() {
        // Skips recoloring while the views are not bound.
        if (mEditInfoLabelView == null) {
            return;
        }
        boolean online = Utils.isOnline(getActivity());
        // Offline turns the label and icon to the disabled color; the button stays visible but
        // greyed out.
        int color = ContextCompat.getColor(getActivity(), online ? R.color.link_color : R.color.disabled_button_color);
        mEditInfoLabelView.setTextColor(color);
        mEditInfoIconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @OnClick(R.id.edit_about_info)
    protected void onEditAboutInfoClicked() {
        // Repeats the ownership check and also refuses while offline, because the greyed button
        // can still be tapped.
        if (mUserProfile == null || !isSameUser(mUserProfile.userid) || !Utils.isOnline(getActivity())) {
            return;
        }
        startActivityForResult(InfoEditActivityAutoBundle.builder(mUserProfile).build(getActivity()), REQUEST_EDIT_INFO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to this request that carries a profile extra replaces the shown
        // profile; cancel or a missing extra keeps the old one.
        if (requestCode == REQUEST_EDIT_INFO && resultCode == Activity.RESULT_OK
                && data != null && data.hasExtra(ProfileActivity.EXTRA_PROFILE)) {
            mUserProfile = (BasicInformationDTO) data.getSerializableExtra(ProfileActivity.EXTRA_PROFILE);
            // Passing null is fine here because loadData does not read the bundle; it redraws
            // every row and section.
            loadData(null);
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.profile_page_about);
    }
}
