/*
 * Plain linear layout whose only addition is a CoordinatorLayout annotation. The annotation makes
 * CourseNavigationHeaderBehavior its default behavior whenever it is a direct child of a
 * CoordinatorLayout and no behavior is set in its layout params.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixletix.android.campus.view.behavior.CourseNavigationHeaderBehavior;

/**
 * Linear layout with course navigation header behavior set as its default behavior.
 */

@CoordinatorLayout.DefaultBehavior(CourseNavigationHeaderBehavior.class)
public class CustomNestedScrollingLinearLayout extends LinearLayout {

    public CustomNestedScrollingLinearLayout(Context context) {
        super(context);
    }

    public CustomNestedScrollingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from Lollipop, so callers must check
     * the API level first.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomNestedScrollingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
