/*
 * Hides a CustomNestedScrollingLinearLayout while content scrolls toward its end and shows it
 * again when content scrolls back, acting as a CoordinatorLayout behavior. The coordinator first
 * asks onStartNestedScroll whether to follow a nested scroll. Only then does it forward each
 * scroll step to onNestedScroll, where the sign of the consumed vertical distance picks the
 * visibility. layoutDependsOn links the child to any Toolbar sibling.
 */
package com.ixletix.android.campus.view.behavior;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.view.CustomNestedScrollingLinearLayout;

/**
 * Delegate view's visibility on scroll.
 */
public class CourseNavigationHeaderBehavior extends CoordinatorLayout.Behavior<CustomNestedScrollingLinearLayout> {

    private final static String TAG = "CourseNavigationHeaderBehavior";


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CustomNestedScrollingLinearLayout child, View dependency) {
        CampusLogger.logE(TAG, "constructor");
        return dependency instanceof Toolbar;
    }
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, CustomNestedScrollingLinearLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        CampusLogger.logE(TAG, "start");
        // The axes value is a bit mask, so this accepts only a purely vertical scroll. A scroll
        // that reports both axes compares unequal and is ignored, and onNestedScroll is then not
        // called for it.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }


    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, CustomNestedScrollingLinearLayout child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        CampusLogger.logE(TAG, "scroll");
        // A positive consumed distance hides the child and a negative one shows it. Zero, as when
        // the target has reached an edge and only unconsumed distance remains, leaves it as it is.
        // GONE also takes the child out of the layout, so its siblings move up.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.setVisibility(View.GONE);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.setVisibility(View.VISIBLE);
        }
    }
}
