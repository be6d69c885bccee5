/*
 * Hosts a course's screens as swipeable tabs under a title strip. onCreate reads the course
 * arguments, styles the toolbar when the host allows it, picks the tab list with or without a
 * syllabus tab and turns the requested tab into a position. onViewCreated binds the views and
 * installs an adapter that builds one child fragment per tab, passing each the course and group
 * ids it needs. The host activity must implement OnCourseNavigationListener; it is told to show
 * the course name when the view appears, to reset its top bar on each page change and to hide the
 * name when the view goes. Activity results reaching this fragment are passed on to its child
 * fragments.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.ui.base.activity.AbstractToolbarActivity;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@LoadingScreenLayout(skipAttachLoader = true)
public class CourseNavigationFragment extends BaseFragment {

    @BindView(R.id.pager)
    protected ViewPager mViewPager;

    @BindView(R.id.pager_title)
    protected PagerSlidingTabStrip mPagerTitle;

    public static final String ARG_COURSE_ID = "course_id";
    public static final String ARG_GROUP_ID = "course_group_id";
    public static final String ARG_COURSE_SHORTNAME = "course_shortname";
    public static final String ARG_COURSE_FULLNAME = "course_fullname";
    public static final String ARG_COURSE_HAS_SYLLABUS = "course_has_syllabus";
    public static final String ARG_COURSE_USE_ACADEMIC_PRODUCTS = "course_use_academic_product";
    public static final String ARG_COMPLETION_ENABLED = "course_completion_enabled";

    @SuppressWarnings("WeakerAccess")
    public static final String ARG_MEETING_ID = "meeting_id";

    @SuppressWarnings("WeakerAccess")
    public static final String ARG_ACTIVE_TAB = "active_tab";

    @SuppressWarnings("WeakerAccess")
    public static final String ARG_COURSE_GROUPS = "course_groups";

    @SuppressWarnings("WeakerAccess")
    public static final String ARG_WALL_ID = "wall_tid";

    /**
     * Holds string resource ids in tab order; each id is both the tab's title and the key getItem
     * uses to choose the tab's fragment.
     */
    private List<Integer> PAGES;

    private int mCourseId;
    private int mGroupId;
    private int mActiveTab;
    private int mCompletionEnabled;
    private String mCourseFullName;
    private String mCourseShortName;
    private String mHasSyllabus;
    private String mUseAcademicProduct;
    private OnCourseNavigationListener mOnCourseNavigationListener;

    /**
     * Screen tag.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String TAG = "COURSE";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // These defaults apply only to keys missing from a bundle that exists.
            mCourseId = getArguments().getInt(ARG_COURSE_ID, -1);
            mGroupId = getArguments().getInt(ARG_GROUP_ID, -1);
            mActiveTab = getArguments().getInt(ARG_ACTIVE_TAB, -1);
            mCourseFullName = getArguments().getString(ARG_COURSE_FULLNAME, "Course");
            mCourseShortName = getArguments().getString(ARG_COURSE_SHORTNAME, "Course");
            mHasSyllabus = getArguments().getString(ARG_COURSE_HAS_SYLLABUS, "false");
            mUseAcademicProduct = getArguments().getString(ARG_COURSE_USE_ACADEMIC_PRODUCTS, "0");
            mCompletionEnabled = getArguments().getInt(ARG_COMPLETION_ENABLED, 1);
        }

        // Toolbar styling and the course title are applied only when the host is an
        // AbstractToolbarActivity; other hosts keep their toolbar as is.
        if(getActivity() instanceof AbstractToolbarActivity){
            AbstractToolbarActivity toolbarActivity = (AbstractToolbarActivity) getActivity();
            toolbarActivity.setToolbarTextStyle(R.style.CourseUnitModules_TextAppearance_Widget_Event_Toolbar_Subtitle);
            toolbarActivity.setTitle(mCourseFullName);
        }

        // The syllabus tab is added unless the flag is "false" or "0" in any letter case; for
        // example "true" or "1" gives seven tabs, the default "false" gives six.
        if (!mHasSyllabus.equalsIgnoreCase("false") && !mHasSyllabus.equalsIgnoreCase("0")) {
            PAGES = Arrays.asList(
                    R.string.menu_wall,
                    R.string.menu_coursework,
                    R.string.menu_syllabus,
                    R.string.menu_grades,
                    R.string.menu_report,
                    R.string.menu_files,
                    R.string.menu_roster
            );
        } else {
            PAGES = Arrays.asList(
                    R.string.menu_wall,
                    R.string.menu_coursework,
                    R.string.menu_grades,
                    R.string.menu_report,
                    R.string.menu_files,
                    R.string.menu_roster
            );
        }

        // ARG_ACTIVE_TAB carries a tab's title resource id, not a position, so it is looked up in
        // PAGES; for example R.string.menu_grades becomes 3 with a syllabus tab and 2 without. An
        // id not in PAGES gives -1, which ViewPager.setCurrentItem treats as the first page.
        if (mActiveTab > 0) {
            mActiveTab = PAGES.indexOf(mActiveTab);
        } else {
            // A missing or non-positive value opens the first tab.
            mActiveTab = 0;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_course_navigation_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // onAttach has already stored the listener by this point, as it runs before the view is
        // created.
        if (mOnCourseNavigationListener != null) {
            mOnCourseNavigationListener.showCourseName(mCourseFullName, mCourseShortName);
        }

        // One page on each side of the current tab is kept alive; farther ones are destroyed and
        // rebuilt from saved state.
        mViewPager.setOffscreenPageLimit(1);
        // The adapter uses the child fragment manager, so the tab fragments are nested in this
        // fragment and go away with it.
        mViewPager.setAdapter(new CourseNavigationAdapter(this));

        // The font file is read from the app's assets each time the view is created;
        // Typeface.createFromAsset throws if it is not there.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "proxima_nova_regular.ttf");
        mPagerTitle.setTypeface(typeface, Typeface.NORMAL);
        // Opens the tab position worked out in onCreate.
        mViewPager.setCurrentItem(mActiveTab);
        mPagerTitle.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab change asks the host to reset its top bar.
                if (mOnCourseNavigationListener != null) {
                    mOnCourseNavigationListener.resetTopBar();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // The name is hidden before the view is torn down; the listener is still set here, since
        // onDetach clears it later.
        if (mOnCourseNavigationListener != null) {
            mOnCourseNavigationListener.hideCourseName();
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.menu_courses);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing for other hosts means the listener is non-null from attach to detach.
        if (context instanceof OnCourseNavigationListener) {
            mOnCourseNavigationListener = (OnCourseNavigationListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCourseNavigationListener");
        }

    }

    @Override
    public void onDetach() {
        mOnCourseNavigationListener = null;
        super.onDetach();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_courses);
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        // Returns the id of the toolbar button this screen asks to have hidden.
        return Collections.singletonList(R.id.toolbar_navigation_courses);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Builds tab fragments on demand through getItem and saves the state of those it destroys, so
     * the count and order must always match PAGES.
     */
    private class CourseNavigationAdapter extends FragmentStatePagerAdapter {

        CourseNavigationAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // The position is mapped to a title resource id and the switch picks the fragment from
            // that id, so reordering PAGES reorders the tabs without touching this code.
            int item = PAGES.get(position);
            switch (item) {
                case R.string.menu_wall:
                    CourseWallFragment courseWallFragment = new CourseWallFragment();
                    Bundle wallDestinationBundle = new Bundle();
                    // The wall gets the group id under ARG_WALL_ID, plus a fixed wall type and
                    // sort order, instead of the course and group id pair the other tabs receive.
                    wallDestinationBundle.putInt(ARG_WALL_ID, mGroupId);
                    wallDestinationBundle.putString("wall_type", "course_group");
                    wallDestinationBundle.putString("order_by", "recent");
                    courseWallFragment.setArguments(wallDestinationBundle);
                    return courseWallFragment;
                case R.string.menu_live_sessions:
                    CourseLiveSessionsFragment courseLiveSessionsFragment = new CourseLiveSessionsFragment();
                    Bundle liveSessionsDestinationBundle = new Bundle();
                    liveSessionsDestinationBundle.putInt(ARG_COURSE_ID, mCourseId);
                    liveSessionsDestinationBundle.putInt(ARG_GROUP_ID, mGroupId);
                    courseLiveSessionsFragment.setArguments(liveSessionsDestinationBundle);
                    return courseLiveSessionsFragment;
                case R.string.menu_grades:
                    // Only the exact string "1" selects CourseNewGradesFragment; the default "0"
                    // or any other value selects CourseGradesFragment.
                    if(mUseAcademicProduct.equals("1")) {
                        CourseNewGradesFragment courseNewGradesFragment = new CourseNewGradesFragment();
                        Bundle newGradeBundle = new Bundle();
                        newGradeBundle.putInt(ARG_COURSE_ID, mCourseId);
                        newGradeBundle.putInt(ARG_GROUP_ID, mGroupId);
                        courseNewGradesFragment.setArguments(newGradeBundle);
                        return courseNewGradesFragment;
                    } else {
                        CourseGradesFragment gradeFragment = new CourseGradesFragment();
                        Bundle gradeDestinationBundle = new Bundle();
                        gradeDestinationBundle.putInt(ARG_COURSE_ID, mCourseId);
                        gradeDestinationBundle.putInt(ARG_GROUP_ID, mGroupId);
                        gradeFragment.setArguments(gradeDestinationBundle);
                        return gradeFragment;
                    }
                case R.string.menu_report:
                    CourseActivityFragment activityFragment = new CourseActivityFragment();
                    Bundle activityDestinationBundle = new Bundle();
                    activityDestinationBundle.putInt(ARG_COURSE_ID, mCourseId);
                    activityDestinationBundle.putInt(ARG_GROUP_ID, mGroupId);
                    activityFragment.setArguments(activityDestinationBundle);
                    return activityFragment;
                case R.string.menu_coursework:
                    CourseworkListFragment courseworkFragment = new CourseworkListFragment();
                    Bundle newDestinationBundle = new Bundle();
                    newDestinationBundle.putInt(ARG_COURSE_ID, mCourseId);
                    newDestinationBundle.putInt(ARG_GROUP_ID, mGroupId);
                    // Coursework alone also receives the completion flag, default 1, and the
                    // course short name.
                    newDestinationBundle.putInt(ARG_COMPLETION_ENABLED, mCompletionEnabled);
                    newDestinationBundle.putString(ARG_COURSE_SHORTNAME, mCourseShortName);
                    courseworkFragment.setArguments(newDestinationBundle);
                    return courseworkFragment;
                case R.string.menu_syllabus:
                    CourseSyllabusFragment syllabusFragment = new CourseSyllabusFragment();
                    Bundle syllabusDestinationBundle = new Bundle();
                    syllabusDestinationBundle.putInt(ARG_COURSE_ID, mCourseId);
                    syllabusDestinationBundle.putInt(ARG_GROUP_ID, mGroupId);
                    syllabusFragment.setArguments(syllabusDestinationBundle);
                    return syllabusFragment;
                case R.string.menu_roster:
                    CourseRosterFragment rosterFragment = new CourseRosterFragment();
                    Bundle rosterDestinationBundle = new Bundle();
                    rosterDestinationBundle.putInt(ARG_COURSE_ID, mCourseId);
                    rosterDestinationBundle.putInt(ARG_GROUP_ID, mGroupId);
                    rosterFragment.setArguments(rosterDestinationBundle);
                    return rosterFragment;
                case R.string.menu_files:
                    CourseFilesFragment filesFragment = new CourseFilesFragment();
                    Bundle filesDestinationBundle = new Bundle();
                    filesDestinationBundle.putInt(ARG_COURSE_ID, mCourseId);
                    filesDestinationBundle.putInt(ARG_GROUP_ID, mGroupId);
                    filesFragment.setArguments(filesDestinationBundle);
                    return filesFragment;
                default:
                    // Any resource id in PAGES without a case here shows an EmptyFragment.
                    return new EmptyFragment();
            }
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is read from the same resource id that chose the fragment.
            return getActivity().getString(PAGES.get(position));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // An analytics event is logged on every resume, including each return to this screen.
        Answers.getInstance().logCustom(new CustomEvent("ui.course-controller"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child fragments do not get these results by themselves here, so each one is called in
        // turn; null entries and fragments no longer added are skipped.
        List<Fragment> childFragment = getChildFragmentManager().getFragments();
        if (childFragment != null) {
            for (Fragment fragment : childFragment) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Implemented by the host activity so this fragment can drive the course name and top bar it
     * shows.
     */
    public interface OnCourseNavigationListener {
        void showCourseName(String courseFullName, String courseShortName);

        void hideCourseName();

        void resetTopBar();
    }
}
