/*
 * Shows group search results and marks groups the user belongs to with a check mark and an accent
 * color on the member count text and icon. setData swaps in a new result list and redraws
 * everything, and each row keeps its group as the title's tag.
 */
package com.ixletix.android.campus.adapters.group;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.BaseRecyclerAdapter;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.view.group.GroupSearchViewHolder;

import java.util.List;

public class GroupSearchListAdapter extends BaseRecyclerAdapter<GroupSearchViewHolder> {

    private List<GroupDTO> mList;

    public GroupSearchListAdapter(List<GroupDTO> list) {
        mList = list;
    }

    /**
     * Replaces the list reference and asks RecyclerView to rebind every row, because no finer
     * change notification is sent.
     */
    public void setData(List<GroupDTO> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public GroupSearchViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_search_list_item, parent, false);
        return new GroupSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupSearchViewHolder holder, int position) {
        GroupDTO group = mList.get(position);

        holder.titleView.setText(group.name);
        holder.subtitleView.setText(group.description);
        holder.membersCountView.setText(group.member_count);

        // Both the member and non-member cases set visibility, color and filter explicitly,
        // because a recycled holder otherwise keeps the state of the group it showed before.
        holder.checkMarkView.setVisibility(group.isMember() ? View.VISIBLE : View.GONE);
        holder.membersCountView.setTextColor(ContextCompat.getColor(holder.membersCountView.getContext(), group.isMember() ? R.color.group_member_color : R.color.group_subtitle_text));

        holder.membersIconView.setImageResource(R.drawable.group_members_icon);
        if (group.isMember()) {
            holder.membersIconView.setColorFilter(ContextCompat.getColor(holder.membersIconView.getContext(), R.color.group_member_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            // Removes a tint left over from a member row when this holder is reused for a
            // non-member.
            holder.membersIconView.clearColorFilter();
        }

        // The whole group is kept as the title's tag, so code handed that view can read the group
        // back.
        holder.titleView.setTag(group);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
