/*
 * Measures a KalturaImage view so that both sides equal the smaller of the width and height
 * offered by the parent. For example, an offer of 300 by 200 is measured as 200 by 200.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@link KalturaImage} that is always square (width == height)
 */
public class SquareKalturaImage extends KalturaImage {
    public SquareKalturaImage(Context context) {
        super(context);
    }

    public SquareKalturaImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareKalturaImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set a square layout.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Reads only the spec sizes and ignores the spec modes, so an UNSPECIFIED height of 0
        // measures the view as 0 by 0.
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (width > height) {
            width = height;
        }
        // Calls setMeasuredDimension directly without running super.onMeasure, so the parent's
        // measuring is replaced by this result.
        setMeasuredDimension(width, width);
    }
}
