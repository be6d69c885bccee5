/*
 * An ArrayAdapter base that gives subclasses goneIfNull, which fills a TextView or KalturaImage
 * from a value and hides ordinary views when the value is missing.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixletix.android.campus.util.KalturaImage;

import java.util.List;

public class BaseAdapter<T> extends ArrayAdapter<T> {

    public BaseAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Returns the view it was given, and a null view means nothing is done. With a value, a
     * TextView gets a Spanned as is, keeping its styling, or else the toString text, and a
     * KalturaImage loads a thumbnail using toString as the entry id. In both cases the view
     * becomes VISIBLE. With a null value, a KalturaImage stays VISIBLE and any other view goes
     * GONE.
     */
    protected View goneIfNull(@Nullable View view, @Nullable Object object) {
        if (view != null) {
            if (object != null) {
                if (view instanceof TextView) {
                    if (object instanceof Spanned) {
                        ((TextView) view).setText((Spanned)object);
                    } else {
                        ((TextView) view).setText(object.toString());
                    }
                } else if (view instanceof KalturaImage) {
                    ((KalturaImage) view).getImageThumbByEntryId(object.toString());
                }
                view.setVisibility(View.VISIBLE);
            } else {
                //for Kaltura images
                if (view instanceof KalturaImage)
                    view.setVisibility(View.VISIBLE);
                else
                    view.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
