/*
 * Text button that takes an optional custom font from layout attributes. When inflated from XML it
 * reads a font name from the same attribute set CustomTextView uses and loads that name with
 * ".ttf" appended through FontHelper.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.FontHelper;

/**
 * Custom font button
 */
public class CustomButton extends AppCompatButton {

    /**
     * Code-only construction has no attributes, so no custom font is applied.
     */
    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public CustomButton(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTextView);
        // Slot 1 of the CustomTextView styleable is the slot CustomTextView reads its font name
        // from.
        String customFontName = typedArray.getString(1);
        typedArray.recycle();

        // A missing or empty attribute keeps the default typeface.
        if (TextUtils.isEmpty(customFontName)) {
            return;
        }

        // A value of "name" is loaded as "name.ttf".
        FontHelper.setCustomFont(this, customFontName+".ttf", getContext());
    }
}
