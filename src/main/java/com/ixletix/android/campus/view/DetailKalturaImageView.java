/*
 * KalturaImage subclass sized like DetailImageView, with height equal to width times a ratio that
 * defaults to 3/4. It also reads a circular flag from the DetailImageView attribute set into the
 * inherited circular field. Each measure pass reports the size to an optional listener before
 * recording it.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class DetailKalturaImageView extends KalturaImage {

    public interface OnImageMeasuredListener {
        void onImageMeasured(int width, int height);
    }

    private OnImageMeasuredListener listener;

    /**
     * Height-to-width ratio; 1.0 would give a square view.
     */
    private float level = 3f / 4f;

    /**
     * Without attributes both the 3/4 ratio and the inherited circular value stay as initialised.
     */
    public DetailKalturaImageView(Context context) {
        super(context);
    }

    public DetailKalturaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkArguments(context, attrs);
    }

    public DetailKalturaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkArguments(context, attrs);
    }

    private void checkArguments(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DetailImageView);
        level = typedArray.getFloat(0, 0.75f);
        // Defaults to false when the layout does not set it.
        circular = typedArray.getBoolean(R.styleable.DetailImageView_circular, false);
        typedArray.recycle();
    }

    public void setOnImageMeasuredListener(OnImageMeasuredListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent height constraints are ignored, so a width of 800 with ratio 0.75 always measures
        // 800 by 600.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * level);

        // Called only for positive sizes and before the dimensions are stored.
        if (listener != null && width > 0 && height > 0) {
            listener.onImageMeasured(width, height);
        }

        setMeasuredDimension(width, height);
    }

}
