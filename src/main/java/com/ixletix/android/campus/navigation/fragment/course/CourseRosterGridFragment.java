/*
 * Shows the course roster as a three-column grid with pull-to-refresh. The roster first comes from
 * the fragment's arguments. When the parent is a CourseRosterFragment, each onResume replaces it
 * with the parent's list and rebuilds the adapter. A pull-to-refresh does not load anything here;
 * it asks the parent to reload.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseRosterGridAdapter;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid view of the course roster
 */
public class CourseRosterGridFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "COURSE_ROSTER";

    /**
     * Filled from the arguments by the AutoBundle bind in onCreate, with the Parcelable converter
     * handling the list.
     */
    @AutoBundleField(converter = ParcelableConverter.class)
    private List<CourseRosterDTO> roster;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private CourseRosterGridAdapter mAdapter;
    // Single instance so that repeated loads don't stack extra spacing
    private final SpacesItemDecoration mSpacesItemDecoration = new SpacesItemDecoration(5);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CourseRosterGridFragmentAutoBundle.bind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Display the roster in 3 columns
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The white background is set in code on each view creation.
        mRecyclerView.setBackgroundColor(Color.WHITE);

        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getParentFragment() != null
                && getParentFragment() instanceof CourseRosterFragment) {
            // The parent's read-only list replaces whatever came from the arguments, so under
            // CourseRosterFragment the argument copy is used only until the first resume.
            roster = ((CourseRosterFragment) getParentFragment()).getRosterList();
            loadData(null);
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(final Bundle savedInstanceState) {

        // A null roster becomes an empty list, so the adapter and the empty check below always get
        // a list.
        if (roster == null) {
            roster = new ArrayList<>();
        }

        mAdapter = new CourseRosterGridAdapter(roster);
        // Removing before adding keeps exactly one decoration, although a new adapter is installed
        // on every load.
        mRecyclerView.removeItemDecoration(mSpacesItemDecoration);
        mRecyclerView.addItemDecoration(mSpacesItemDecoration);
        mRecyclerView.setAdapter(mAdapter);

        // Shows the empty-roster text when the list has no items, and passes null to clear that
        // text otherwise.
        setEmptyView(roster.size() == 0 ? getString(R.string.error_empty_course_roster) : null);
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once; progress is then shown by the parent's loading state during
        // its reload.
        mSwipeRefreshLayout.setRefreshing(false);
        if (getParentFragment() != null
                && getParentFragment() instanceof CourseRosterFragment) {
            ((CourseRosterFragment) getParentFragment()).loadData(null);
        }
    }

    /**
     * Under CourseRosterFragment this returns the parent's read-only list, so callers must not add
     * or remove items through it.
     */
    public List<CourseRosterDTO> getRoster() {
        return roster;
    }

    public void setRoster(List<CourseRosterDTO> roster) {
        this.roster = roster;
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            // Every item gets 5 px on each side, so two neighbouring items are 10 px apart and the
            // grid edges have 5 px.
            outRect.set(space, space, space, space);
        }
    }
}
