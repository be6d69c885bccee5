/*
 * Lists a course's grades in a swipe-to-refresh recycler, loaded for the course id from the
 * arguments. onCreate calls AnalyticsManager.isNewGrades(false) and reads the id. The view setup
 * logs an analytics event carrying that id. Data is requested in onActivityCreated and on each
 * pull-to-refresh. Every handled response builds a new adapter, sets it on the recycler and then
 * clears the loading state.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseGradesAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseGradesDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseGradesFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "COURSE_GRADES";

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private CourseGradesAdapter mAdapter;
    private int mCourseId;

    public CourseGradesFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called with false on every creation of this fragment, before the arguments are read.
        AnalyticsManager.isNewGrades(false);

        if (getArguments() != null) {
            // With arguments present, a missing key falls back to 9; without an arguments bundle
            // the id stays 0.
            mCourseId = getArguments().getInt("course_id", 9);
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // onCreate runs before onViewCreated, so the event already carries the real course id. It
        // is sent again each time the view is recreated.
        Answers.getInstance().logCustom(new CustomEvent("ui.course-grades-controller")
            .putCustomAttribute("course_id", Integer.valueOf(mCourseId)));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);

        CampusConfig.getInstance(getActivity()).getCourseGradesRequest(mCourseId,
                new FragmentHandledDataRequestCallback<BaseResponse<CourseGradesDTO>>(
                        this, CourseGradesFragment.this) {
                    @Override
                    public void onHandledResult(BaseResponse<CourseGradesDTO> response) {
                        List<CourseGradesDTO> data = new ArrayList<>();
                        // A new adapter is built for every response, so a cache hit followed by a
                        // network result builds two adapters, and the later one replaces the
                        // earlier.
                        Collections.addAll(data, response.body);
                        mAdapter = new CourseGradesAdapter(getActivity(), data, mCourseId);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        // Loading is cleared only after the adapter is in place. This also happens
                        // for a cached response that has a body.
                        setLoading(false);
                    }

                    @Override
                    public void onCacheResponse(@NonNull BaseResponse<CourseGradesDTO> response) {
                        super.onCacheResponse(response);
                        // A cached response without a body is ignored, so the loading state set by
                        // loadData is not cleared on that path.
                        if (response.body != null) {
                            onHandledResult(response);
                        }
                    }

                    // Request failures are ignored here.
                    @Override
                    public void onHandledException(Exception ex) {
                    }
                });
    }

    @Override
    public String getEmptyResultText() {
        // getString needs the fragment to be attached, so null is returned when it is not.
        if (isAdded()) {
            return getString(R.string.error_empty_course_grades);
        }
        return null;
    }

    @Override
    public void onRefresh() {
        // Clears the visible rows before reloading. mAdapter is still null if no response has
        // arrived yet.
        if (mAdapter != null) {
            mAdapter.clearAll();
        }
        loadData(null);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The swipe spinner is stopped whatever the argument, before the base class handles the
        // loading state.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(isLoading);
    }
}
