/*
 * Shows the signed-in user's placement portal: program track, preferred address with a map image,
 * support contacts and a timeline of placements. Once the view exists and a user UUID is stored,
 * it asks CampusConfig for placements; the callback hops to the UI thread and either fills the
 * views from the PlacementPortalHelper singleton or shows an empty-state message, and each outcome
 * is reported to AnalyticsManager. Tapping a timeline item or the help button swaps
 * fragment_container for a detail or help fragment on the back stack, while a map tap passes the
 * preferred address to a PlacementPortalActivity host. Views are bound in onCreateView and
 * released in onDestroyView, so late callbacks must check that they are still bound.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import com.ixletix.android.campus.adapters.placement.PlacementPortalTimelineAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.web.PlacementsLinkMovementMethod;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

public class PlacementPortalFragment extends BaseFragment {
    public static final String TAG = PlacementPortalHelper.class.getSimpleName();
    @BindView(R.id.placement_supervisor_contacts)
    protected TextView supportContacts;
    @BindView(R.id.placement_preferred_address)
    protected TextView preferredAddress;
    @BindView(R.id.placement_pref_address_map)
    protected KalturaImage preferredAddressMap;
    @BindView(R.id.placement_program_track)
    protected TextView mProgramTrack;
    @BindView(R.id.timeline)
    protected RecyclerView timeline;
    @BindView(R.id.empty_view)
    protected View mEmptyView;
    @BindView(R.id.program_track_container)
    protected View mProgramTrackContainer;

    private Unbinder unbinder;

    /**
     * The help fragment replaces this one and is pushed on the back stack under TAG, so Back
     * returns to the portal; commitAllowingStateLoss lets the commit proceed even after the
     * activity has saved its state.
     */
    @OnClick(R.id.help_button)
    @SuppressLint("CommitTransaction")
    public void onHelpButtonClick() {
        ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
                .replace(R.id.fragment_container, new PlacementTimelineHelpFragment()).
                addToBackStack(TAG).commitAllowingStateLoss();
    }

    @OnClick(R.id.placement_pref_address_map)
    public void onMapClick() {
        // Only a PlacementPortalActivity host can handle the map tap; under any other host the tap
        // does nothing.
        if (getActivity() instanceof PlacementPortalActivity) {
            ((PlacementPortalActivity) getActivity()).mapClick(PlacementPortalHelper.getInstance().getPreferredAddress());
        }
    }


    /**
     * position comes from the timeline adapter's click callback and is the only argument passed to
     * the info fragment's builder.
     */
    @SuppressLint("CommitTransaction")
    private void onPlacementClick(int position) {
        ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
                .replace(R.id.fragment_container, PlacementInfoFragmentAutoBundle.builder(position).build()).
                addToBackStack(TAG).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_placement_portal, container, false);
        // The Unbinder is kept so onDestroyView can clear every bound field and click listener.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String uuid = CampusConfig.getInstance(getContext()).getUserUUID();
        // Without a stored UUID no request is made: the loading state is never set and the views
        // keep their layout defaults.
        if (!TextUtils.isEmpty(uuid)) {
            loadPlacement(uuid);
        }
    }

    private void loadPlacement(final String uuid) {
        setLoading(true);
        CampusConfig.getInstance(getActivity()).getPlacements(new RequestResult() {
            @Override
            public void onSuccess() {
                // The request can finish after the fragment has left its activity; the guard
                // avoids calling getActivity() or getString() on a detached fragment.
                if (getActivity() != null && PlacementPortalFragment.this.isAdded()) {
                    // Views are only touched on the UI thread; runOnUiThread runs the code at once
                    // if the callback is already there.
                    getActivity().runOnUiThread(() -> setData());
                    // A null message marks a successful open in analytics; the error path passes
                    // the server message and the empty path passes the no-data text.
                    AnalyticsManager.placementsOpened(uuid, null);
                }
            }

            @Override
            public void onError(final String message) {
                if (getActivity() != null && PlacementPortalFragment.this.isAdded()) {
                    getActivity().runOnUiThread(() -> setEmptyResult(getString(R.string.placement_error_message)));
                    AnalyticsManager.placementsOpened(uuid, message);
                }
            }

            @Override
            public void onEmptyResult() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> setEmptyResult(getString(R.string.placement_no_data_message)));
                    AnalyticsManager.placementsOpened(uuid, getString(R.string.placement_no_data_message));
                }
            }
        });
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_activity_placement_portal);
    }

    @Override
    public void loadData(Bundle bundle) {
        // loading data in onViewCreated
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getTitle());
    }

    private void setData() {
        // setData runs from a posted runnable and may arrive after onDestroyView has nulled the
        // bound fields; checking one field is enough because unbind clears them all together.
        if (mProgramTrackContainer == null) {
            return;
        }

        final String programTrack = PlacementPortalHelper.getInstance().getProgramTrack();
        // An empty or null track hides the whole container, label included, rather than showing a
        // blank value.
        if (TextUtils.isEmpty(programTrack)) {
            mProgramTrackContainer.setVisibility(View.GONE);
        } else {
            mProgramTrackContainer.setVisibility(View.VISIBLE);
            mProgramTrack.setText(programTrack);
        }

        final String preferredAddr = PlacementPortalHelper.getInstance().getPreferredAddress();
        preferredAddress.setText(preferredAddr);
        // The support text is a formatted string resource filled with phone and email, parsed as
        // HTML, and made tappable by PlacementsLinkMovementMethod.
        supportContacts.setText(Utils.fromHtml(getString(R.string.placement_portal_support_contacts,
                PlacementPortalHelper.getInstance().getSupportPhone(getContext()),
                PlacementPortalHelper.getInstance().getSupportEmail(getContext()))));
        supportContacts.setMovementMethod(new PlacementsLinkMovementMethod());
        // The map URL is built from the same address shown in the text field, so the image and the
        // label always describe one place.
        preferredAddressMap.setImageUrl(PlacementPortalHelper.getInstance().getStaticMapUrl(preferredAddr),
                CampusConfig.getInstance(getActivity()).getImageLoader());

        final CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getActivity(), TAG);
        timeline.setLayoutManager(manager);

        // With nested scrolling off, the timeline does not run its own nested scroll and its
        // parent handles scrolling.
        timeline.setNestedScrollingEnabled(false);

        // Tapping a row calls onPlacementClick with the row position, which opens that placement's
        // detail fragment.
        timeline.setAdapter(new PlacementPortalTimelineAdapter(getContext(),
                PlacementPortalHelper.getInstance().getPlacements(),
                PlacementPortalHelper.getInstance().getProgramTrack(), this::onPlacementClick));

        timeline.getAdapter().notifyDataSetChanged();
        // The loading state ends only after every view has been filled.
        setLoading(false);
    }

    @Override
    public void setEmptyResult(String message) {
        // Both the error and the empty outcome go through here, so the loading state is cleared on
        // every path that does not reach setData.
        super.setEmptyResult(message);
        setLoading(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null; a second unbind would throw.
        unbinder.unbind();
    }

    /**
     * Callback for CampusConfig.getPlacements with one method per outcome; onSuccess carries no
     * data because setData reads the results from PlacementPortalHelper.
     */
    public interface RequestResult {
        void onSuccess();

        void onError(String message);

        void onEmptyResult();
    }
}
