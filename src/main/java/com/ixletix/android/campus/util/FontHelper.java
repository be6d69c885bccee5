package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * This class helps setup a font for a specific TextView (similar to CSS Class Styling)
 */
public class FontHelper {

    /**
     * Set the font to the given view
     *
     * @param assetPath The relative path to the previously set custom font ttf path
     */
    public static void setCustomFont(TextView view, String assetPath, Context context) {
        // A null path leaves the view unchanged, as does a font that fails to load.
        if (assetPath == null) {
            return;
        }

        Typeface tf = FontCache.get(assetPath, context);
        if (tf != null) {
            view.setTypeface(tf);
        }
    }

    /**
     * Set the font to the given paint
     *
     * @param assetPath The relative path to the previously set custom font ttf path
     */
    public static void setCustomFont(Paint view, String assetPath, Context context) {
        if (assetPath == null) {
            return;
        }

        Typeface tf = FontCache.get(assetPath, context);
        if (tf != null) {
            view.setTypeface(tf);
        }
    }

    /**
     * Returns null for a null path or an unloadable asset; callers must handle that.
     */
    public static Typeface getFont(String assetPath, Context context) {
        if (assetPath == null)
            return null;
        return FontCache.get(assetPath, context);
    }

}
