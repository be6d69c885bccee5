/*
 * A RecyclerView that switches between itself and an optional empty view. It shows the list when
 * the adapter has items and the empty view when the count is zero. A single data observer moves
 * with whichever adapter is set, and it reapplies the rule whenever that adapter reports a full
 * data change.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class AttractionsRecyclerView extends RecyclerView {
    private View mEmptyView;
    /**
     * Only `onChanged` is overridden, so only whole-set change notifications refresh the empty
     * view; item range notifications do not.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }
    };

    public AttractionsRecyclerView(Context context) {
        super(context);
    }

    public AttractionsRecyclerView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AttractionsRecyclerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Visibility is not refreshed here; it is applied on the next `setAdapter` or `onChanged`.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is detached from the old adapter first, so the old adapter stops driving
        // this view's visibility.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(mDataObserver);
        }
        if (null != adapter) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        super.setAdapter(adapter);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (null != mEmptyView && null != getAdapter()) {
            // For example, an adapter with 0 items shows the empty view and hides the list, and 3
            // items do the reverse. Nothing happens until both the empty view and an adapter are
            // set.
            boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }
}
