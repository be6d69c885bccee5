/*
 * Loads a course group's roster and shows it in a pager with two tabs, a list and a grid, whose
 * child fragments both receive the same roster. loadData is started from onViewCreated and from
 * the children's pull-to-refresh. On success it refills mRoster, moves teachers to the front and
 * installs a new pager adapter, then restores the tab that was selected before. Children also read
 * the roster back through getRosterList, a read-only view of mRoster.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fragment for current course roster details screen.
 */
public class CourseRosterFragment extends BaseFragment {

    public static final String TAG = "CourseRosterFragment";

    /**
     * The tab order here sets the page positions: 0 is the list and 1 is the grid, and imageResId
     * and getItem use the same order.
     */
    private static final List<Integer> PAGES = Arrays.asList(
            R.string.courses_screen_tab_list,
            R.string.courses_screen_tab_grid
    );

    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;

    @BindView(R.id.pager_title)
    SlidingTabLayout mPagerTitle;

    private int mCourseId;
    private int mGroupId;
    private ArrayList<CourseRosterDTO> mRoster = new ArrayList<>();
    /**
     * Holds -1 while the pager has no adapter, which is the case on the first load, so no tab is
     * forced.
     */
    private int mSelectedPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCourseId = getArguments().getInt("course_id", 9);
            mGroupId = getArguments().getInt("course_group_id", 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Custom analytics event
        Answers.getInstance().logCustom(
                new CustomEvent("ui.course-rosters-controller").putCustomAttribute("course_id",
                        mCourseId));

        loadData(savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public void loadData(final Bundle savedInstanceState) {
        setLoading(true);
        // maintain selected page
        mSelectedPage = mViewPager.getAdapter() != null ? mViewPager.getCurrentItem() : -1;
        // Only a load without saved state starts from a new list. Each response replaces the
        // current contents.
        if (savedInstanceState == null) {
            // Given saved state, the existing list object is kept, so a read-only view already
            // handed out by getRosterList still follows it.
            mRoster = new ArrayList<>();
        }

        CampusConfig.getInstance(getActivity())
                .getCourseRosterStudents(mCourseId, mGroupId, new HandledDataRequestCallback<CourseRosterDTO[]>() {

                    @Override
                    public void onSuccess(CourseRosterDTO[] courseRosterDTOs) {

                        // Finish work if fragment is not attached
                        if (!isAdded()) {
                            // A response that arrives after detach is dropped, because the pager
                            // setup and the resources need an attached fragment.
                            return;
                        }

                        mRoster.clear();
                        mRoster.addAll(Arrays.asList(courseRosterDTOs));

                        // Remove teacher from roster and put in position 0
                        ArrayList<CourseRosterDTO> teachers = new ArrayList<>();
                        // add(0, ...) reverses the teachers' order. For [S1, T1, S2, T2], teachers
                        // becomes [T2, T1] and the roster becomes [T2, T1, S1, S2].
                        for (CourseRosterDTO roster : mRoster) {
                            if (roster.role.contains("teacher")) {
                                // Searching teacher in order to display at first place in roster
                                teachers.add(0, roster);
                            }
                        }
                        if (!teachers.isEmpty()) {
                            mRoster.removeAll(teachers);
                            mRoster.addAll(0, teachers);
                        }

                        // A new adapter is installed on every success, and the tabs are rebound to
                        // the pager after it.
                        mViewPager.setAdapter(new RosterAdapter(CourseRosterFragment.this));
                        // A limit of 2 covers both pages, so neither child fragment is destroyed
                        // when the other tab is selected.
                        mViewPager.setOffscreenPageLimit(2);
                        mViewPager.setSwipeEnabled(false);

                        mPagerTitle.setDistributeEvenly(true);
                        mPagerTitle.setViewPager(mViewPager);
                        if (mSelectedPage >= 0) {
                            // Puts back the tab recorded at the start of loadData, so a refresh
                            // does not jump back to the list tab.
                            mViewPager.setCurrentItem(mSelectedPage);
                        }

                        setLoading(false);
                    }

                    @Override
                    public void onCacheResponse(@NonNull CourseRosterDTO[] response) {
                        super.onCacheResponse(response);
                        onResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error, the roster and pages already shown stay unchanged and only the
                        // loading state ends.
                        CampusLogger.logE(TAG,
                                "Course id: " + mCourseId + " , error: " + error.getMessage());
                        setLoading(false);
                    }
                });
    }

    @Override
    public String getEmptyResultText() {
        return isAdded() ? getString(R.string.error_empty_course_roster) : null;
    }

    /**
     * unmodifiableList is a read-only view, so later clear and addAll calls on mRoster show
     * through to callers that keep it.
     */
    public List<CourseRosterDTO> getRosterList() {
        return mRoster == null ? new ArrayList<>()
                : Collections.unmodifiableList(mRoster);
    }

    /**
     * Internal adapter for switching between pages
     */
    private class RosterAdapter extends FragmentPagerAdapter {

        private int[] imageResId = {
                R.drawable.icon_list,
                R.drawable.icon_grid
        };

        RosterAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {

            // Each page creation hides the parent's loading bar.
            hideLoadingBar();
            if (position == 0) {
                // Both pages are built from the same mRoster; any position past 1 gets an
                // EmptyFragment.
                return CourseRosterListFragmentAutoBundle.builder(mRoster).build();
            } else if (position == 1) {
                return CourseRosterGridFragmentAutoBundle.builder(mRoster).build();
            } else {
                return new EmptyFragment();
            }
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            Drawable image = ContextCompat.getDrawable(getActivity(), imageResId[position]);
            if (image != null) {
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                SpannableString imageToString = new SpannableString(
                        "    " + getActivity().getString(PAGES.get(position)).toUpperCase());
                ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
                imageToString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return imageToString;
            }
            // Used only when the drawable cannot be loaded, and then the title stays in its
            // original case.
            return getActivity().getString(PAGES.get(position));
        }
    }
}
