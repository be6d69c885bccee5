/*
 * Shows and edits a profile's contact fields, its first personal and educational information
 * entries, and its weekly availability. onCreate binds the profile from saved state or the intent
 * and finishes at once if it is null. A save button is added only when the profile's userid is the
 * current user's. onResume calls setData, which fills the views and replaces the section titles
 * from the session's categories. Saving copies the views back into the profile, sends it with the
 * availability through updateUserProfile, and returns it as "extra_profile" with RESULT_OK.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.profile.ContactAvailability;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.view.profile.MultiSectionInformationView;
import com.ixletix.android.campus.view.profile.WeekDaySelectView;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.Map;

public class InfoEditActivity extends AbstractToolsActivity implements View.OnClickListener {

    public static final int ACTION_EDIT_DATA = 302;
    @BindView(R.id.skype_field) protected EditText mSkypeInput;
    @BindView(R.id.social_groups_field) protected TextView mSocialGroupsFieldView;
    @BindView(R.id.linkedin_field) protected EditText mLinkedInInput;
    @BindView(R.id.preferred_availability_select) protected WeekDaySelectView mPreferredAvailabilitySelect;
    @BindView(R.id.aim_field) protected EditText mAimInput;
    @BindView(R.id.courses_label) protected View mCoursesLabelView;
    @BindView(R.id.gtalk_field) protected EditText mGtalkInput;
    @BindView(R.id.yahoo_field) protected EditText mYahooField;
    @BindView(R.id.personal_information_title_view) protected TextView mPersonalInformationTitleView;
    @BindView(R.id.additional_availability_select) protected WeekDaySelectView mAdditionalAvailabilitySelect;
    @BindView(R.id.phone_field) protected EditText mPhoneInput;
    @BindView(R.id.email_field) protected EditText mEmailInput;
    /**
     * Profile shown and edited here. It is required by the AutoBundle helper and changes only in
     * saveAndFinish.
     */
    @AutoBundleField public BasicInformationDTO mUserProfile;
    @BindView(R.id.courses_field) protected TextView mCoursesFieldView;
    @BindView(R.id.educational_information_title_view) protected TextView mEducationalInformationTitleView;
    @BindView(R.id.website_field) protected EditText mWebsiteInput;
    @BindView(R.id.educational_information_view) protected MultiSectionInformationView mEducationalInformationView;
    @BindView(R.id.twitter_field) protected EditText mTwitterInput;
    @BindView(R.id.social_groups_label) protected View mSocialGroupsLabelView;
    @BindView(R.id.msn_field) protected EditText mMsnInput;
    @BindView(R.id.personal_information_view) protected MultiSectionInformationView mPersonalInformationView;

    @Override
    protected void loadData() {

    }

    @Override
    public void setEmptyView(String message) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info_edit);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            AutoBundle.bind(this, savedInstanceState);
        } else {
            AutoBundle.bind(this);
        }

        // Stops before the toolbar and listener setup when no profile arrived; setData also
        // returns early on null.
        if (mUserProfile == null) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        // Without this button no view carries R.id.toolbar_save, so other users' profiles can be
        // viewed but never saved.
        if (isSameUser(mUserProfile.userid)) {
            View saveButton = LayoutInflater.from(this).inflate(R.layout.toolbar_profile_save_button, null, false);
            TextView saveTextView = (TextView) saveButton.findViewById(R.id.text);
            saveTextView.setText(R.string.profile_save);
            addToolbarButton(saveButton, R.id.toolbar_save, this);
        }

        // The additional-day selector is enabled only while the preferred selector reports a
        // selection state above 0.
        mPreferredAvailabilitySelect.setOnDaySelectionStateChangeListener(
                selectionState -> mAdditionalAvailabilitySelect.setEnabled(selectionState > 0)
        );
    }

    /**
     * Runs on every resume, so the views are reloaded from mUserProfile, which holds only values
     * already saved.
     */
    @Override protected void onResume() {
        super.onResume();

        setData();
    }

    private void setData() {
        if (mUserProfile == null) {
            return;
        }
        mWebsiteInput.setText(mUserProfile.contact_url);
        mPhoneInput.setText(mUserProfile.contact_phone);
        mEmailInput.setText(mUserProfile.contact_email);
        mLinkedInInput.setText(mUserProfile.contact_linkedin);
        mTwitterInput.setText(mUserProfile.contact_twitter);
        mSkypeInput.setText(mUserProfile.contact_skype);
        mGtalkInput.setText(mUserProfile.contact_gtalk);
        mYahooField.setText(mUserProfile.contact_yahoo);
        mMsnInput.setText(mUserProfile.contact_msn);
        mAimInput.setText(mUserProfile.contact_aim);

        // Only entry 0 of each information array is displayed and later written back.
        if (mUserProfile.hasPersonalInformation()) {
            mPersonalInformationView.setInformation(mUserProfile.personal_info[0]);
        };
        if (mUserProfile.hasEducationalInformation()) {
            mEducationalInformationView.setInformation(mUserProfile.educational_info[0]);
        }
        // Non-empty values are stripped of HTML markup, so "<b>Math</b>" shows as "Math"; empty or
        // null values are passed through unchanged.
        mCoursesFieldView.setText(TextUtils.isEmpty(mUserProfile.courses) ? mUserProfile.courses :
                Html.fromHtml(mUserProfile.courses).toString());
        mSocialGroupsFieldView.setText(TextUtils.isEmpty(mUserProfile.social_groups) ? mUserProfile.social_groups :
                Html.fromHtml(mUserProfile.social_groups).toString());

        // Each label is hidden together with its field when the value is empty.
        mCoursesLabelView.setVisibility(TextUtils.isEmpty(mUserProfile.courses) ? View.GONE : View.VISIBLE);
        mCoursesFieldView.setVisibility(TextUtils.isEmpty(mUserProfile.courses) ? View.GONE : View.VISIBLE);
        mSocialGroupsLabelView.setVisibility(TextUtils.isEmpty(mUserProfile.social_groups) ? View.GONE : View.VISIBLE);
        mSocialGroupsFieldView.setVisibility(TextUtils.isEmpty(mUserProfile.social_groups) ? View.GONE : View.VISIBLE);

        if (mUserProfile.hasAvailability()) {
            ContactAvailability availability = mUserProfile.getConvertedContactAvailability();
            mPreferredAvailabilitySelect.setAvailability(availability.getPreferredAvailability());
            mAdditionalAvailabilitySelect.setAvailability(availability.getAdditionalAvailability());
        }

        LoginResponse session = getCampusConfig().getSession();
        // Without categories, the early return keeps the default section titles.
        if (session == null || !session.hasUserInfoCategories()) {
            return;
        }
        Map<Integer, String> userInfoCategories = session.getUserInfoCategories();
        // A title is replaced only when its key is present; otherwise it keeps the layout's text.
        if (userInfoCategories.containsKey(3)) {
            mPersonalInformationTitleView.setText(userInfoCategories.get(3));
        }
        if (userInfoCategories.containsKey(5)) {
            mEducationalInformationTitleView.setText(userInfoCategories.get(5));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_save) {
            saveAndFinish();
        }
    }

    /**
     * Both overloads pack the profile, so whichever one the framework calls stores it.
     */
    @Override public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        AutoBundle.pack(this, outState);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AutoBundle.pack(this, outState);
    }

    /**
     * Only contact fields, the first information entries and availability are copied back; the
     * courses and social-group views are display-only.
     */
    private void saveAndFinish() {
        mUserProfile.contact_url = mWebsiteInput.getText().toString();
        mUserProfile.contact_phone = mPhoneInput.getText().toString();
        mUserProfile.contact_linkedin = mLinkedInInput.getText().toString();
        mUserProfile.contact_twitter = mTwitterInput.getText().toString();
        mUserProfile.contact_skype = mSkypeInput.getText().toString();
        mUserProfile.contact_gtalk = mGtalkInput.getText().toString();
        mUserProfile.contact_yahoo = mYahooField.getText().toString();
        mUserProfile.contact_msn = mMsnInput.getText().toString();
        mUserProfile.contact_aim = mAimInput.getText().toString();
        mUserProfile.contact_email = mEmailInput.getText().toString();

        // Each first slot is written only when its array is non-null with at least one slot.
        if (mUserProfile.personal_info != null && mUserProfile.personal_info.length > 0) {
            mUserProfile.personal_info[0] = mPersonalInformationView.getInformation();
        }
        if (mUserProfile.educational_info != null && mUserProfile.educational_info.length > 0) {
            mUserProfile.educational_info[0] = mEducationalInformationView.getInformation();
        }

        // The same availability object is stored in the profile and passed separately to the
        // update call.
        ContactAvailability availability = new ContactAvailability();
        availability.setPreferredAvailability(mPreferredAvailabilitySelect.getAvailability());
        availability.setAdditionalAvailability(mAdditionalAvailabilitySelect.getAvailability());
        mUserProfile.setAvailabilityFrom(availability);

        // The result is returned and the screen finishes without waiting on this request; the
        // success callback does nothing.
        getCampusConfig()
                .updateUserProfile(false, true, mUserProfile, availability,
                        new HandledDataRequestCallback<BaseResponse<StatusDTO>>() {
                            @Override public void onSuccess(BaseResponse<StatusDTO> body) {

                            }
                        });
        Intent intent = new Intent();
        intent.putExtra("extra_profile", mUserProfile);
        setResult(RESULT_OK, intent);
        finish();
    }
}
