/*
 * Shows the live sessions of one course group in a swipe-to-refresh list. onCreate reads the
 * course and group ids from the arguments, onViewCreated binds the list and refresh views, and
 * onActivityCreated starts the first load. Each successful load builds a fresh adapter over the
 * returned sessions, with this fragment as its button listener. A pull to refresh clears the
 * current adapter and loads again. Tapping a session's join button shows a popup loader that stays
 * up until the join helper reports success or error.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.ixletix.android.campus.adapters.CourseLiveSessionsAdapter;
import com.ixletix.android.campus.domain.misc.AdapterButtonClick;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseLiveSessionsDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.helper.AdobeConnectHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseLiveSessionsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterButtonClick<CourseLiveSessionsDTO> {

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private CourseLiveSessionsAdapter mAdapter;

    /**
     * Both ids stay 0 when the fragment has no arguments; otherwise they come from the keys shared
     * with CourseNavigationFragment.
     */
    private int mCourseId, mGroupId;
    /**
     * Screen tag.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String TAG = "COURSE_LIVE_SESSIONS";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment.
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The defaults 9 and 1 apply only when the bundle exists but lacks the key.
            mCourseId = getArguments().getInt(CourseNavigationFragment.ARG_COURSE_ID, 9);
            mGroupId = getArguments().getInt(CourseNavigationFragment.ARG_GROUP_ID, 1);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ButterKnife.bind(this, v);
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // onCreate has already run, so the logged course id is the one from the arguments.
        Answers.getInstance().logCustom(new CustomEvent("ui.course-wall-controller")
                .putCustomAttribute("course_id", mCourseId));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the activity exists because loadData asks CampusConfig for an
        // instance bound to getActivity().
        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        setLoading(true);
        CampusConfig.getInstance(getActivity()).getLiveSessions(mCourseId, mGroupId, 0,
                new FragmentHandledDataRequestCallback<BaseResponse<CourseLiveSessionsDTO>>(this, this) {

                    @Override
                    public void onHandledResult(BaseResponse<CourseLiveSessionsDTO> response) {
                        // response.body is an array; copying it into an ArrayList gives the
                        // adapter a list that can grow and shrink.
                        List<CourseLiveSessionsDTO> sessions = new ArrayList<>();
                        Collections.addAll(sessions, response.body);
                        // Each result replaces the adapter rather than updating the old one, so a
                        // refresh never shows stale rows next to new ones.
                        mAdapter = new CourseLiveSessionsAdapter(sessions, CourseLiveSessionsFragment.this);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        // With zero sessions the empty text is shown; passing null removes any
                        // empty text left from an earlier load.
                        setEmptyView(sessions.size() == 0 ? getString(R.string.error_empty_live_sessions) : null);
                    }

                    @Override
                    public void onHandledException(Exception exception) {
                        // Failures are only printed, so the list keeps whatever it showed before.
                        exception.printStackTrace();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The adapter is null until the first load succeeds, so a pull before then only reloads.
        if (mAdapter != null) {
            mAdapter.clearAll();
        }
        loadData(null);
    }

    @Override
    public void onAdapterButtonClickListener(@Nullable CourseLiveSessionsDTO item, @Nullable View v) {
        if (item != null && v != null) {
            int id = v.getId();
            // Clicks from any other view inside the row are ignored.
            if (id == R.id.join_button) {
                // The loader is hidden in both callbacks, so a failed join does not leave it on
                // screen.
                showPopupLoading();
                AdobeConnectHelper adobeHelper = new AdobeConnectHelper(
                        item.actionlink, getActivity(), new AdobeConnectHelper.Callback() {
                    @Override
                    public void onSuccess() {
                        hidePopupLoading();
                    }

                    @Override
                    public void onError(Exception e) {
                        hidePopupLoading();
                    }
                });
                adobeHelper.join();
            }
        }
    }

    @Override
    public String getEmptyResultText() {
        // getString needs an attached fragment; when detached the method returns null instead.
        if (isAdded()) {
            return getString(R.string.error_empty_live_sessions);
        } else {
            return null;
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Whatever the flag, the swipe spinner is stopped here and the loading display is left to
        // the base class.
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(loading);
    }
}
