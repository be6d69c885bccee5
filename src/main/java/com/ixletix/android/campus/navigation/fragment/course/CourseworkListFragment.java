/*
 * Shows a course's coursework in a two-tab pager. onCreate copies the course id, group id, short
 * name and completion flag from the arguments, and the pager adapter passes the same values to a
 * new CourseworkFragment for each page, marking only the second page offline-only. Activity
 * results that reach this fragment are passed on to its added child fragments.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fragment that displays the coursework list in pager. The first page displays all coursework,
 * the second one only the downloaded coursework.
 *
 * @see CourseworkFragment
 */
public class CourseworkListFragment extends BaseFragment {

    public static final String TAG = CourseworkListFragment.class.getName();

    /**
     * Tab title string resources. Their order fixes the page positions, so index 1 is the page
     * that getItem marks offline-only, and the list size is the page count.
     */
    private static final List<Integer> PAGES = Arrays.asList(
            R.string.courses_screen_tab_all,
            R.string.courses_screen_tab_downloaded
    );

    /**
     * These four fields are filled only from the arguments. With no arguments the ints stay 0 and
     * the name stays null, and those values are still passed on to every page.
     */
    private int mGroupId;
    private int mCompletionEnabled;
    private int mCourseId;
    private String mCourseName;

    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;

    @BindView(R.id.pager_title)
    SlidingTabLayout mPagerTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCourseId = getArguments().getInt("course_id");
            mGroupId = getArguments().getInt("course_group_id");
            mCourseName = getArguments().getString("course_shortname");
            // The completion flag defaults to 1 when the key is absent, while the other ints
            // default to 0.
            mCompletionEnabled = getArguments().getInt("course_completion_enabled", 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.toolbar_item_courses);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            // The view is inflated without being attached to the container; the pager and tab
            // views in this layout are bound in onViewCreated.
            return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to run before the lines below, which dereference mViewPager and mPagerTitle.
        ButterKnife.bind(this, view);

        mViewPager.setAdapter(new CourseAdapter(this));
        // With only two pages, a limit of 3 keeps both pages alive once they are created, so
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setSwipeEnabled(false);
        mPagerTitle.setDistributeEvenly(true);
        // The tab strip is linked after the adapter is set, so it can read the page count and
        // titles.
        mPagerTitle.setViewPager(mViewPager);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_courses);
    }

    /**
     * The adapter is built on the child fragment manager, so its pages are nested in this
     * fragment; this is why onActivityResult walks the child fragments.
     */
    private class CourseAdapter extends FragmentStatePagerAdapter {

        public CourseAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh page. FragmentStatePagerAdapter calls getItem only when it
            // has to create or recreate a page.
            Fragment fragment = new CourseworkFragment();
            Bundle args = new Bundle();
            args.putInt("course_id", mCourseId);
            args.putInt("course_group_id", mGroupId);
            args.putInt("course_completion_enabled", mCompletionEnabled);
            args.putString("course_shortname", mCourseName);
            // Only position 1 gets the offline flag; position 0 leaves the key out entirely.
            if (position == 1) {
                args.putBoolean("key_offline_only", true);
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is resolved through getActivity, so the fragment must be attached. It is
            // uppercased using the default locale.
            return getActivity().getString(PAGES.get(position)).toUpperCase();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null entries and fragments that are not added are skipped. The null check on the list
        // also covers the case where getFragments returns null.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded())
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
