/*
 * Draws a small filled disc whose coloured wedge grows clockwise from twelve o'clock with
 * progress, with a label centred below it. In percent mode mPercent is both the label and the
 * share of the circle. Otherwise it is a count shown as mPercent/mNumber and turned into a
 * percentage of mNumber. The setters store the value and invalidate, and onDraw derives all
 * geometry from the 10 dp radius and 2 dp gap fixed in init(). Saved state keeps the progress and
 * the mode in a Bundle that wraps the superclass state.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.FontHelper;

public class RoundProgressView extends View {
    private static final String  INSTANCE_STATE = "saved_instance";
    private static final String INSTANCE_PROGRESS = "progress";
    private static final String INSTANCE_IS_PERCENT = "is_percent";

    private int mRadius;
    private int mOffset;
    private Paint mPaint;
    private Paint mSpinner;
    private Paint mText;

    private RectF mRect;

    /**
     * Progress value: a percentage in percent mode, otherwise a count out of mNumber.
     */
    private int mPercent = 0;
    private int mNumber = 0;

    private boolean isInPercentMode = false;

    public RoundProgressView(Context context) {
        super(context);
        mRadius = 0;
        init();
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 0;
        init();
    }

    public void setPercent(int percent) {
        mPercent = percent;
        invalidate();
    }

    public void setNumber(int number) {
        mNumber = number;
        invalidate();
    }

    /**
     * The paints change without an invalidate, so the new colours show on the next draw.
     */
    public void setPercentMode() {
        isInPercentMode = true;
        mText.setColor(ContextCompat.getColor(getContext(), R.color.percentage_view_color));
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.percentage_view_color));
    }

    private void init() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Radius 10 dp and gap 2 dp; at density 3 these are 30 px and 6 px.
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        mOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
        mSpinner = new Paint();
        mSpinner.setStyle(Paint.Style.FILL);
        mSpinner.setColor(Color.WHITE);
        mSpinner.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF006900);
        mPaint.setAntiAlias(true);

        mRect = new RectF();

        mText = new Paint();
        mText.setTextSize(getResources().getDimension(R.dimen.main_text_size_small));
        FontHelper.setCustomFont(mText, "proxima_nova_light.ttf", getContext());
        mText.setColor(ContextCompat.getColor(getContext(), R.color.course_name_text));
        mText.setAntiAlias(true);
        mText.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int offset_left = getPaddingLeft();

        // The label baseline sits three radii plus three gaps down: 90 + 18 = 108 px at density 3.
        final int textY = mRadius * 3 + mOffset * 3;

        int offset = this.mOffset * 3 + offset_left;

        // The white background fills the whole canvas first, ignoring padding.
        canvas.drawPaint(mSpinner);
        // A full coloured circle of diameter 2*mRadius, with its left edge at three gaps plus the
        // left padding.
        mRect.set(offset, this.mOffset, offset + this.mRadius * 2, this.mOffset + this.mRadius * 2);

        canvas.drawOval(mRect, mPaint);

        // The inner rect is inset by one gap on every side, so the white pie leaves a coloured rim
        // around the disc.
        mRect.set(this.mOffset + offset, 2 * this.mOffset, offset + this.mRadius * 2 - this.mOffset, this.mRadius * 2);

        String text;

        int angle;

        if (isInPercentMode) {
            text = Integer.toString(mPercent) + " %";
            angle = mPercent;
        } else {
            text = Integer.toString(mPercent) + "/" + Integer.toString(mNumber);
            // Count mode converts to a percentage: 3 of 4 gives round(300/4) = 75.
            angle = Math.round((mPercent * 100f) / mNumber);
        }

        // The white pie covers the unfinished part: for 25 it starts at 0 degrees (three o'clock)
        // and sweeps 270, leaving the coloured quarter from twelve to three.
        canvas.drawArc(mRect, angle * 3.6f - 90, 360 - angle * 3.6f, true, mSpinner);

        // The text is centred at mRadius plus three gaps, which is the disc's centre when the left
        // padding is zero.
        canvas.drawText(text, mRadius * 2 / 2 + 3 * mOffset, textY, mText);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Only progress and mode go in the bundle; the superclass state is nested under its own
        // key.
        bundle.putInt(INSTANCE_PROGRESS, mPercent);
        bundle.putBoolean(INSTANCE_IS_PERCENT, isInPercentMode);
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Restores the progress, reapplies percent mode only when it was on, and unwraps the
            // nested state for the superclass.
            setPercent(bundle.getInt(INSTANCE_PROGRESS));
            if (bundle.getBoolean(INSTANCE_IS_PERCENT)) {
                setPercentMode();
            }
            state = bundle.getParcelable(INSTANCE_STATE);

        }
        super.onRestoreInstanceState(state);
    }
}
