/*
 * Shows one week as a row of seven day cells above a pager of seven ScheduleDayFragment pages,
 * which are kept in sync in both directions. The start date from the arguments is moved to the
 * first date of its week, and the start day picks the first page and the cell shown as selected.
 * Swiping or tapping a cell changes the page; onPageSelected then updates the cells and posts
 * ScheduleDaySelectedEvent. The fragment receives that event only between onStart and onStop, and
 * a received event moves the pager without animation.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ScheduleDaySelectedEvent;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.view.schedule.DayView;

import de.greenrobot.event.EventBus;
import io.karim.MaterialTabs;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One week of the schedule: a strip of seven day cells over a pager of ScheduleDayFragment pages.
 * Picking a day posts ScheduleDaySelectedEvent, and the same event from ScheduleFragment selects
 * the first or last day after a week change.
 */
public class ScheduleWeekFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Sets the number of cells, the number of pages and the valid range of a selected day, 0 to 6.
     */
    private static final int DAYS_IN_WEEK = 7;

    @BindView(R.id.week_pager) protected ViewPager mViewPager;
    @BindView(R.id.material_tabs) protected MaterialTabs mMaterialTabView;

    /**
     * After onCreate this holds the first date of the week; every page gets this same date.
     */
    private Date mStartDate;
    /**
     * Index from 0 to 6 of the day selected when the view is built; 0 when the argument is
     * missing.
     */
    private int mStartDay;
    /**
     * Filled in loadData and read in onPageSelected, so loadData must have run before any page
     * change.
     */
    private final DayView[] mDayViews = new DayView[DAYS_IN_WEEK];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartDate = getArguments() != null ? (Date) getArguments().getSerializable("arg_start_date") : null;
        // the pages of ScheduleFragment start on any weekday of the week; the days run from its Sunday
        mStartDate = DateUtils.getFirstDateOfWeek(mStartDate);
        // Same argument keys as the ones WeekPagerAdapter writes for each day page.
        mStartDay = getArguments() != null ? getArguments().getInt("arg_start_day", 0) : 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_week, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        loadData(savedInstanceState);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(false);
        LinearLayout strip = new LinearLayout(getActivity());
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // Clearing first means a second loadData replaces the strip instead of adding another one.
        mMaterialTabView.removeAllViews();
        // Fill viewport lets the strip stretch across the full tab width instead of wrapping its
        // cells.
        mMaterialTabView.setFillViewport(true);
        mMaterialTabView.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Days are counted from mStartDate by adding one calendar date per cell, so cell i shows
        // mStartDate plus i days.
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(mStartDate);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // The lambda needs a final copy of the loop index.
            final int day = i;
            DayView dayView = new DayView(getActivity());
            dayView.setSelected(i == mStartDay);
            dayView.bind(calendar.getTime());
            dayView.setOnClickListener(v -> mViewPager.setCurrentItem(day, true));
            // Zero width with weight 1 gives each of the seven cells an equal share of the strip.
            strip.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            mDayViews[i] = dayView;
            calendar.add(Calendar.DATE, 1);
        }

        mViewPager.setAdapter(new WeekPagerAdapter(this));
        // The first page is set before the listener is added, so building the view posts no
        // selection event.
        mViewPager.setCurrentItem(mStartDay);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, so this check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Also receives this fragment's own posts from onPageSelected; by then the page is already
     * current, so setting it again does not move the pager.
     */
    public void onEvent(ScheduleDaySelectedEvent event) {
        // Days outside 0 to 6 are ignored, as are events that arrive before the pager is bound.
        if (mViewPager != null && event.selectedDay >= 0 && event.selectedDay < DAYS_IN_WEEK) {
            mViewPager.setCurrentItem(event.selectedDay, false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // Every cell is updated so that exactly the one matching the page stays selected.
            mDayViews[i].setSelected(i == position);
            mDayViews[i].updateSelectedViewState();
        }
        EventBus.getDefault().post(new ScheduleDaySelectedEvent(position));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected String getTitle() {
        // Has no title of its own.
        return null;
    }

    /**
     * Builds each day page fresh from the week start and the page index.
     */
    private class WeekPagerAdapter extends FragmentStatePagerAdapter {

        WeekPagerAdapter(Fragment fragment) {
            // Uses the child fragment manager, which makes the day pages children of this
            // fragment.
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // A day page gets the week's first date plus its own index, as arg_start_day, rather
            // than the date of that day.
            Fragment fragment = new ScheduleDayFragment();
            Bundle args = new Bundle();
            args.putSerializable("arg_start_date", mStartDate);
            args.putInt("arg_start_day", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return DAYS_IN_WEEK;
        }
    }
}
