/*
 * Shows a timeline of placements, one row per PlacementDetails, with a name, a formatted start
 * date and a status. The raw status value is mapped to a TimelineStatus and wrapped in a
 * PlacementStatus, which supplies the label, color, icon and whether the row has an action. Rows
 * with an action show an arrow and, when a listener was given, report taps with their position
 * through OnPlacementClickListener. The divider is hidden under the last row.
 */
package com.ixletix.android.campus.adapters.placement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.apollo.fragment.PlacementDetails;
import com.ixletix.android.campus.model.placement.PlacementStatus;
import com.ixletix.android.campus.util.PlacementPortalHelper;

import java.util.List;

public class PlacementPortalTimelineAdapter extends BaseRecyclerAdapter<PlacementPortalTimelineAdapter.TimelineViewHolder> {

    private final Context mContext;
    private final String mProgramTrackName;
    private final List<PlacementDetails> mTimelinePlacements;
    /**
     * May be null. Rows then still show their arrow but get no click listener from this adapter.
     */
    private final OnPlacementClickListener mPlacementClickListener;

    public PlacementPortalTimelineAdapter(Context context, List<PlacementDetails> list, String programTrackName, OnPlacementClickListener listener) {
        mContext = context;
        mTimelinePlacements = list;
        mPlacementClickListener = listener;
        mProgramTrackName = programTrackName;
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_placement_timeline, parent, false);
        return new TimelineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimelineViewHolder holder, int position) {
        PlacementDetails timelineElement = mTimelinePlacements.get(position);
        // The raw start date is used twice: formatted for display, and unformatted for the action
        // check.
        String scheduledPlacementStartDate = timelineElement.scheduledPlacementStartDate();

        holder.name.setText(timelineElement.name());
        holder.date.setText(PlacementPortalHelper.formatDate(scheduledPlacementStartDate));

        PlacementPortalHelper.TimelineStatus status = PlacementPortalHelper.TimelineStatus.forValue(timelineElement.status());
        PlacementStatus timelineElementStatus = new PlacementStatus(status);

        holder.status.setText(timelineElementStatus.getTimelineStatusName());
        holder.status.setTextColor(timelineElementStatus.getTimelineStatusNameColor());
        holder.icon.setImageResource(timelineElementStatus.getTimelineStatusIconId());
        // INVISIBLE rather than GONE hides the divider under the last row while keeping its space
        // in the layout.
        holder.divider.setVisibility(isLastItem(position) ? View.INVISIBLE : View.VISIBLE);

        // The result depends on the context, the program track name, the placement's rotation and
        // its start date, all of which are passed to PlacementStatus.
        boolean hasAction = timelineElementStatus.hasAction(mContext, mProgramTrackName, timelineElement.rotation(), scheduledPlacementStartDate);

        holder.arrow.setVisibility(hasAction ? View.VISIBLE : View.GONE);
        if (mPlacementClickListener != null && hasAction) {
            // The lambda captures the position as of this bind, and that index is what the
            // listener receives.
            holder.placement.setOnClickListener(view -> mPlacementClickListener.onClick(position));
        }
    }

    private boolean isLastItem(int position) {
        // With five placements, only position 4 returns true.
        return getItemCount() == position + 1;
    }

    @Override
    public int getItemCount() {
        return mTimelinePlacements.size();
    }

    /**
     * Receives the adapter position of a tapped row that has an action.
     */
    public interface OnPlacementClickListener {
        void onClick(int pos);
    }

    class TimelineViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.placement)
        protected View placement;

        @BindView(R.id.placement_title)
        protected TextView name;

        @BindView(R.id.placement_status)
        protected TextView status;

        @BindView(R.id.placement_date)
        protected TextView date;

        @BindView(R.id.placement_icon)
        protected ImageView icon;

        @BindView(R.id.divider)
        protected View divider;

        @BindView(R.id.icon_arrow)
        protected View arrow;

        TimelineViewHolder(View view) {
            super(view);

            // Fills the annotated fields. Any id missing from the inflated view throws an
            // exception here.
            ButterKnife.bind(this, view);
        }
    }
}
