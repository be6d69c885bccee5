/*
 * Shows one calendar day as a short weekday name above its day-of-month number, as an item view in
 * a smartadapters list bound to Date values. The base class inflates the layout from getLayoutId
 * and then calls onViewInflated, where the text views are bound; bind then fills them for each
 * Date. The selected and today states change only fonts, the title background and the title color,
 * and updateSelectedViewState applies them.
 */
package com.ixletix.android.campus.view.schedule;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.FontHelper;

import io.nlopez.smartadapters.views.BindableFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayView extends BindableFrameLayout<Date> {

  @BindView(R.id.day_title)
  protected TextView mDayTitleView;

  @BindView(R.id.day_value)
  protected TextView mDayValueView;

  private Date mDate;
  private boolean mIsSelected;
  private boolean mIsCurrentDate;

  public DayView(Context context) {
    super(context);
  }

  public DayView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void setSelected(boolean selected) {
    // Only records the flag, without calling the superclass; the new look shows on the next
    // updateSelectedViewState or bind.
    mIsSelected = selected;
  }

  @Override
  public void onViewInflated() {
    super.onViewInflated();
    ButterKnife.bind(this);
  }

  @Override
  public int getLayoutId() {
    return R.layout.view_schedule_day;
  }

  @Override
  public void bind(Date date) {
    // A null date leaves the previous date and text in place.
    if (date == null) {
      return;
    }
    mDate = date;

    // DateUtils.isToday compares against the device's current day, so the highlight follows the
    // system clock and time zone.
    mIsCurrentDate = DateUtils.isToday(date.getTime());

    Calendar calendar = Calendar.getInstance(Locale.US);
    calendar.setTime(date);


    // For a Monday the 15th, the title reads "Mon" and the value reads "15".
    SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.US);
    updateSelectedViewState();
    mDayTitleView.setText(format.format(date));
    mDayValueView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
  }

  public void updateSelectedViewState() {
    if (mIsSelected) {
      // Selected days use heavier faces, a bold title and a semibold number; otherwise the title
      // is regular and the number light.
      FontHelper.setCustomFont(mDayTitleView, "proxima_nova_bold.ttf", getContext());
      FontHelper.setCustomFont(mDayValueView, "proxima_nova_semibold.ttf", getContext());
    } else {
      FontHelper.setCustomFont(mDayTitleView, "proxima_nova_regular.ttf", getContext());
      FontHelper.setCustomFont(mDayValueView, "proxima_nova_light.ttf", getContext());
    }
    // Today's title gets the current-day background and white text whether or not it is selected.
    mDayTitleView.setBackgroundResource(mIsCurrentDate ? R.drawable.view_schedule_current_background :
            R.drawable.view_schedule_normal_background);
    mDayTitleView.setTextColor(ContextCompat.getColor(getContext(), mIsCurrentDate ? android.R.color.white : R.color.common_tab_title));
  }

  public Date getDate() {
    return mDate;
  }
}
