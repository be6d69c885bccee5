/*
 * Pages through the weeks of one year, one page per week. setup runs from onActivityCreated, once
 * views are bound and mTargetDate has come from the arguments. It works out the week count, the
 * selected week, the day and the year's first date from mTargetDate or from today. It then gives
 * the pager an adapter that creates a ScheduleWeekFragment for each page. Arrow taps and swipes
 * change the page. onPageSelected updates the month labels and posts a ScheduleDaySelectedEvent.
 * This fragment also receives that event, and mCurrentDay decides which day newly created pages
 * open on.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ScheduleDaySelectedEvent;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.view.MoveActionInterceptViewPager;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
  public static final String TAG = ScheduleFragment.class.getName();

  @BindView(R.id.pager) protected MoveActionInterceptViewPager mViewPager;
  @BindView(R.id.start_month) protected TextView mStartMonthView;
  @BindView(R.id.end_month) protected TextView mEndMonthView;

    /**
     * Zero-based day index handed to each newly created week page.
     */
    private int mCurrentDay;
    private int mWeeksNumber;
    /**
     * Zero-based page index; during onPageSelected it still holds the page that was showing before
     * the change.
     */
    private int mSelectedWeek;
    /**
     * First date of the year shown; page dates are offset from it by whole weeks.
     */
    private Date mStartDate;

    @AutoBundleField(required = false)
    public Date mTargetDate;

    @OnClick(R.id.left_arrow)
    protected void onNavigateBackClicked() {
        navigateBack();
    }

    @OnClick(R.id.right_arrow)
    protected void onNavigateForwardClicked() {
        navigateForward();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads mTargetDate from the arguments here, before setup reads it in onActivityCreated.
        ScheduleFragmentAutoBundle.bind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.schedule_screen_title);
    }

    @Override
    protected String getTitle() {
        if (!isAdded()) {
            return null;
        }
        return getString(R.string.schedule_screen_title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        Answers.getInstance().logCustom(new CustomEvent("ui.schedule-controller"));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has bound the pager and labels, which setup needs.
        setup();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEvent(ScheduleDaySelectedEvent event) {
        // The chosen day is kept, so weeks created afterwards open on the same day.
        mCurrentDay = event.selectedDay;
    }

    private void setup() {
        // The day and week numbers are reduced by 1 to get zero-based indexes. For example, week 10
        // becomes page 9. The number of weeks is a count and stays as it is.
        if (mTargetDate == null) {
            mWeeksNumber = DateUtils.getCurrentYearWeeksNumber();
            mCurrentDay = DateUtils.getCurrentDayOfWeekNumber() - 1;
            mSelectedWeek = DateUtils.getCurrentWeekNumber() - 1;
            mStartDate = DateUtils.getFirstDateOfCurrentYear();
        } else {
            mCurrentDay = DateUtils.getDayOfWeekNumber(mTargetDate) - 1;
            mSelectedWeek = DateUtils.getWeekNumber(mTargetDate) - 1;
            mWeeksNumber = DateUtils.getYearWeeksNumber(mTargetDate);
            mStartDate = DateUtils.getFirstDateOfYear(mTargetDate);
        }

        // Keeps one page on each side alive next to the visible week.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(new SchedulePagerAdapter(this));
        // Opens on the selected week; a date in week 10 opens page 9.
        mViewPager.setCurrentItem(mSelectedWeek);
    }

    /**
     * currentWeek is the page left and position the page entered. The start label always shows the
     * month of the new week's first date. When the new week spans two months, the end label shows
     * the second month and slides in. Otherwise, if the week left spanned two months, the end
     * label slides out. For example, a week from Jan 29 to Feb 4 shows January and February.
     */
    private void updateMonthTitle(int currentWeek, int position) {
        Calendar nextCalendar = Calendar.getInstance(Locale.US);
        nextCalendar.setTime(mStartDate);
        // WEEK_OF_YEAR is one-based, so page 0 is week 1.
        nextCalendar.set(Calendar.WEEK_OF_YEAR, position + 1);

        Calendar startWeekDate = Calendar.getInstance(Locale.US);
        startWeekDate.setTime(DateUtils.getFirstDateOfWeek(nextCalendar.getTime()));

        Calendar endWeekDate = Calendar.getInstance(Locale.US);
        endWeekDate.setTime(startWeekDate.getTime());
        // The last day of the week is six days after its first day.
        endWeekDate.add(Calendar.DAY_OF_MONTH, 6);

        // The same calendar is reused to find the week that was just left.
        nextCalendar.set(Calendar.WEEK_OF_YEAR, currentWeek + 1);

        Calendar prevStartWeekDate = Calendar.getInstance(Locale.US);
        prevStartWeekDate.setTime(DateUtils.getFirstDateOfWeek(nextCalendar.getTime()));

        Calendar prevEndWeekDate = Calendar.getInstance(Locale.US);
        prevEndWeekDate.setTime(prevStartWeekDate.getTime());
        prevEndWeekDate.add(Calendar.DAY_OF_MONTH, 6);

        mStartMonthView.setText(new SimpleDateFormat("MMMM", Locale.US).format(startWeekDate.getTime()));
        if (startWeekDate.get(Calendar.MONTH) != endWeekDate.get(Calendar.MONTH)) {
            // The end label's text changes only when the week crosses a month; otherwise the old
            // text stays but is not slid in.
            mEndMonthView.setText(new SimpleDateFormat("MMMM", Locale.US).format(endWeekDate.getTime()));
        }

        if (startWeekDate.get(Calendar.MONTH) != endWeekDate.get(Calendar.MONTH)) {
            mEndMonthView.setVisibility(View.VISIBLE);

            // Slides the label from 2000 px to the right into place over 450 ms; setFillBefore
            // applies the offset before the start.
            TranslateAnimation animation = new TranslateAnimation(2000.0f, 0.0f, 0.0f, 0.0f);
            animation.setDuration(450);
            animation.setFillBefore(true);
            mEndMonthView.startAnimation(animation);
        } else if (prevStartWeekDate.get(Calendar.MONTH) != prevEndWeekDate.get(Calendar.MONTH)) {
            // With fillAfter the label stays 2000 px off to the right after the slide, which hides
            // it without changing its visibility.
            TranslateAnimation animation = new TranslateAnimation(0.0f, 2000.0f, 0.0f, 0.0f);
            animation.setDuration(450);
            animation.setFillAfter(true);

            mEndMonthView.startAnimation(animation);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateMonthTitle(mSelectedWeek, position);

        if (!mViewPager.isBottomAreaSwipe()) {
            // Going back selects the last day (6) and going forward selects the first (0); from
            // page 9 to page 8 the day is 6. The event is posted 200 ms later on this thread's
            // looper, and it is skipped when the pager reports a bottom-area swipe.
            final int day = position < mSelectedWeek ? 6 : 0;
            new Handler().postDelayed(() -> EventBus.getDefault().post(new ScheduleDaySelectedEvent(day)), 200);
        }

        // Updated last, so updateMonthTitle above still saw the previous page.
        mSelectedWeek = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setCurrentDay(int currentDay) {
        if (mCurrentDay == currentDay) {
            return;
        }
        mCurrentDay = currentDay;
    }

    /**
     * Uses the child fragment manager, so the week pages belong to this fragment and not to the
     * activity.
     */
    private class SchedulePagerAdapter extends FragmentStatePagerAdapter {
        public SchedulePagerAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ScheduleWeekFragment();
            Bundle args = new Bundle();

            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(mStartDate);
            // A page's start date is the year's first date plus position weeks; page 3 starts 21
            // days after it.
            calendar.add(Calendar.WEEK_OF_YEAR, position);

            // The day is read when the page is created, so existing pages keep the day they were
            // built with.
            args.putInt("arg_start_day", mCurrentDay);
            args.putSerializable("arg_start_date", calendar.getTime());
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            // One page per week of the year, as counted in setup.
            return mWeeksNumber;
        }
    }

    private void navigateBack() {
        // Does nothing before the pager and adapter exist, or when the first page is already
        // showing.
        if (!isAdded() || mViewPager == null || mViewPager.getAdapter() == null || mViewPager.getCurrentItem() == 0) {
            return;
        }

        final int current = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(current - 1, true);
    }

    private void navigateForward() {
        if (
            !isAdded() ||
            mViewPager == null ||
            mViewPager.getAdapter() == null ||
            mViewPager.getCurrentItem() == (mViewPager.getAdapter().getCount() - 1)
          ) {
            return;
      }

        final int current = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(current + 1, true);
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        // The schedule button's id, returned to the base class while this screen shows.
        return Collections.singletonList(R.id.toolbar_navigation_schedule);
    }
}
