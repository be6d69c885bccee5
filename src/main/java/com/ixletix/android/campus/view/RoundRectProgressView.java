/*
 * Draws a rounded-rectangle badge whose outline traces progress: the finished share stays green,
 * the rest is overlaid in light gray, and a number sits centred inside, or a check mark at 100.
 * Each onDraw allocates a canvas-sized off-screen bitmap, paints the gray part into it through a
 * MULTIPLY mask, composites it over the main canvas, then drops its bitmap references. The check
 * mark is decoded on demand, with retries at larger sample sizes when memory runs out. setPercent
 * and setNumber invalidate; only the percentage goes into saved state.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FontHelper;

public class RoundRectProgressView extends View {
    private static final String TAG = "com.ixletix.android.campus.view.RoundRectProgressView";

    private static final String INSTANCE_STATE = "saved_instance";
    private static final String INSTANCE_PROGRESS = "progress";

    private int mRadius;
    private int mOffset;
    private Paint mPaint;
    private Paint mSpinner;
    private Paint mText;

    /**
     * Used by both branches of onDraw, so its transfer mode is set or cleared on every draw.
     */
    private Paint mContourPaint;
    /**
     * The off-screen canvas and bitmap live for one onDraw; the gray overlay is built there so the
     * masking does not touch the main canvas.
     */
    private Canvas mTempCanvas;
    private Bitmap mTempBitmap;
    private Bitmap mBitmapSource;

    private RectF mRect;

    private int mPercent = 0;
    private int mNumber = 0;

    public RoundRectProgressView(Context context) {
        super(context);
        mRadius = 0;

        init();
    }

    public RoundRectProgressView(Context context, AttributeSet attrs) {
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

    private void init() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
        mOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        // 2.5 dp truncated to whole pixels; the outline uses it as is and the masking arc ten
        // times over, e.g. 5 px and 50 px at density 2.
        final int spinnerStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, metrics);

        mSpinner = new Paint();
        mSpinner.setStyle(Paint.Style.STROKE);
        mSpinner.setColor(Color.WHITE);
        // The outline is only grayed where this wide arc band overlaps it.
        mSpinner.setStrokeWidth(spinnerStrokeWidth * 10);
        mSpinner.setAntiAlias(true);

        mContourPaint = new Paint();
        mContourPaint.setStyle(Paint.Style.STROKE);
        mContourPaint.setStrokeWidth(mOffset);
        mContourPaint.setColor(Color.LTGRAY);
        mContourPaint.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFF006900);
        mPaint.setStrokeWidth(spinnerStrokeWidth);
        mPaint.setAntiAlias(true);

        mRect = new RectF();

        mText = new Paint();
        mText.setTextSize(getResources().getDimension(R.dimen.main_text_size_minus_minus));
        FontHelper.setCustomFont(mText, "proxima_nova_semibold.ttf", getContext());
        mText.setColor(ContextCompat.getColor(getContext(), R.color.course_name_text));
        mText.setAntiAlias(true);
        mText.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setupMask(canvas);

        int left = getPaddingLeft();
        final int right = getWidth() - getPaddingRight();
        final int bottom = getHeight() - getPaddingBottom();

        // Inset by 1 dp inside the left, right and bottom padding; the top sits 1 dp below the
        // view's top and ignores top padding.
        mRect.set(
                left + mOffset,
                this.mOffset,
                right - mOffset,
                bottom - mOffset
        );

        if (mPercent > 0) {

            // MULTIPLY takes source alpha times destination alpha, so the gray outline lands only
            // where the white arc was drawn and stays transparent elsewhere.
            setupXfermode(mContourPaint);

            // The full green outline goes on the main canvas first.
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);

            // The white arc covers the unfinished sweep: at 40 it starts at 54 degrees and sweeps
            // 216 clockwise, ending at twelve o'clock.
            mTempCanvas.drawArc(mRect, mPercent * 3.6f - 90, 360 - mPercent * 3.6f, false, mSpinner);
            mTempCanvas.drawRoundRect(mRect, mRadius, mRadius, mContourPaint);

            // The masked gray overlay is drawn over the green outline, leaving green only on the
            // finished sweep.
            canvas.drawBitmap(mTempBitmap, 0, 0, null);

        } else {

            // With no progress the shared paint is reset, so the whole outline draws plainly in
            // gray.
            clearXfermode(mContourPaint);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mContourPaint);

        }

        final int textX = canvas.getWidth() / 2;
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the glyphs are vertically centred; half the offset, in whole pixels, is added.
        final int textY = (int) ((canvas.getHeight() / 2) - ((mText.descent() + mText.ascent()) / 2)) + mOffset / 2;

        if (mPercent != 100) {

            canvas.drawText(Integer.toString(mNumber), textX, textY, mText);

        } else {

            final Bitmap bmp = getCheckMark();
            // At 100 the check mark is scaled into the outline rect in place of the number.
            canvas.drawBitmap(bmp, null, mRect, mPaint);
        }

        // The references are dropped after each draw, so the next draw allocates new ones and
        // getCheckMark decodes again.
        mTempCanvas = null;
        mBitmapSource = null;
        mTempBitmap = null;

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putInt(INSTANCE_PROGRESS, mPercent);
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setPercent(bundle.getInt(INSTANCE_PROGRESS));
            state = bundle.getParcelable(INSTANCE_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    private void setupMask(Canvas canvas) {
        // A fresh ARGB_8888 bitmap on each draw; its alpha channel keeps the mask transparent
        // outside the arc.
        mTempBitmap = Bitmap.createBitmap(
                canvas.getWidth(),
                canvas.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        mTempCanvas = new Canvas(mTempBitmap);
        invalidate();
    }

    private void setupXfermode(Paint paint) {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    private void clearXfermode(Paint paint) {
        paint.setXfermode(null);
    }

    private Bitmap getCheckMark() {

        // Cached only until the end of the current onDraw.
        if (mBitmapSource == null) {
            mBitmapSource = decodeResource(
                    getResources(),
                    R.drawable.checkmark
            );
        }

        return mBitmapSource;
    }

    // Retries decoding with a growing sample size when memory runs out.
    private Bitmap decodeResource(Resources resources, int id) {
        Bitmap bitmap = null;
        // The sample size climbs by one from 1 through 32; if every attempt throws, null is
        // returned.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (options.inSampleSize <= 32) {
            try {
                bitmap = BitmapFactoryInstrumentation.decodeResource(resources, id, options);
                CampusLogger.log(TAG, "Decoded successfully for sampleSize " + options.inSampleSize);
                break;
            } catch (OutOfMemoryError outOfMemoryError) {
                CampusLogger.logE(TAG, "outOfMemoryError while reading file for sampleSize " + options.inSampleSize +
                        " retrying with higher value");
                ++options.inSampleSize;
            }
        }
        return bitmap;
    }
}
