/*
 * Linear RecyclerView layout manager that catches index errors during child layout. Instead of
 * letting them propagate, it reports an analytics event labelled with the screen tag given at
 * construction.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ixletix.android.campus.analytics.AnalyticsManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts empty so the attribute-based constructor, which gets no tag, still reports with a
     * non-null label.
     */
    private String appPartTag = "";

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout, String appPartTag) {
        super(context, orientation, reverseLayout);
        this.appPartTag = appPartTag;
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomLinearLayoutManager(Context context, String appPartTag) {
        super(context);
        this.appPartTag = appPartTag;
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        // An IndexOutOfBoundsException thrown here is swallowed. That layout pass ends early and
        // one error event is sent, rather than the exception reaching the RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            AnalyticsManager.sendRecyclerViewErrorEvent(appPartTag);
        }
    }

}
