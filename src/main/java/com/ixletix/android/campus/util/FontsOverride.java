package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces static Typeface fields via reflection. Only text drawn after the swap using that field
 * gets the new font.
 */
public final class FontsOverride {

    private static final String TAG = "FONTS";

    /**
     * Override the default font with the given font asset path.
     *
     * @param context      The application context.
     * @param staticTypefaceFieldName Example: DEFAULT
     * @param fontAssetName The relative path to th custom font ttf path
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // Override default font with custom asset font
        final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        // createFromAsset throws for a missing asset before any field is touched.
        replaceFont(staticTypefaceFieldName, regular);

    }

    /**
     * @param staticTypefaceFieldName Example: DEFAULT
     * @param newTypeface The new type face that now actually override the default one.
     */
    protected static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
        try {
            // The name must match a static field of Typeface such as DEFAULT or MONOSPACE;
            // otherwise only a log line results.
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            CampusLogger.log(TAG, e.toString());
        } catch (IllegalAccessException e) {
            CampusLogger.logE(TAG, e.toString());
        }
    }

}
