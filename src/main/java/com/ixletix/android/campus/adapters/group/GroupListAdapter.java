/*
 * Shows a list of groups in a RecyclerView and falls back to a single "no data" card when the list
 * is null or empty. getItemViewType picks either the card or a group row, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it by checking the holder's class.
 * getItemCount always reports at least one row, so the empty card has a slot to appear in.
 */
package com.ixletix.android.campus.adapters.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.view.EmptyViewHolder;
import com.ixletix.android.campus.view.group.GroupViewHolder;

import java.util.List;

public class GroupListAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Held as given, not copied. It may be null, which getItemCount and getItemViewType both treat
     * as an empty list.
     */
    private List<GroupDTO> mGroups;
    /**
     * Used only to load the text of the empty card.
     */
    private Context mContext;
    private static final int VIEW_OBJECT = 0;
    private static final int VIEW_EMPTY = 1;

    public GroupListAdapter(List<GroupDTO> groups, Context context) {
        mGroups = groups;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // RecyclerView passes the view type from getItemViewType in this argument, so any value
        // other than VIEW_OBJECT produces the empty card.
        if (position == VIEW_OBJECT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_list_item, parent, false);
            return new GroupViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_no_data_card, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, matching the layout chosen in onCreateViewHolder. A null
        // list always yields the empty type, so the size check below is never reached with a null
        // list.
        if (holder instanceof GroupViewHolder) {

            // Positions past the end of mGroups are left unbound.
            if (mGroups.size() <= position)
                return;

            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            GroupDTO groupDTO = mGroups.get(position);

            // Requests a 64 by 64 thumbnail for the group's picture, with the group icon set as
            // the error image.
            groupViewHolder.icon.getImageThumbByEntryId(groupDTO.picture, 64, 64);
            groupViewHolder.icon.setErrorImageResId(R.drawable.icon_group);
            groupViewHolder.title.setText(groupDTO.name);
            // The whole group is kept as the title's tag, so code handed that view can read the
            // group back.
            groupViewHolder.title.setTag(groupDTO);
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.textView.setText(mContext.getText(R.string.no_data_groups));
        }
    }

    @Override
    public int getItemCount() {
        // Null, empty and one-element lists all give one row. For example, an empty list gives a
        // count of 1 and position 0 becomes the empty card, while three groups give three group
        // rows.
        if (mGroups == null) return 1;
        if (mGroups.isEmpty()) return 1;
        if (mGroups.size() == 1) return 1;

        return mGroups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list means the row is the empty card.
        if (mGroups == null || mGroups.isEmpty())
            return VIEW_EMPTY;

        return VIEW_OBJECT;
    }
}
