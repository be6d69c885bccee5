package com.ixletix.android.campus.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Evenly spread tab titles bound to a ViewPager, in a typeface of the caller's choice.
 */
public class PagerSlidingTabStrip extends SlidingTabLayout {

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDistributeEvenly(true);
    }

    public void setTypeface(Typeface typeface, int style) {
        setTabTypeface(typeface, style);
    }
}
