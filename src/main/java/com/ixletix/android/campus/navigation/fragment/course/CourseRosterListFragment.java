/*
 * Shows a course roster in a swipe-to-refresh list. The roster comes from the fragment arguments,
 * which CourseRosterListFragmentAutoBundle binds in onCreate. Each onResume rebuilds the adapter
 * from it and shows an empty-state message when it has no entries. A pull to refresh does not
 * reload here; it asks an enclosing CourseRosterFragment to reload.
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

import com.newrelic.agent.android.instrumentation.Trace;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseRosterListAdapter;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

public class CourseRosterListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "COURSE_ROSTER";

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    /**
     * Read from the arguments under the key "mRoster". The field is package-private so the binding
     * helper in the same package can assign it directly.
     */
    @AutoBundleField(converter = ParcelableConverter.class)
    List<CourseRosterDTO> mRoster;

    @Override
    @Trace
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so mRoster is ready when onResume calls loadData.
        CourseRosterListFragmentAutoBundle.bind(this);
    }

    @Override
    @Trace
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    @Trace
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    @Trace
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume makes the list show the roster as it stands each time the
        // screen returns.
        loadData(null);
    }

    @Override
    @Trace
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Trace
    @Override
    public void loadData(Bundle arguments) {
        // Covers a fragment with no arguments, where bind leaves mRoster null. The empty list
        // keeps the adapter and the size check working and shows the empty message.
        if (mRoster == null) mRoster = new ArrayList<>();
        CourseRosterListAdapter adapter = new CourseRosterListAdapter(mRoster);
        mRecyclerView.setAdapter(adapter);
        setEmptyView(mRoster.size() == 0 ? getString(R.string.error_empty_course_roster) : null);
        hideLoadingBar();
    }

    @Override
    @Trace
    public void onRefresh() {
        // The spinner stops at once because any reload happens in the parent. Without a
        // CourseRosterFragment parent, the pull does nothing more.
        mSwipeRefreshLayout.setRefreshing(false);

        if (getParentFragment() != null && getParentFragment() instanceof CourseRosterFragment) {
            ((CourseRosterFragment) getParentFragment()).loadData(null);
        }
    }
}
