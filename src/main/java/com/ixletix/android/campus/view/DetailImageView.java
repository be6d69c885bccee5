/*
 * Image view whose height follows its width by a fixed ratio, defaulting to 3/4. The ratio comes
 * from a layout attribute. Each measure pass computes the height from the offered width and tells
 * an optional listener the final size before recording it.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixletix.android.campus.R;

/**
 * Image view whose height is a configurable fraction of its width (3/4 by default).
 * Listener is fired when the image has been measured.
 */

public class DetailImageView extends AppCompatImageView {

    public interface OnImageMeasuredListener {
        void onImageMeasured(int width, int height);
    }

    private OnImageMeasuredListener listener;

    /**
     * Height-to-width ratio; 0.75 unless overridden by the layout attribute.
     */
    private float level = 3f / 4f;

    /**
     * No attributes are read, so the ratio stays at 3/4.
     */
    public DetailImageView(Context context) {
        super(context);
    }

    public DetailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkArguments(context, attrs);
    }

    public DetailImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkArguments(context, attrs);
    }

    private void checkArguments(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DetailImageView);
        // Slot 0 of the DetailImageView styleable, falling back to 0.75 when absent.
        level = typedArray.getFloat(0, 0.75f);
        typedArray.recycle();
    }

    public void setOnImageMeasuredListener(OnImageMeasuredListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width's size is used; its mode and the whole height spec are ignored. A width
        // of 400 with ratio 0.75 gives a height of 300.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * level);

        // The listener can fire on every measure pass, including repeats with the same size. Zero
        // sizes are skipped.
        if (listener != null && width > 0 && height > 0) {
            listener.onImageMeasured(width, height);
        }

        setMeasuredDimension(width, height);
    }

}
