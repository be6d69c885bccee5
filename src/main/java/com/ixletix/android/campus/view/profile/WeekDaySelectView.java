/*
 * Lets the user pick days of the week and a from/to time range, and converts between that
 * on-screen state and an Availability model. Construction inflates the layout, binds the spinners
 * and day container, fills each spinner with time labels, tags each day child with its Day value,
 * and applies the initial enabled state from XML attributes. setAvailability pushes a model into
 * the views, clicks toggle single days, and getAvailability reads the selection back. A running
 * count of selected days, mSelectedDays, is shared by all these paths and decides whether the time
 * spinners are usable, so every path that changes the selection must keep the count in step with
 * the day views.
 */
package com.ixletix.android.campus.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.SpinnerAdapter;
import com.ixletix.android.campus.model.profile.Availability;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeekDaySelectView extends LinearLayout implements View.OnClickListener
{
    private static final float ALPHA_ENABLED = 1.0f;
    private static final float ALPHA_DISABLED = 0.4f;

    /**
     * Step, in minutes, between consecutive time labels.
     */
    private static final int DEFAULT_INTERVAL = 15;
    /**
     * Times are counted in minutes after midnight, because getTimeList adds them to 12:00 AM.
     */
    private static final int DEFAULT_MIN_TIME = 360; // 6 AM
    private static final int DEFAULT_MAX_TIME = 1080; // 6 PM

    @BindView(R.id.from_spinner)
    protected Spinner mFromSpinner;
    @BindView(R.id.to_spinner)
    protected Spinner mToSpinner;
    @BindView(R.id.day_container)
    protected ViewGroup mDayContainer;

    private OnDaySelectionStateChangeListener mDaySelectionStateChangeListener;

    public interface OnDaySelectionStateChangeListener
    {
        void onDaySelectionStateChanged(int selectedDaysCount);
    }

    public void setOnDaySelectionStateChangeListener(OnDaySelectionStateChangeListener listener)
    {
        mDaySelectionStateChangeListener = listener;
    }

    private ViewGroup mRootContainer;
    /**
     * Number of day views currently selected; deselectAllWeek resets it, while setAvailability and
     * onClick change it.
     */
    private int mSelectedDays;

    /**
     * Labels backing each spinner, with the placeholder "-" at index 0, so a spinner position
     * equals the list index used in setAvailability.
     */
    private List<String> mTimeFromList;
    private List<String> mTimeToList;

    public WeekDaySelectView(Context context)
    {
        super(context);
        init(context, null);
    }

    public WeekDaySelectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public WeekDaySelectView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // Inflating with this view as root attaches the layout's children directly to it, so
        // binding and the recursive click setup both start from this view.
        mRootContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_week_day_select, this);
        ButterKnife.bind(this, mRootContainer);
        setupFields(context, attrs);
    }

    private void setupFields(Context context, AttributeSet attrs)
    {
        // Walks the whole inflated tree, so DaySelectView children at any depth get this view as
        // their click listener, not only direct children of the day container.
        setupClickListener(this);
        int minTimeFrom = DEFAULT_MIN_TIME;
        int maxTimeFrom = DEFAULT_MAX_TIME;
        int minTimeTo = DEFAULT_MIN_TIME;
        int maxTimeTo = DEFAULT_MAX_TIME;
        int interval = DEFAULT_INTERVAL;
        boolean isEnabled = false;
        if (attrs != null)
        {
            // Any attribute missing from the XML keeps the default set above, and the array is
            // recycled once read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WeekDaySelectView);
            minTimeFrom = a.getInt(2, DEFAULT_MIN_TIME);
            maxTimeFrom = a.getInt(1, DEFAULT_MAX_TIME);
            minTimeTo = a.getInt(5, DEFAULT_MIN_TIME);
            maxTimeTo = a.getInt(4, DEFAULT_MAX_TIME);
            interval = a.getInt(3, DEFAULT_INTERVAL);
            isEnabled = a.getBoolean(0, false);
            a.recycle();
        }

        // With the defaults, each list holds "-" followed by 48 labels from 6:00 AM to 5:45 PM,
        // since (1080 - 360) / 15 = 48 and maxTime itself is excluded.
        mTimeFromList = getTimeList(minTimeFrom, maxTimeFrom, interval);
        mTimeToList = getTimeList(minTimeTo, maxTimeTo, interval);
        mFromSpinner.setAdapter(new SpinnerAdapter(context, R.layout.view_profile_time_spinner_item,
                mTimeFromList.toArray(new String[mTimeFromList.size()])));
        mToSpinner.setAdapter(new SpinnerAdapter(context, R.layout.view_profile_time_spinner_item,
                mTimeToList.toArray(new String[mTimeToList.size()])));
        // Runs after the adapters are set, because disabling resets both spinners to position 0.
        setEnabled(isEnabled);

        // Tags child i with the i-th Day value, so the order of children in the layout must match
        // Availability.Day.asList(); setAvailability finds views by these tags and getAvailability
        // maps indexes the same way.
        int len = mDayContainer.getChildCount();
        for (int i = 0; i < len; i++)
        {
            mDayContainer.getChildAt(i).setTag(Availability.Day.asList().get(i));
        }
    }

    public void setAvailability(Availability availability)
    {
        // A missing or empty day list clears the week and resets both spinners to "-", but leaves
        // the enabled state as it was.
        if (availability == null || availability.getDays() == null || availability.getDays().size() == 0)
        {
            deselectAllWeek();
            setTimeSelectEnabled(false);
            return;
        }
        setEnabled(true);
        // A time not found among the labels, such as "6:10 AM" with a 15-minute step, falls back
        // to the "-" placeholder at position 0.
        if (!TextUtils.isEmpty(availability.getTimeStart()) && mTimeFromList.contains(availability.getTimeStart()))
        {
            mFromSpinner.setSelection(mTimeFromList.indexOf(availability.getTimeStart()));
        }
        else
        {
            mFromSpinner.setSelection(0);
        }
        if (!TextUtils.isEmpty(availability.getTimeEnd()) && mTimeToList.contains(availability.getTimeEnd()))
        {
            mToSpinner.setSelection(mTimeToList.indexOf(availability.getTimeEnd()));
        }
        else
        {
            mToSpinner.setSelection(0);
        }

        // Clearing first zeroes mSelectedDays, so the loop below rebuilds the count from scratch;
        // days with no matching tagged view are skipped and not counted.
        deselectAllWeek();
        for (String day : availability.getDays())
        {
            DaySelectView daySelectView = (DaySelectView) mDayContainer.findViewWithTag(day);
            if (daySelectView != null)
            {
                daySelectView.setStateSelected(true);
                mSelectedDays++;
            }
        }
        setTimeSelectEnabled(mSelectedDays > 0);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Along with the view's own flag, the day container and each direct DaySelectView child
        // take the same clickable state.
        super.setEnabled(enabled);
        mDayContainer.setEnabled(enabled);
        mDayContainer.setClickable(enabled);
        setWeekClickable(enabled);

        // Disabling drops every selected day, so the count becomes zero and the spinners below
        // reset to "-"; enabling keeps the current selection.
        if (!enabled) deselectAllWeek();
        setTimeSelectEnabled(mSelectedDays > 0);
        setAlpha(enabled ? ALPHA_ENABLED : ALPHA_DISABLED);
    }

    private void setTimeSelectEnabled(boolean enabled)
    {
        // Skips spinner work when the spinners are not bound yet.
        if (mToSpinner != null)
        {
            setSpinnerEnabled(mToSpinner, enabled);
            setSpinnerEnabled(mFromSpinner, enabled);
            // Turning time selection off also returns both spinners to the "-" placeholder.
            if (!enabled)
            {
                mToSpinner.setSelection(0);
                mFromSpinner.setSelection(0);
            }
        }
    }

    private void setSpinnerEnabled(Spinner spinner, boolean enabled)
    {
        spinner.setEnabled(enabled);
        spinner.setAlpha(enabled ? ALPHA_ENABLED : ALPHA_DISABLED);
    }

    private List<String> getTimeList(int minTime, int maxTime, int interval)
    {

        // Labels use a fixed US 12-hour pattern such as "6:00 AM", and these exact strings are
        // what setAvailability matches and getAvailability returns.
        DateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
        List<String> timeList = new ArrayList<>();
        timeList.add("-");
        // Starts from midnight of the current day, then moves forward minTime minutes to the first
        // label.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);
        cal.add(Calendar.MINUTE, minTime);

        // The counter only bounds how many labels are made; each label comes from the calendar,
        // which advances by interval on every pass.
        for (int i = minTime; i < maxTime; i+=interval)
        {
            timeList.add(format.format(cal.getTime()));
            cal.add(Calendar.MINUTE, interval);
        }
        return timeList;
    }

    private void setupClickListener(ViewGroup container)
    {
        for (int i = 0; i < container.getChildCount(); i++)
        {
            if (container.getChildAt(i) instanceof DaySelectView)
                container.getChildAt(i).setOnClickListener(this);
            else if (container.getChildAt(i) instanceof ViewGroup)
                setupClickListener((ViewGroup) container.getChildAt(i));
        }
    }

    private void setWeekClickable(boolean clickable)
    {
        // Only direct children of the day container are touched here, unlike the recursive
        // listener setup.
        for (int i = 0; i < mDayContainer.getChildCount(); i++)
        {
            if (mDayContainer.getChildAt(i) instanceof DaySelectView)
                mDayContainer.getChildAt(i).setClickable(clickable);
        }
    }


    private void deselectAllWeek()
    {
        for (int i = 0; i < mDayContainer.getChildCount(); i++)
        {
            if (mDayContainer.getChildAt(i) instanceof DaySelectView)
                ((DaySelectView) mDayContainer.getChildAt(i)).setStateSelected(false);

        }
        mSelectedDays = 0;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are ignored while disabled, even though the listeners stay attached.
        if (!isEnabled()) return;
        // The count is adjusted from the state before the toggle: a selected day gives -1 and an
        // unselected day gives +1.
        mSelectedDays += ((DaySelectView) v).isStateSelected() ? -1 : 1;
        ((DaySelectView) v).setStateSelected(!((DaySelectView) v).isStateSelected());
        setTimeSelectEnabled(mSelectedDays > 0);
        // The listener receives the count after this click.
        if (mDaySelectionStateChangeListener != null)
        {
            mDaySelectionStateChangeListener.onDaySelectionStateChanged(mSelectedDays);
        }
    }

    public Availability getAvailability()
    {
        Availability availability = new Availability();
        // Child index i maps to the i-th Day value, the same order used for tagging in
        // setupFields.
        for (int i = 0; i < mDayContainer.getChildCount(); i++)
        {
            if (mDayContainer.getChildAt(i) instanceof DaySelectView)
            {
                if (((DaySelectView) mDayContainer.getChildAt(i)).isStateSelected())
                    availability.addDay(Availability.Day.asList().get(i));
            }
        }
        // With no day selected the result is null rather than an empty model, in line with
        // setAvailability's handling of empty input.
        if (availability.getDays() == null || availability.getDays().size() == 0) return null;
        // The selected labels are stored as shown, so an untouched spinner contributes the "-"
        // placeholder.
        availability.setTimeStart(mFromSpinner.getSelectedItem().toString());
        availability.setTimeEnd(mToSpinner.getSelectedItem().toString());

        return availability;
    }
}
