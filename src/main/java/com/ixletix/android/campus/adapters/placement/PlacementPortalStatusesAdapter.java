/*
 * Lists placement statuses under a single header row that shows support contact details. Position
 * 0 is always the header, and every later position maps to the status one index earlier, so
 * getItemCount adds one and getItem subtracts one. getItemViewType decides the row type from the
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by
 * checking the holder's class. The two holder classes get their fields from ButterKnife bindings.
 */
package com.ixletix.android.campus.adapters.placement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.model.placement.PlacementStatus;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.web.PlacementsLinkMovementMethod;

import java.util.List;

public class PlacementPortalStatusesAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    /**
     * Held as given. An empty list still yields the header row on its own.
     */
    private final List<PlacementStatus> helpTopics;

    public PlacementPortalStatusesAdapter(Context context, List<PlacementStatus> list) {
        helpTopics = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The int received here is the view type from getItemViewType, so any value other than
        // TYPE_ITEM produces the header.
        if (position == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_placement_timeline_help, parent, false);
            return new StatusesViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_placement_timeline_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatusesViewHolder) {
            PlacementStatus ph = getItem(position);
            StatusesViewHolder statusesViewHolder = (StatusesViewHolder) holder;
            statusesViewHolder.name.setText(ph.getTimelineStatusName());
            statusesViewHolder.name.setTextColor(ph.getTimelineStatusNameColor());
            // The status text is a string resource id, resolved through the adapter's context.
            statusesViewHolder.statusText.setText(context.getString(ph.getTimelineStatusTextResId()));
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The support phone and email are inserted into the help string, and the result is
            // then parsed as HTML.
            headerViewHolder.haveQuestion.setText(Utils.fromHtml(context.getString(R.string.placement_portal_help_contacts,
                    PlacementPortalHelper.getInstance().getSupportPhone(context),
                    PlacementPortalHelper.getInstance().getSupportEmail(context))));

            // Gives the header text a movement method of its own, so touches on links in the
            // parsed HTML are handled through that class.
            headerViewHolder.haveQuestion.setMovementMethod(new PlacementsLinkMovementMethod());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    // Position 0 is the header, so items are shifted by one
    private PlacementStatus getItem(int position) {
        // For example, with three statuses the count is four and position 2 reads index 1.
        // Position 0 must never reach this method.
        return helpTopics.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty list gives a count of 1.
        return helpTopics.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    class StatusesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        protected TextView name;

        @BindView(R.id.status_text)
        TextView statusText;

        StatusesViewHolder(View view) {
            super(view);

            // Fills the @BindView fields from the given view. A missing id throws an exception
            // here.
            ButterKnife.bind(this, view);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.placement_have_question)
        protected TextView haveQuestion;

        HeaderViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }
}
