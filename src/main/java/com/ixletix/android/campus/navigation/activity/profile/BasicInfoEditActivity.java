/*
 * Edits a profile's first name, last name, city, state and country. onCreate reads the profile
 * from saved state or the launch intent, builds index-aligned state and country lists from
 * string-array resources, and shows or hides fields by the login and session flags; setData then
 * copies the profile into the views. The toolbar save button leads to onClick, which writes the
 * view values back into the same object and checks the last name. It then passes the object to
 * updateUserProfile and returns it to the caller as "extra_profile" with RESULT_OK.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicInfoEditActivity extends AbstractToolsActivity implements View.OnClickListener {

    private static final String TAG = BasicInfoEditActivity.class.getSimpleName();
    public static final int ACTION_EDIT_BASIC_DATA = 301;
    @BindView(R.id.country_spinner) protected Spinner mCountrySelectSpinner;
    @BindView(R.id.state_spinner) protected Spinner mStateSelectSpinner;
    @BindView(R.id.last_name) protected TextView mLastNameView;
    @BindView(R.id.last_name_field) protected EditText mLastNameInputView;
    @BindView(R.id.city_field) protected EditText mCityView;
    @BindView(R.id.city_label) protected View mCityLabelView;
    @BindView(R.id.first_name_field) protected EditText mFirstNameView;
    @BindView(R.id.state_label) protected View mStateLabelView;
    /**
     * Profile being edited. It is filled by the bundle helper in onCreate and rewritten in place
     * by setData's country lookup and by onClick, and pack throws if it is null.
     */
    @AutoBundleField public BasicInformationDTO mUserData;

    /**
     * Country display names; position p pairs with mCountryCodes.get(p), which onClick reads using
     * the spinner position.
     */
    private List<String> mCountries;
    private List<String> mCountryCodes;
    /**
     * State codes, prefixed with "" so that position 0 is a blank "no state" row; mStateNames is
     * prefixed the same way so both lists stay index-aligned.
     */
    private List<String> mStates;
    private List<String> mStateNames;
    /**
     * Maps alternate country values to the value that setData then looks up in the country lists.
     */
    private Map<String, String> mDuplicateCountryMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_basic_info_edit);
        ButterKnife.bind(this);
        // A recreated activity reads the bundle that onSaveInstanceState packed, and a first
        // launch reads the intent extras. The Bundle overload throws IllegalStateException when
        // the key is missing. The Intent overload skips binding when there are no extras, leaving
        // mUserData null for setData to log.
        if (savedInstanceState != null) {
            BasicInfoEditActivityAutoBundle.bind(this, savedInstanceState);
        } else {
            BasicInfoEditActivityAutoBundle.bind(this, getIntent());
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        // The button is inflated without a parent and registered under R.id.toolbar_save with this
        // as listener, which is the id onClick matches.
        View saveButton = LayoutInflater.from(this).inflate(R.layout.toolbar_profile_save_button, null, false);
        TextView saveTextView = (TextView) saveButton.findViewById(R.id.text);
        saveTextView.setText(R.string.profile_save);
        addToolbarButton(saveButton, R.id.toolbar_save, this);

        // Both state lists receive the blank entry first, so a code at resource index 0 lands at
        // position 1 and its name also lands at position 1.
        mStates = new ArrayList<>();
        mStates.add("");
        mStates.addAll(Arrays.asList(getResources().getStringArray(R.array.state_codes)));
        mStateNames = new ArrayList<>();
        mStateNames.add("");
        mStateNames.addAll(Arrays.asList(getResources().getStringArray(R.array.state_names)));
        mCountries = Arrays.asList(getResources().getStringArray(R.array.country));
        mCountryCodes = Arrays.asList(getResources().getStringArray(R.array.country_codes));
        loadDuplicateCountryMap();
        // The state spinner shows codes in the collapsed view and names in the dropdown; the
        // country spinner shows names in both.
        mStateSelectSpinner.setAdapter(new StateSelectAdapter(this, mStates, mStateNames));
        mCountrySelectSpinner.setAdapter(new StateSelectAdapter(this, mCountries));
        // City and state show only when a login exists and allows them. For the last name, exactly
        // one of the editable field and the read-only text is visible, chosen by canEditLastName.
        mStateSelectSpinner.setVisibility(getLogin() != null && getLogin().showCityState() ? View.VISIBLE : View.GONE);
        mStateLabelView.setVisibility(getLogin() != null && getLogin().showCityState() ? View.VISIBLE : View.GONE);
        mCityView.setVisibility(getLogin() != null && getLogin().showCityState() ? View.VISIBLE : View.GONE);
        mCityLabelView.setVisibility(getLogin() != null && getLogin().showCityState() ? View.VISIBLE : View.GONE);
        mLastNameInputView.setVisibility(getLogin() != null && getLogin().canEditLastName() ? View.VISIBLE : View.GONE);
        mLastNameView.setVisibility(getLogin() != null && getLogin().canEditLastName() ? View.GONE : View.VISIBLE);
        setData();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setEmptyView(String message) {

    }

    /**
     * Pairs the two arrays by index, so a shorter codes array throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last code.
     */
    private void loadDuplicateCountryMap() {
        String[] countryList = getResources().getStringArray(R.array.duplicate_country);
        String[] countryCodeList = getResources().getStringArray(R.array.duplicate_country_codes);
        mDuplicateCountryMap = new HashMap<>();
        for (int i = 0; i < countryList.length; i++) {
            mDuplicateCountryMap.put(countryList[i], countryCodeList[i]);
        }
    }

    private void setData() {
        if (mUserData == null) {
            CampusLogger.logE(TAG, "Empty user's data");
            return;
        }
        mFirstNameView.setText(mUserData.firstname != null ? mUserData.firstname : "");
        mLastNameView.setText(mUserData.lastname != null ? mUserData.lastname : "");
        mLastNameInputView.setText(mUserData.lastname != null ? mUserData.lastname : "");
        mCityView.setText(mUserData.city != null ? mUserData.city : "");
        // Selects the state only when the stored value is one of the codes; otherwise the spinner
        // keeps its default first row, the blank entry.
        if (!TextUtils.isEmpty(mUserData.state) && mStates.contains(mUserData.state)) {
            mStateSelectSpinner.setSelection(mStates.indexOf(mUserData.state));
        }

        // Country visibility follows the session's showCountry flag rather than the login flags
        // used in onCreate.
        mCountrySelectSpinner.setVisibility(getCampusConfig().getSession() != null && getCampusConfig().getSession().showCountry() ?
                View.VISIBLE : View.GONE);
        // The stored country is first normalised in mUserData itself, then matched against codes
        // before names. Because neither list is prefixed, a match at index 4 in either list
        // selects position 4.
        if (!TextUtils.isEmpty(mUserData.country)) {
            if (mDuplicateCountryMap.containsKey(mUserData.country)) {
                mUserData.country = mDuplicateCountryMap.get(mUserData.country);
            }
            if (mCountryCodes.contains(mUserData.country) || mCountries.contains(mUserData.country)) {
                List<String> spinnerList = mCountryCodes.contains(mUserData.country) ? mCountryCodes : mCountries;
                mCountrySelectSpinner.setSelection(spinnerList.indexOf(mUserData.country));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Field values are copied before the last-name check, so on a failed check mUserData
        // already holds the edits, but nothing is sent and the screen stays open.
        if (view.getId() == R.id.toolbar_save) {
            mUserData.firstname = mFirstNameView.getText().toString();
            mUserData.city = mCityView.getText().toString();
            // Stores the state code, or "" when the blank row is selected, only while the state
            // spinner is shown.
            if (mStateSelectSpinner.getVisibility() == View.VISIBLE) {
                // The selected item comes from mStates, so this is the code, not the name shown in
                // the dropdown.
                mUserData.state = (String) mStateSelectSpinner.getSelectedItem();
            }
            // Takes the code at the selected position only while the country spinner is shown.
            if (mCountrySelectSpinner.getVisibility() == View.VISIBLE) {
                mUserData.country = mCountryCodes.get(mCountrySelectSpinner.getSelectedItemPosition());
            }
            // The input is read even when hidden; setData pre-filled it with the existing last
            // name, so a hidden field carries the old value back.
            mUserData.lastname = mLastNameInputView.getText().toString();
            if (getLogin() != null && getLogin().canEditLastName() && TextUtils.isEmpty(mUserData.lastname)) {
                Toast.makeText(this, R.string.profile_edit_last_name_empty_error, Toast.LENGTH_LONG).show();
                return;
            }
            // The result is set and the screen finishes right after this call; the success
            // callback does nothing.
            CampusConfig.getInstance(this)
                    .updateUserProfile(true, mUserData, new HandledDataRequestCallback<BaseResponse<StatusDTO>>() {
                        @Override
                        public void onSuccess(BaseResponse<StatusDTO> body) {
                        }
                    });
            Intent intent = new Intent();
            intent.putExtra("extra_profile", mUserData);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Stores the annotated field in outState so a recreated activity takes the savedInstanceState
     * branch in onCreate.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AutoBundle.pack(this, outState);
    }

    /**
     * Both item views are inflated by hand, so the resource id passed to super is 0. Without
     * dropDownItems, the dropdown shows the items themselves.
     */
    private class StateSelectAdapter extends ArrayAdapter<String> {

        private List<String> dropDownItems;

        public StateSelectAdapter(Context context, List<String> states) {
            super(context, 0, states);
        }

        public StateSelectAdapter(Context context, List<String> states, List<String> dropDownItems) {
            super(context, 0, states);
            this.dropDownItems = dropDownItems;
        }

        @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Tags keep a recycled view from being reused in the other layout, since the dropdown
            // and the collapsed view inflate different layouts.
            if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
                convertView.setTag("DROPDOWN");
            }
            ((TextView) convertView.findViewById(android.R.id.text1))
                    .setText(dropDownItems != null && dropDownItems.size() > position
                            ? dropDownItems.get(position) : getItem(position));
            return convertView;
        }

        /**
         * The collapsed view always shows the item, which is the state code for the state spinner.
         */
        @NonNull @Override public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.view_spinner_item, parent, false);
                convertView.setTag("NON_DROPDOWN");
            }
            ((TextView) convertView.findViewById(android.R.id.text1))
                    .setText(getItem(position));
            return convertView;
        }
    }
}
