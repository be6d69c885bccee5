/*
 * RecyclerView holder for an empty-state row. It binds a message text view and a container view,
 * then forces the container visible.
 */
package com.ixletix.android.campus.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.empty_view_text)
    public TextView textView;

    @BindView(R.id.empty_view)
    protected View containerView;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Forced visible in case the layout hides the empty container by default.
        containerView.setVisibility(View.VISIBLE);
    }
}
