/*
 * Paints a shape in one colour over its bounds and an uppercase string centred on it in bold
 * white; Builder chooses a rectangle or a circle. Sizes come from getBounds at draw time, so text
 * and circle scale with whatever bounds the host sets. Alpha and colour filters apply to both
 * paints.
 */
package com.ixletix.android.campus.view.profile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * A filled rectangle or circle with centred white text, such as a name's initial in place of a
 * missing picture.
 */
public class TextDrawable extends Drawable {

    private final String mText;
    private final boolean mRound;
    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, boolean round) {
        // Null text becomes empty, so draw still paints the shape with no text.
        mText = text == null ? "" : text.toUpperCase();
        mRound = round;
        mShapePaint.setColor(color);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        if (mRound) {
            // Radius is half the shorter side, so the circle fits non-square bounds: 100 × 60
            // gives radius 30.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, mShapePaint);
        } else {
            canvas.drawRect(bounds, mShapePaint);
        }
        mTextPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // Text size is half the shorter side; ascent is negative and descent positive, so
        // subtracting their half-sum lowers the baseline until the glyphs sit centred vertically.
        float baseline = bounds.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mText, bounds.exactCenterX(), baseline, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mShapePaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mShapePaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(text, color, false);
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color, true);
        }
    }
}
