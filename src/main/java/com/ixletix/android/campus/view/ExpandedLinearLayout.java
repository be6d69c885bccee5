/*
 * Shows or hides a block of content with a height animation, and keeps an expanded flag that
 * starts true or comes from a layout attribute. expand() measures the natural height against the
 * parent's inner width and grows the layout params height toward it. collapse() shrinks from the
 * last measured height and ends by hiding the view. Each call first notifies the optional listener
 * with the new state, then sets the flag and starts its animation.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.ixletix.android.campus.R;

public class ExpandedLinearLayout extends LinearLayout {

    /**
     * Read by init() to set the starting visibility; changed only by expand() and collapse(), and
     * before their animation starts.
     */
    private boolean isExpanded = true;

    private OnStateChangedListener mOnStateChangedListener;

    public ExpandedLinearLayout(Context context) {
        super(context);
        init(null);
    }

    public ExpandedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExpandedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        mOnStateChangedListener = onStateChangedListener;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void expand() {

        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(true);
        }

        isExpanded = true;
        // Measures with the parent's width minus its horizontal padding and no height limit, so
        // getMeasuredHeight() gives the full content height; with no View parent the width is 0.
        final View parent = getParent() instanceof View ? (View) getParent() : null;
        final int parentWidth = parent == null ? 0
                : parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = getMeasuredHeight();


        // Starts at 1 px before becoming visible, so the view appears closed and opens from there.
        getLayoutParams().height = 1;
        setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows in step with animation progress and becomes WRAP_CONTENT on the
                // last frame, so later content changes still resize the view.
                getLayoutParams().height = interpolatedTime == 1
                        ? MarginLayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration is one millisecond per dp of height: 300 px at density 2 gives 150 ms.
        a.setDuration((int) (targetHeight / getContext().getResources().getDisplayMetrics().density));

        startAnimation(a);
    }

    public void collapse() {

        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(false);
        }

        isExpanded = false;
        // Uses the size from the last measure pass as the starting height.
        final int initialHeight = getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view goes GONE instead of taking height 0; earlier frames
                // shrink linearly, e.g. 200 px at progress 0.25 gives 150 px.
                if (interpolatedTime == 1) {
                    setVisibility(View.GONE);
                } else {
                    getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / getContext().getResources().getDisplayMetrics().density));
        startAnimation(a);
    }

    private void init(AttributeSet attrs) {

        // Reads the first attribute of the styleable, defaulting to expanded; without attributes
        // the view stays expanded and its visibility is left as is.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandedLinearLayout);
            isExpanded = a.getBoolean(0, true);
            a.recycle();
        } else {
            return;
        }

        setVisibility(!isExpanded
                ? View.GONE
                : View.VISIBLE);
    }

    public interface OnStateChangedListener {
        void onStateChanged(boolean isExpanded);
    }
}
