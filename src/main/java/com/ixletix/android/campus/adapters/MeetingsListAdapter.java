/*
 * Shows a paged list of meetings in a RecyclerView and finds each meeting's invitee in a side map
 * of included records keyed by id plus type. A null entry in the data list stands for the loading
 * footer: getItemViewType maps it to the progress row, showLoadingFooter appends one and
 * removeLoadingFooter takes the last one out. For upcoming meetings a row offers a join button
 * once the start time is close. For past meetings a row offers a watch button when recordings
 * exist. Button taps go to the OnMeetingsListener with the bound position or the recordings list.
 */
package com.ixletix.android.campus.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.meetings.MeetingsItem;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.view.ProgressViewHolder;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MeetingsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 0;
    private final int LOAD_ITEM = 1;

    /**
     * Backing list shared with the caller. addAll, clearAll and the footer methods change it in
     * place, and a null entry is a loading footer.
     */
    private List<MeetingsItem.Data> mDataList;
    /**
     * Included records keyed by id concatenated with type. For example, id "7" and type "t" give
     * the key "7t".
     */
    private Map<String, MeetingsItem.Included> mIncludedMap;

    /**
     * Chooses between join behaviour for upcoming meetings and watch behaviour for past ones.
     */
    private boolean isUpcoming;

    private OnMeetingsListener mOnMeetingsListener;

    public MeetingsListAdapter(List<MeetingsItem.Data> list, Map<String, MeetingsItem.Included> includedMap, boolean isUpcoming, OnMeetingsListener listener) {
        mDataList = list;
        mIncludedMap = includedMap;
        this.isUpcoming = isUpcoming;
        this.mOnMeetingsListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting, parent, false);
            vh = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_card, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading footer and gets the progress row.
        return mDataList.get(position) != null ? VIEW_ITEM : LOAD_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;

            final MeetingsItem.Data item = mDataList.get(position);
            MeetingsItem.Included invitee = null;
            // Each step of the relationship chain is null-checked. A meeting without an invitee
            // leaves invitee null, and the details line is hidden further down.
            if (item.getRelationships() != null && item.getRelationships().getInvitee() != null) {
                MeetingsItem.Relationship inviteeRelationship = item.getRelationships().getInvitee();
                if (inviteeRelationship.getData() != null) {
                    invitee = mIncludedMap.get(inviteeRelationship.getData().getId() + inviteeRelationship.getData().getType());
                }
            }
            List<MeetingsItem.RelationshipData> recordings = null;
            if (item.getRelationships() != null && item.getRelationships().getRecordings() != null) {
                recordings = item.getRelationships().getRecordings().getData();
            }

            // Hidden first because holders are recycled. Only the branches below that offer an
            // action make it visible again, so a failure in the time block leaves no button.
            viewHolder.buttonLayout.setVisibility(View.GONE);

            viewHolder.topic.setText(item.getAttributes() != null && item.getAttributes().getTopic() != null ? item.getAttributes().getTopic() + "" : "");

            // Any exception in this block, such as a start time that fails to parse or missing
            // attributes, goes to the catch, which hides the start time line.
            try {
                long meetingTimeV1 = DateUtils.getNativeBltDateTime(item.getAttributes().getStartTime());

                viewHolder.startTime.setText(DateUtils.getTimeForMeetings(meetingTimeV1));
                viewHolder.startTime.setVisibility(View.VISIBLE);

                if (isUpcoming) {
                    long now = Calendar.getInstance().getTimeInMillis();
                    // diff is how long ago the meeting started. For a 10:00 meeting checked at
                    // 09:44 it is minus sixteen minutes, so no button is shown. At 09:46 it is
                    // minus fourteen minutes and the join button appears, and the button stays for
                    // any later time.
                    long diff = now - meetingTimeV1;
                    // join is offered from 15 minutes before the start
                    if (diff >= -900000L) {
                        viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                        viewHolder.button.setOnClickListener(v -> {
                            if (mOnMeetingsListener != null ) {
                                // The position passed is the one captured when this row was bound.
                                mOnMeetingsListener.onJoinClick(position);
                            }
                        });
                    }
                } else if (recordings != null && !recordings.isEmpty()) {
                    viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                    viewHolder.button.setText(R.string.meetings_screen_watch);
                    // Effectively final copy so the lambda can capture the recordings list.
                    final List<MeetingsItem.RelationshipData> recordingsCopy = recordings;
                    viewHolder.button.setOnClickListener(v -> {
                        if (mOnMeetingsListener != null ) {
                            mOnMeetingsListener.onWatchClick(recordingsCopy);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.startTime.setVisibility(View.GONE);
            }

            if (invitee != null && invitee.getAttributes() != null && invitee.getAttributes().getName() != null) {

                viewHolder.details.setText(invitee.getAttributes().getName());
                viewHolder.details.setVisibility(View.VISIBLE);
            } else {
                viewHolder.details.setVisibility(View.GONE);
            }

            // The top spacer shows only on the first row and the bottom spacer only on the last. A
            // loading footer counts toward getItemCount, so a meeting bound while a footer follows
            // it hides its bottom spacer.
            viewHolder.topLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            viewHolder.bottomLayout.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Appends to the existing list and redraws everything. A loading footer still at the end stays
     * in front of the new items unless it is removed first.
     */
    public void addAll(final List<MeetingsItem.Data> molist) {
        mDataList.addAll(molist);
        notifyDataSetChanged();
    }

    /**
     * Takes the size before clearing so the notified range covers every former row. For example, 5
     * rows give notifyItemRangeRemoved(0, 5).
     */
    public void clearAll() {
        if (mDataList != null) {
            int size = mDataList.size();
            mDataList.clear();
            notifyItemRangeRemoved(0 , size);
        }
    }

    public void showLoadingFooter() {
        // Appends the null marker and notifies its new index, which is the size minus one.
        mDataList.add(null);
        notifyItemInserted(mDataList.size() - 1);
    }

    public void removeLoadingFooter() {
        if (mDataList == null) {
            return;
        }
        int index = -1;
        // Scans backwards so the footer at the end is found first, and only the last null is
        // removed. If there is no null, nothing changes.
        for(int i = mDataList.size() - 1; i >= 0; i--) {
            if (mDataList.get(i) == null) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            mDataList.remove(index);
            notifyItemRemoved(index);
        }
    }


    /**
     * ButterKnife.bind fills these package-private fields from the row view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.topic)
        TextView topic;
        @BindView(R.id.start_time)
        TextView startTime;
        @BindView(R.id.details)
        TextView details;
        @BindView(R.id.button)
        Button button;
        @BindView(R.id.button_layout)
        LinearLayout buttonLayout;
        @BindView(R.id.top_layout)
        LinearLayout topLayout;
        @BindView(R.id.bottom_layout)
        LinearLayout bottomLayout;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Callbacks for the row buttons. The adapter skips them when no listener was given.
     */
    public interface OnMeetingsListener {
        void onJoinClick(int position);
        void onWatchClick(List<MeetingsItem.RelationshipData> list);
    }
}
