/*
 * Turns taps on RecyclerView rows into position callbacks: addTo registers an attach listener that
 * gives every attached row one shared click listener, which looks up the row's adapter position
 * and forwards it to whatever listener setOnItemClickListener last stored.
 */
package com.ixletix.android.campus.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds row click listening to a RecyclerView; attached rows report their adapter position.
 */
public class ItemClickSupport {

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on a row without an adapter position, or one made before any listener is set,
            // is ignored.
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The recycler view keeps this attach listener, which references this object, so the
        // instance stays alive without callers holding it, and rows attached later get clicks too.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    /**
     * Returns this so the call can chain onto addTo; passing null stops forwarding clicks.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {

        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
