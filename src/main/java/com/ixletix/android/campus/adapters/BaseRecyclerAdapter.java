/*
 * A RecyclerView adapter base offering the same goneIfNull helper as BaseAdapter, so recycler
 * subclasses bind optional values and hide empty views the same way.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.ixletix.android.campus.util.KalturaImage;

/**
 * Base Adapter for the recyclerview classes
 */
public abstract class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Returns the view it was given. A null value leaves a KalturaImage VISIBLE but sets any other
     * view GONE. Rows are recycled, so the VISIBLE set for a non-null value is what brings back a
     * view hidden by an earlier bind.
     */
    protected View goneIfNull(@Nullable View view, @Nullable Object object) {
        if (view != null) {
            if (object != null) {
                if (view instanceof TextView) {
                    if (object instanceof Spanned) {
                        ((TextView) view).setText((Spanned) object);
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
