/*
 * Decides which touch sequences this outer pager takes over and which it leaves to a nested pager
 * with id week_pager. Touches whose raw Y falls in a band that starts at the action bar height and
 * spans the schedule tab bar and month bar go straight to onTouchEvent, and are intercepted once
 * they move past the touch slop. Elsewhere the child keeps the gesture unless it sits on item 0 or
 * 6. On item 0 a leftward drag and on item 6 a rightward drag still stay with the child, and other
 * moves go to the ViewPager's own logic. mBottomAreaSwipe records, per call, whether one of these
 * custom rules decided the result.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixletix.android.campus.R;

/**
 * ViewPager that handles touches in the schedule tab and month bar area itself and
 * leaves swipes to the inner week pager while that pager can still scroll.
 */

public class MoveActionInterceptViewPager extends ViewPager {

    /**
     * Reset to false at the start of every intercept call and set true whenever the band rule or a
     * week pager rule chose the result.
     */
    private boolean mBottomAreaSwipe = true;
    private int mSlop;
    /**
     * Raw X of the last ACTION_DOWN; every swipe test measures from it.
     */
    private float mDownX;

    public MoveActionInterceptViewPager(Context context) {
        super(context);
        init();
    }

    public MoveActionInterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        if (configuration == null) {
            return;
        }

        mSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        mBottomAreaSwipe = false;

        final int action = MotionEventCompat.getActionMasked(event);
        final TypedValue typedValue = new TypedValue();

        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = event.getRawX();
        }

        // The band is recomputed per event from the theme's actionBarSize; if that attribute does
        // not resolve, only the week pager rules apply.
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {

            final float actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    typedValue.data, getResources().getDisplayMetrics()
            );

            // Example: an action bar of 168 px, a tab bar of 144 px and a month bar of 96 px give
            // a band from y 168 to 408.
            final int boundBottom = (int)
                    (actionBarHeight
                            + getResources().getDimension(R.dimen.schedule_tab_bar_height)
                            + getResources().getDimension(R.dimen.schedule_month_bar_height)
            );

            if (actionBarHeight <= event.getRawY() && event.getRawY() <= boundBottom) {
                // Feeding the event to onTouchEvent lets this pager track the drag from its start,
                // even before it intercepts.
                onTouchEvent(event);
                mBottomAreaSwipe = true;

                if (isSwipe(event) || super.onInterceptTouchEvent(event)) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        final ViewPager child = (ViewPager) findViewById(R.id.week_pager);

        // While the week pager is on any item other than 0 or 6, the outer pager does not
        // intercept.
        if (child != null && child.getCurrentItem() != 0 && child.getCurrentItem() != 6) {
            mBottomAreaSwipe = true;
            return false;
        }

        if (child != null && child.getCurrentItem() == 0 && isLeftSwipe(event)) {
            mBottomAreaSwipe = true;
            return false;
        }

        if (child != null && child.getCurrentItem() == 6 && isRightSwipe(event)) {
            mBottomAreaSwipe = true;
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    private boolean isSwipe(MotionEvent event) {

        final int action = MotionEventCompat.getActionMasked(event);

        // Horizontal travel from the down point must exceed the scaled touch slop in either
        // direction.
        return action == MotionEvent.ACTION_MOVE && Math.abs(event.getRawX() - mDownX) > mSlop;
    }

    private float getDeltaX(MotionEvent event) {
        return event.getRawX() - mDownX;
    }

    private boolean isRightSwipe(MotionEvent event) {
        return getDeltaX(event) > mSlop;
    }

    private boolean isLeftSwipe(MotionEvent event) {
        return getDeltaX(event) < -mSlop;
    }

    public boolean isBottomAreaSwipe() {
        return mBottomAreaSwipe;
    }
}
