/*
 * Lists the user's courses in an expandable list, requesting the "active" category through
 * CampusConfig once the activity is created. Cached and fresh responses both go to setData.
 * setData puts courses whose full name starts with "QA" or contains " QA " first, in response
 * order, followed by the rest sorted by name with case ignored. An expandable item manager wraps
 * the course adapter. Its expansion state is saved in onSaveInstanceState and restored in
 * onViewCreated, and the manager must exist before setData uses it.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.newrelic.agent.android.instrumentation.Trace;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseSelectionAdapter;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.RecyclerViewGroupExpandListener;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseSelectionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "CourseSelectionFragment";
    /**
     * Bundle key for the expanded or collapsed state of the list's groups.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

        // Passing the saved state, or null on first creation, lets the new manager reopen the
        // groups that were expanded before.
        final Parcelable savedState = savedInstanceState == null ? null : savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER);
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(savedState);
        // mAdapter is null on first creation. The wrapped adapter is attached in setData once data
        // arrives. A recreated view rewires the existing adapter through the new manager.
        if (mAdapter != null) {
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
            mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView, mRecyclerViewExpandableItemManager));
        }
        // On first creation mWrappedAdapter is still null here, because setData assigns it
        // together with mAdapter, so the list has no adapter until data arrives.
        mRecyclerView.setAdapter(mWrappedAdapter);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager exists only after onViewCreated, so a fragment saved without a view stores
        // no expansion state.
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits for onActivityCreated so that the view, the manager and getActivity are
        // all available to the request and the adapter.
        loadData(savedInstanceState);
    }

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    /**
     * The wrapper the manager builds around mAdapter; this is what the RecyclerView actually
     * shows.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    private CourseSelectionAdapter mAdapter;

    @Override
    @Trace
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // Only onCacheResponse clears the loading state here; onHandledResult just updates the
        // data.
        setLoading(true);
        CampusConfig.getInstance(getActivity()).getMyCoursesRequest(true, getCategory(), new
                FragmentHandledDataRequestCallback<BaseResponse<CoursesDTO>>(this, this) {
                    @Override
                    public void onHandledException(Exception e) {

                    }

                    @Override
                    public void onCacheResponse(@NonNull BaseResponse<CoursesDTO> response) {
                        setLoading(false);
                        setData(response, true);
                    }

                    @Override
                    public void onHandledResult(BaseResponse<CoursesDTO> response) {
                        setData(response, false);
                    }
                });
    }

    private void setData(BaseResponse<CoursesDTO> response, boolean dataFromCache) {
        List<CoursesDTO> coursesList = new ArrayList<>();
        List<CoursesDTO> testCoursesList = new ArrayList<>();
        for (CoursesDTO courseDTO : response.body) {
            // For example, "QA Intro" and "Algebra QA Lab" go to the test group, but "AQA Basics"
            // stays in the normal list because it neither starts with "QA" nor contains " QA ".
            if (courseDTO.fullname.startsWith("QA") || courseDTO.fullname.contains(" QA ")) {
                testCoursesList.add(courseDTO);
            } else {
                coursesList.add(courseDTO);
            }
        }
        // Example: normal courses "biology" and "Art" with test course "QA Two" end up as "QA
        // Two", "Art", "biology", since the sort ignores case and addAll at index 0 puts the test
        // courses in front.
        Collections.sort(coursesList, (o1, o2) -> o1.fullname.compareToIgnoreCase(o2.fullname));
        coursesList.addAll(0, testCoursesList);


        // The first response builds the adapter and wires it through the manager; later responses
        // reuse it. A cached response replaces the rows outright, while a fresh one goes through
        // setDiffData on the existing rows.
        if (mAdapter == null) {
            mAdapter = new CourseSelectionAdapter(getActivity(), coursesList);
            // Relies on onViewCreated having created the manager, so this must not run before the
            // view exists.
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
            mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView, mRecyclerViewExpandableItemManager));
            mRecyclerView.setAdapter(mWrappedAdapter);
        } else {
            if (dataFromCache) {
                mAdapter.setData(coursesList);
            } else {
                mAdapter.setDiffData(coursesList);
            }
        }
        // Notify data changed
        mWrappedAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    public String getCategory() {
        return "active";
    }

    @Override
    public void onRefresh() {

    }
}
