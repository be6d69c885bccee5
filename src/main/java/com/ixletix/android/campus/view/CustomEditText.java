/*
 * Edit text that takes an optional custom font from layout attributes. When inflated from XML it
 * reads a font name from the CustomTextView attribute set and hands FontHelper that name with
 * ".ttf" appended.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.FontHelper;

/**
 * Custom font edit text
 */
public class CustomEditText extends AppCompatEditText {

    /**
     * With no attribute set this constructor skips init, so the default typeface stays.
     */
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public CustomEditText(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTextView);
        // This is the same slot 1 that CustomTextView and CustomButton read as the font name.
        String customFontName = typedArray.getString(1);
        typedArray.recycle();

        // No font attribute, or an empty one, leaves the inherited typeface unchanged.
        if (TextUtils.isEmpty(customFontName)) {
            return;
        }

        FontHelper.setCustomFont(this, customFontName+".ttf", getContext());
    }
}
