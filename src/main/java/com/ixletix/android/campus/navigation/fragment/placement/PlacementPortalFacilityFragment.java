/*
 * Fills the detail page of one site of one placement from the shared PlacementPortalHelper
 * singleton, using the two position arguments as indexes. loadData runs once the views are bound;
 * it writes each contact row and hides any optional row whose value is empty. It also keeps the
 * site's address, which a tap on the map image later passes to the host activity. The unbinder
 * obtained in onViewCreated is released in onDestroyView.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.apollo.fragment.SitesDetails;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.zalnevex.autobundle.AutoBundleField;

/**
 * One site of a placement: its address with a map, the supervisor, the placement specialist, the
 * faculty advisor and the site's website. Empty contact rows are hidden.
 */
public class PlacementPortalFacilityFragment extends BaseFragment {

    @BindView(R.id.facility_address) protected TextView facilityAddress;
    @BindView(R.id.preceptor_name) protected TextView supervisorName;
    @BindView(R.id.preceptor_title) protected TextView supervisorTitle;
    @BindView(R.id.supervisor_phone_container) protected View supervisorPhoneContainer;
    @BindView(R.id.supervisor_phone) protected TextView supervisorPhone;
    @BindView(R.id.supervisor_email_container) protected View supervisorEmailContainer;
    @BindView(R.id.supervisor_email) protected TextView supervisorEmail;
    @BindView(R.id.advisor_name) protected TextView advisorName;
    @BindView(R.id.advisor_email) protected TextView advisorEmail;
    @BindView(R.id.advisor_phone) protected TextView advisorPhone;
    @BindView(R.id.specialist_name) protected TextView specialistName;
    @BindView(R.id.specialist_email) protected TextView specialistEmail;
    @BindView(R.id.specialist_phone) protected TextView specialistPhone;
    @BindView(R.id.specialist_phone_container) protected View specialistPhoneContainer;
    @BindView(R.id.site_website) protected TextView website;
    @BindView(R.id.website_container) protected View websiteContainer;
    @BindView(R.id.faculty_advisor_container) protected View facultyAdvisorContainer;
    @BindView(R.id.facility_address_map) protected KalturaImage facilityAddressMap;

    /**
     * Index of the placement in the helper's data; the supervisor, specialist, advisor and title
     * are all looked up by this index alone.
     */
    @AutoBundleField
    public int mPlacementPosition;
    /**
     * Index of the site within that placement; it is used only to pick the site for the address,
     * map and website.
     */
    @AutoBundleField
    public int mFacilityPosition;

    /**
     * Stored in onViewCreated so onDestroyView can release the bound views; onDestroyView assumes
     * onViewCreated has already run.
     */
    private Unbinder mUnbinder;
    /**
     * Set on every loadData and read by onMapClick, which ignores the tap while it is empty.
     */
    private String mAddress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlacementPortalFacilityFragmentAutoBundle.bind(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placement_portal_facility, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before loadData, which writes to every bound view.
        mUnbinder = ButterKnife.bind(this, view);
        loadData(savedInstanceState);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        PlacementPortalHelper helper = PlacementPortalHelper.getInstance();
        SitesDetails site = helper.getSite(mPlacementPosition, mFacilityPosition);
        // Two forms of the address are built from the same site: the form with the true flag is
        // shown as text and kept for the map tap, and the form with false goes into the static map
        // URL.
        mAddress = helper.getSiteAddress(site, true);
        facilityAddress.setText(mAddress);
        facilityAddressMap.setImageUrl(helper.getStaticMapUrl(helper.getSiteAddress(site, false)),
                CampusConfig.getInstance(getActivity()).getImageLoader());

        // Supervisor details always use index 0 of the placement, so every site page of one
        // placement shows the same supervisor.
        String title = helper.getSupervisorCredentials(mPlacementPosition, 0);
        supervisorName.setText(helper.getSupervisorName(mPlacementPosition, 0));
        supervisorTitle.setText(title);
        // The title line is hidden when the credentials are empty; the supervisor name is shown
        // regardless.
        supervisorTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        setRow(supervisorPhoneContainer, supervisorPhone, helper.getSupervisorPhone(mPlacementPosition, 0));
        setRow(supervisorEmailContainer, supervisorEmail, helper.getSupervisorEmail(mPlacementPosition, 0));

        // The specialist's name and email are always shown; only the phone row can be hidden.
        specialistName.setText(helper.getSpecialistName(mPlacementPosition));
        specialistEmail.setText(helper.getSpecialistEmail(mPlacementPosition));
        setRow(specialistPhoneContainer, specialistPhone, helper.getSpecialistPhone(mPlacementPosition));

        String advisor = helper.getAdvisorName(mPlacementPosition);
        // The whole advisor block is hidden when the name is empty, even if an email or phone
        // exists; those texts are still set.
        facultyAdvisorContainer.setVisibility(TextUtils.isEmpty(advisor) ? View.GONE : View.VISIBLE);
        advisorName.setText(advisor);
        advisorEmail.setText(helper.getAdvisorEmail(mPlacementPosition));
        advisorPhone.setText(helper.getAdvisorPhone(mPlacementPosition));

        // The website row is hidden when the site has no link.
        setRow(websiteContainer, website, helper.getSiteLink(site));
        // The loading state is cleared only after every view is filled.
        setLoading(false);
    }

    /**
     * Writes the text and hides the container when the text is null or empty, so a missing value
     * removes its whole row, label included.
     */
    private void setRow(View container, TextView textView, String text) {
        textView.setText(text);
        container.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.facility_address_map)
    protected void onMapClick() {
        // Only a PlacementPortalActivity host receives the tap, and only once an address is known.
        if (getActivity() instanceof PlacementPortalActivity && !TextUtils.isEmpty(mAddress)) {
            ((PlacementPortalActivity) getActivity()).mapClick(mAddress);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super nulls the bound fields; a second call on the same unbinder would
        // throw.
        mUnbinder.unbind();
    }

    @Override
    protected String getTitle() {
        // The title is the placement's title, so all site pages of one placement share it.
        return PlacementPortalHelper.getInstance().getPlacementTitle(mPlacementPosition);
    }
}
