/*
 * Linear layout that can cap its own height from a layout attribute. The constructors read the cap
 * into mMaxHeight, and onMeasure swaps the parent's height spec for an at-most spec of that size
 * when a cap is set.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixletix.android.campus.R;

public class CustomLinearLayout extends LinearLayout {

    /**
     * -1 means no cap; any other value is a pixel limit.
     */
    private int mMaxHeight = -1;

    public CustomLinearLayout(Context context) {
        super(context);
        // Null attributes leave the cap at -1.
        init(context, null);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mMaxHeight != -1) {
            // With a cap of 300px, the layout wraps its children but never grows past 300px,
            // whatever the parent offered.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomLinearLayout);

            // Slot 0 of the CustomLinearLayout styleable; if the attribute is absent, -1 keeps the
            // layout uncapped.
            mMaxHeight = typedArray.getDimensionPixelSize(0, -1);

            typedArray.recycle();
        }
    }
}
