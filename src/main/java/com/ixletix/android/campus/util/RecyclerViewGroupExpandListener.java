/*
 * Scrolls an expanded group to near the top of the list, so that its newly shown children come
 * into view. It reacts only to expansions the user made and skips groups that have no children.
 * The group index is packed and converted to a flat adapter position before the list is scrolled.
 */
package com.ixletix.android.campus.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

public class RecyclerViewGroupExpandListener implements RecyclerViewExpandableItemManager.OnGroupExpandListener {
    private RecyclerView mRecyclerView;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    public RecyclerViewGroupExpandListener(RecyclerView recyclerView, RecyclerViewExpandableItemManager expandableItemManager) {
        mRecyclerView = recyclerView;
        mRecyclerViewExpandableItemManager = expandableItemManager;
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        // Expansions made by code, such as restoring state, leave the scroll position alone.
        if (!fromUser) {
            return;
        }

        if (mRecyclerViewExpandableItemManager.getChildCount(groupPosition) == 0) {
            return;
        }

        // The item manager works with packed group/child positions, while the layout manager needs
        // the flat adapter position.
        long expandablePosition = RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition);
        int flatPosition = mRecyclerViewExpandableItemManager.getFlatPosition(expandablePosition);

        // Assumes the RecyclerView uses a LinearLayoutManager; any other layout manager makes this
        // cast throw ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Places the group header 10 pixels below the top edge of the list.
        layoutManager.scrollToPositionWithOffset(flatPosition, 10);
    }
}
