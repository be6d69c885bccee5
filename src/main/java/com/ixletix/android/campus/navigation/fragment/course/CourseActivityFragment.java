/*
 * Shows a course's activity as an expandable list inside a swipe-to-refresh recycler, using the
 * course id from the arguments. Data is requested in onActivityCreated and again on each
 * pull-to-refresh. Cached and network responses both go through setData, which creates the adapter
 * once and afterwards only replaces its data. The expandable item manager wraps that adapter. Its
 * expand and collapse state is saved in onSaveInstanceState and restored when the view is rebuilt.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseActivityAdapter;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseActivityDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseActivityFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "COURSE_ACTIVITY";
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView.Adapter mWrappedAdapter;
    private CourseActivityAdapter mAdapter;

    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    /**
     * Stays 0 when there are no arguments or no "course_id" key, because getInt defaults to 0.
     */
    private int mId;

    public CourseActivityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mId = getArguments().getInt("course_id");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

        // On first creation there is no saved state, so the manager starts from its defaults.
        // After recreation it restores the previously expanded groups.
        final Parcelable eimSavedState = savedInstanceState != null ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        // mAdapter lives on the fragment instance and outlives the view. A recreated view
        // therefore gets a fresh wrapper from the new manager, attached to the new recycler. On
        // first creation both adapters are still null, and the recycler starts with no adapter
        // until setData runs.
        if (mAdapter != null) {
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
        }
        mRecyclerView.setAdapter(mWrappedAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_coursework);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);
        CampusConfig.getInstance(getActivity()).getCourseActivityRequest(mId, new FragmentHandledDataRequestCallback<BaseResponse<CourseActivityDTO>>(this, CourseActivityFragment.this) {
            @Override
            public void onHandledResult(BaseResponse<CourseActivityDTO> response) {
                setLoading(false);
                setData(response);
            }

            @Override
            public void onCacheResponse(@NonNull BaseResponse<CourseActivityDTO> response) {
                // A cached response is shown exactly like a network one, including clearing the
                // loading state.
                super.onCacheResponse(response);
                onHandledResult(response);
            }

            @Override
            public void onHandledException(Exception ex) {
                // Failures are only logged.
                CampusLogger.logE(TAG, ex.toString());
            }
        });
    }

    private void setData(BaseResponse<CourseActivityDTO> response) {
        List<CourseActivityDTO> data = new ArrayList<>();

        // A null or empty body yields an empty list rather than an exception, so the adapter is
        // still created and the list is redrawn empty.
        if (response.body != null && response.body.length > 0) {
            Collections.addAll(data, response.body);
        }

        if (mAdapter == null) {
            mAdapter = new CourseActivityAdapter(getActivity(), data, mId);

            // The wrapper is created and the manager attached here on first load; onViewCreated()
            // repeats this for a recreated view. Later responses just swap the data in mAdapter.
            if (mWrappedAdapter == null) {
                mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
                mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
            }
        } else {
            mAdapter.setData(data);
        }

        // The adapter is set again because onRefresh detaches it; setting it here reattaches the
        // list after every load.
        mRecyclerView.setAdapter(mWrappedAdapter);
        mWrappedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Detaching the adapter empties the list while the reload runs; setData puts it back.
        mRecyclerView.setAdapter(null);
        loadData(null);
    }

    @Override
    public void setLoading(boolean loading) {
        // The swipe spinner is stopped for both true and false, so any loading indicator shown
        // afterwards is left to the base class.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(loading);
    }
}
