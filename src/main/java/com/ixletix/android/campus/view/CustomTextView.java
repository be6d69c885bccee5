/*
 * Text view that takes two layout attributes. One optionally adds extra bottom padding below API
 * 21; the other names a custom font. init reads both from one TypedArray and recycles it. It then
 * adjusts the padding, and only then loads the font through FontHelper with ".ttf" appended.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.FontHelper;

/**
 * Custom font text view
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * No attributes are read here, so neither the padding fix nor a custom font is applied.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public CustomTextView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTextView);
        // Defaults to true, so the padding fix applies unless the layout sets this to false.
        boolean fixBottomPadding = typedArray.getBoolean(0, true);
        String customFontName = typedArray.getString(1);
        typedArray.recycle();

        //Extra bottom padding on pre-Lollipop devices
        if (fixBottomPadding && Build.VERSION.SDK_INT < 21) {
            // Adds to the padding already set instead of replacing it. A bottom padding of 4px
            // becomes 4px plus the text_bottom_padding_fix dimension, truncated to an int.
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) (getPaddingBottom() + getResources().getDimension(R.dimen.text_bottom_padding_fix)));
        }

        // The padding step above has already run, so an empty font name skips only the font.
        if (TextUtils.isEmpty(customFontName)) {
            return;
        }

        FontHelper.setCustomFont(this, customFontName+".ttf", getContext());
    }
}
