/*
 * Shows the invitees of one meeting in an expandable list, loading them from the network each time
 * the activity is created. onCreate reads the meeting id and course names from the arguments.
 * onViewCreated binds the recycler view and builds a fresh expandable item manager from any saved
 * state. onActivityCreated then calls loadData, which sends the meeting id through CampusConfig. A
 * successful response reaches setResult, which builds the adapter pair once per view and
 * afterwards only notifies it, while onSaveInstanceState writes the manager's expand state back
 * under a fixed key.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.MeetingMembersAdapter;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.meeting.MeetingInviteesDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.RecyclerViewGroupExpandListener;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.Arrays;
import java.util.List;

public class ScheduleInviteesListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener
{

    public static final String TAG = "SCHEDULE_INVITEES";
    /**
     * Bundle key under which the expandable item manager's state is saved in onSaveInstanceState
     * and read back in onViewCreated.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerSCHEDULE_INVITEESExpandableItemManager";

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private MeetingMembersAdapter mAdapter;

    private String mCourseName;
    private String mShortName;
    /**
     * Meeting id sent with the invitee request; it stays 0 when the fragment has no arguments.
     */
    private int mId;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

        // On a first creation the bundle is null, so the manager starts with no saved expand
        // state.
        final Parcelable eimSavedState =
                (savedInstanceState != null) ? savedInstanceState.getParcelable
                        (SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;

        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        // The new manager needs its own wrapped adapter, built by the next successful load.
        mAdapter = null;
        mWrappedAdapter = null;
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no options menu flagged, the framework does not call onCreateOptionsMenu for this
        // fragment.
        super.setHasOptionsMenu(false);
        loadData(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCourseName = getArguments().getString("course_fullname");
            mShortName = getArguments().getString("course_shortname");
            // getInt yields 0 when the key is missing.
            mId = getArguments().getInt("meeting_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER,
                    mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    protected String getTitle() {
        // getString needs the fragment attached to a context, so a detached fragment returns no
        // title instead.
        if (!isAdded()) {
            return null;
        }
        return getString(R.string.schedule_invitees_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.schedule_invitees_title);
    }

    @Override
    public void onRefresh() {
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void loadData(Bundle state) {
        getActivity().setTitle(R.string.schedule_invitees_title);
        setLoading(true);
        // The request can rely on mId because onCreate, which reads it, runs before
        // onActivityCreated.
        CampusConfig.getInstance(getActivity()).getMeetingInvitees(mId, new HandledDataRequestCallback<MeetingInviteesDTO[]>() {
            @Override
            public void onSuccess(MeetingInviteesDTO[] result) {
                setResult(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the loading indicator is turned off; the list keeps whatever
                // adapter it had.
                setLoading(false);
            }
        });
    }

    private void setResult(MeetingInviteesDTO[] dtoResults){
        setLoading(false);

        mRecyclerView.setAdapter(null);
        // A null result leaves the list with no adapter and the loading indicator off.
        if(dtoResults == null){
            return;
        }

        // Arrays.asList wraps the array without copying it, giving a fixed-size list.
        List<MeetingInviteesDTO> results = Arrays.asList(dtoResults);

        // The adapter and its expandable wrapper are built on the first non-null result for each view.
        // Later calls only send change notifications.
        if (mAdapter == null) {
            mAdapter = new MeetingMembersAdapter(getActivity(), results);
            // The wrapper returned here, not mAdapter itself, is what the recycler view is given
            // below.
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
            // set listeners
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
            // The group-expand listener receives both the recycler view and the manager that
            // raised the event.
            mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView,
                    mRecyclerViewExpandableItemManager));
            // set adapter
            mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        }

        // notify
        mWrappedAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean shouldHideAllToolbarButtons() {
        return true;
    }
}
