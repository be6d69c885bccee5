/*
 * Binds a list of group members to roster views, either as grid cards or as list rows depending on
 * the flag given at construction. Each row shows the member's name and avatar, and every inflated
 * row shares the one click listener held by the adapter.
 */
package com.ixletix.android.campus.adapters.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.view.group.GroupMemberViewHolder;

import java.util.List;

public class GroupMembersListAdapter extends BaseRecyclerAdapter<GroupMemberViewHolder> {

    private boolean mIsGrid;
    private List<MemberDTO> mList;
    /**
     * Stays null when the two-argument constructor is used, and rows are then given a null
     * listener.
     */
    private View.OnClickListener mClickListener;

    public GroupMembersListAdapter(List<MemberDTO> list, boolean isGrid) {
        mList = list;
        mIsGrid = isGrid;
    }

    public GroupMembersListAdapter(boolean isGrid, View.OnClickListener listener, List<MemberDTO> list) {
        mIsGrid = isGrid;
        mClickListener = listener;
        mList = list;
    }

    @Override
    public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The grid flag chooses the card layout over the list-row layout for every row, and it
        // cannot change after construction.
        View view = LayoutInflater.from(parent.getContext()).inflate(mIsGrid ? R.layout.group_roster_card_screen : R.layout.group_roster_list_item, parent, false);
        view.setOnClickListener(mClickListener);
        return new GroupMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupMemberViewHolder holder, int position) {
        MemberDTO elem = mList.get(position);

        holder.fullname.setText(elem.getName());
        // Uses the thumbnail URL when it is set and falls back to the full picture only when it is
        // null. The first name is passed along in both cases.
        if (elem.picture_thumbnail_url != null) {
            holder.avatar.getImageThumbByEntryIdWithPosterName(elem.picture_thumbnail_url, 64, 64, elem.firstname);
        } else {
            holder.avatar.getImageThumbByEntryIdWithPosterName(elem.picture, 64, 64, elem.firstname);
        }
        // Stores the member as the tag of holder.mRoot, so code handed that view can read the
        // member back.
        holder.mRoot.setTag(elem);
    }

    @Override
    public int getItemCount() {
        // The list must not be null. Its size is the row count, with no extra rows added.
        return mList.size();
    }
}
