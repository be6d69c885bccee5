/*
 * Lists a course group's files in a swipe-to-refresh recycler and opens a file when its row is
 * tapped. Course and group ids come from the arguments in onCreate. The list is requested in
 * onActivityCreated and on each pull-to-refresh, and every handled response replaces the adapter
 * with a new one. A tap reads the file URL and name at that position from the current adapter and
 * passes them to a FileDownloadHandler, which loads only when it can resolve the URL.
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

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseFilesAdapter;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseFilesDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.ItemClickSupport;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseFilesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "COURSE_FILES";

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private CourseFilesAdapter mAdapter;
    private int mCourseId;
    private int mGroupId;

    public CourseFilesFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // With arguments present, missing keys fall back to 9 and 1; without an arguments
            // bundle both ids stay 0.
            mCourseId = getArguments().getInt("course_id", 9);
            mGroupId = getArguments().getInt("course_group_id", 1);
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        // The listener reads mAdapter at tap time, so it always uses the adapter from the latest
        // response. Rows exist only after an adapter is set, so mAdapter is non-null whenever a
        // tap arrives.
        ItemClickSupport.addTo(mRecyclerView)
                .setOnItemClickListener((recyclerView, position, v) -> {
                    FileDownloadHandler fileHandler = new FileDownloadHandler(null, getContext(),
                        mAdapter.getFileURL(position), mAdapter.getFileName(position));
                    // Nothing happens on a tap whose URL cannot be resolved.
                    if (fileHandler.canResolveFileUrl()) {
                        fileHandler.load();
                    }
                });
        mSwipeRefreshLayout.setOnRefreshListener(this);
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

        CampusConfig.getInstance(getActivity()).getCourseFiles(mCourseId, mGroupId,
                new FragmentHandledDataRequestCallback<BaseResponse<CourseFilesDTO>>(
                        this, CourseFilesFragment.this) {
                    @Override
                    public void onHandledResult(BaseResponse<CourseFilesDTO> response) {
                        List<CourseFilesDTO> data = new ArrayList<>();
                        // A new adapter is built for each response, so a cache hit followed by a
                        // network result builds two adapters, and the second replaces the first.
                        Collections.addAll(data, response.body);
                        mAdapter = new CourseFilesAdapter(getActivity(), data);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCacheResponse(@NonNull BaseResponse<CourseFilesDTO> response) {
                        super.onCacheResponse(response);
                        // A cached response without a body is ignored, leaving the current list as
                        // it is.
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
            return getString(R.string.error_empty_course_files);
        }
        return null;
    }

    @Override
    public void onRefresh() {
        // Clears the visible rows before reloading. mAdapter is still null if no response has
        // arrived yet, hence the check.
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
