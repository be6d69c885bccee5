/*
 * Builds a horizontally scrolling row of title views from a ViewPager's adapter and keeps it in
 * step with the pager. setViewPager registers a page-change listener, then populateTabs creates
 * one TextView per page inside the inner TabStrip. Taps call setCurrentItem, and scroll callbacks
 * pass position and fraction to TabStrip.setSelection, which recolours titles and redraws the bar
 * between two tabs. Width mode and typeface are read when tabs are built, so setDistributeEvenly
 * must precede setViewPager.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.android.campus.R;

/**
 * A row of tab titles bound to a ViewPager: a tap selects the page and a bar under the current
 * title follows the swipe.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int TAB_PADDING_DP = 16;

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private boolean mDistributeEvenly;
    private Typeface mTypeface;
    private int mTypefaceStyle = Typeface.NORMAL;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the scroll view's own width, which the weighted even layout
        // needs when the titles together are narrower than the view.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Gives every tab the same width instead of the width of its title.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mTabStrip.setSelection(position, positionOffset);
                View tab = mTabStrip.getChildAt(position);
                if (tab != null) {
                    // Centres the tab in the view, shifted by the swipe fraction: tab left 200,
                    // width 100, offset 0.5, view width 1080 give 200+50-540+50 = -240, which the
                    // scroll clamps to 0.
                    smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 2 + tab.getWidth() / 2, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the colours and bar to the chosen page with no offset.
                mTabStrip.setSelection(position, 0f);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        populateTabs();
    }

    protected void setTabTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        // Restyles tabs already built; the stored values also reach tabs that populateTabs creates
        // later.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTypeface(typeface, style);
        }
    }

    private void populateTabs() {
        // Clears earlier tabs, so a second setViewPager rebuilds instead of appending; with no
        // adapter the strip stays empty.
        mTabStrip.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = dp(TAB_PADDING_DP);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setAllCaps(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(mTypeface, mTypefaceStyle);
            tab.setText(adapter.getPageTitle(i));
            final int position = i;
            // A tap moves the pager, whose scroll callbacks then update the strip.
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            // Even mode gives each tab width 0 and weight 1, splitting the strip equally;
            // otherwise each tab is as wide as its title plus 16 dp on each side.
            LinearLayout.LayoutParams params = mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabStrip.addView(tab, params);
        }
        // Marks the current page at once, since no scroll callback comes until the page moves.
        mTabStrip.setSelection(mViewPager.getCurrentItem(), 0f);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class TabStrip extends LinearLayout {

        private final Paint mIndicatorPaint = new Paint();
        private final int mSelectedColor;
        private final int mTitleColor;
        private int mSelectedPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; clearing this flag lets the indicator be
            // drawn.
            setWillNotDraw(false);
            mSelectedColor = ContextCompat.getColor(context, R.color.app_theme);
            mTitleColor = ContextCompat.getColor(context, R.color.common_tab_title);
            mIndicatorPaint.setColor(mSelectedColor);
        }

        /**
         * position is the left of the two pages being swiped between, and offset the fraction
         * toward the next one, from 0 up to below 1.
         */
        void setSelection(int position, float offset) {
            mSelectedPosition = position;
            mOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setTextColor(i == position ? mSelectedColor : mTitleColor);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(mSelectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(mSelectedPosition + 1);
            // Moves both edges toward the next tab: left 0, next left 300, offset 0.4 give left
            // 120; the last tab has no next, so the bar stays on it.
            if (next != null && mOffset > 0f) {
                left += mOffset * (next.getLeft() - left);
                right += mOffset * (next.getRight() - right);
            }
            canvas.drawRect(left, getHeight() - dp(INDICATOR_HEIGHT_DP), right, getHeight(), mIndicatorPaint);
        }
    }
}
