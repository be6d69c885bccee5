/*
 * Help screen that lists the placement timeline statuses. On view creation it binds the list,
 * builds a fixed list of five PlacementStatus entries and shows them through
 * PlacementPortalStatusesAdapter, and the binding is released in onDestroyView.
 * PlacementPortalFragment opens this screen from its help button.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.placement.PlacementPortalStatusesAdapter;
import com.ixletix.android.campus.model.placement.PlacementStatus;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PlacementTimelineHelpFragment extends BaseFragment {
    public static final String TAG = "PlacementTimelineHelpFragment";

    @BindView(R.id.timeline_statuses)
    protected RecyclerView statusesList;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placement_timeline_help, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here rather than in onCreateView; onDestroyView relies on this having
        // run, since unbinder is otherwise null.
        unbinder = ButterKnife.bind(this, view);

        // The order of insertion is the display order: NOT_STARTED, PLACEMENT_IN_PROCESS,
        // PRECEPTOR_AGREED, APPROVED, HOLD.
        final List<PlacementStatus> statuses = new ArrayList<>();
        statuses.add(new PlacementStatus(PlacementPortalHelper.TimelineStatus.NOT_STARTED));
        statuses.add(new PlacementStatus(PlacementPortalHelper.TimelineStatus.PLACEMENT_IN_PROCESS));
        statuses.add(new PlacementStatus(PlacementPortalHelper.TimelineStatus.PRECEPTOR_AGREED));
        statuses.add(new PlacementStatus(PlacementPortalHelper.TimelineStatus.APPROVED));
        statuses.add(new PlacementStatus(PlacementPortalHelper.TimelineStatus.HOLD));

        final CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getActivity(), TAG);
        statusesList.setLayoutManager(manager);
        statusesList.setAdapter(new PlacementPortalStatusesAdapter(getContext(), statuses));
        statusesList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_activity_timeline_help);
    }

    @Override
    public void loadData(Bundle bundle) {
        // loading data in onViewCreated
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume so that it is restored when the screen comes back
        // into view.
        setTitle(getTitle());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears statusesList; a second call would throw from the binding.
        unbinder.unbind();
    }
}
