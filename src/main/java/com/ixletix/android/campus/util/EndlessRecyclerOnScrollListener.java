package com.ixletix.android.campus.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when the list scrolls within 5 items of its end. It
 * waits for the item count to grow before allowing another call.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = "EndlessRecyclerOnScrollListener";

    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int currentPage = 1;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();

        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // Starts true, so the first scroll only records the count. If the count never grows, for
        // example after an empty page, no further load is triggered.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.

        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached

            currentPage++;

            onLoadMore(currentPage);

            loading = true;
        }
    }

    /**
     * Sets loading to true, so page 2 is requested only after the item count grows and the list
     * scrolls near the end.
     */
    public void clearState() {
        currentPage = 1;
        loading = true;
        previousTotal = 0;
    }

    public abstract void onLoadMore(int page);
}
