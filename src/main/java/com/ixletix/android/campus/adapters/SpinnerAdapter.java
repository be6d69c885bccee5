package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ArrayAdapter;

/**
 * Spinner of plain strings. The item layouts must have a TextView as their root.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, String[] items) {
        this(context, android.R.layout.simple_spinner_item, items);
    }

    public SpinnerAdapter(Context context, @LayoutRes int itemLayout, String[] items) {
        super(context, itemLayout, items);
    }
}
