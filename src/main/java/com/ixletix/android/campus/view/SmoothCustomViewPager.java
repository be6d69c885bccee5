/*
 * Swaps ViewPager's private Scroller by reflection at construction for one whose every scroll
 * takes 600 ms on a decelerating curve, so animated page changes run at one pace whatever duration
 * ViewPager computed.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.ixletix.android.campus.util.CampusLogger;

import java.lang.reflect.Field;

/**
 * CustomViewPager whose page changes from code glide over a fixed, longer time.
 */
public class SmoothCustomViewPager extends CustomViewPager {

    private static final int SCROLL_DURATION_MS = 600;

    public SmoothCustomViewPager(Context context) {
        super(context);
        init();
    }

    public SmoothCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * ViewPager offers no setter for its scroller, so the private field is replaced.
     */
    private void init() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedDurationScroller(getContext()));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If the field cannot be found or set, the error is logged and the pager keeps its own
            // scroller and durations.
            CampusLogger.logE(SmoothCustomViewPager.class.getSimpleName(), e.getMessage());
        }
    }

    private static class FixedDurationScroller extends Scroller {

        FixedDurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration ViewPager passes is ignored; every animated page change, including
            // settling after a drag, takes SCROLL_DURATION_MS.
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION_MS);
        }
    }
}
