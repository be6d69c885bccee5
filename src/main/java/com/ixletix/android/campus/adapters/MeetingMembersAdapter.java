/*
 * Feeds an expandable RecyclerView list of meeting invitees, where each top-level invitee is a
 * group row and the members array inside it supplies that group's child rows. Counts and ids come
 * straight from the list, and hasChilds guards each access to a members array that may be null or
 * empty. Group rows show a name, an icon chosen by invitee type and a member count. Child rows
 * reuse the course roster holder to show a name, a role label and an avatar. addAll swaps the
 * whole list, and the whole data set is then redrawn.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.meeting.MeetingInviteesDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingMembersDTO;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.courses.CourseRosterViewHolder;

import java.util.List;

public class MeetingMembersAdapter extends AbstractExpandableItemAdapter<MeetingMembersAdapter.MeetingTypeViewHolder, CourseRosterViewHolder> {
    /**
     * Holds the group entries in display order. addAll replaces this reference rather than
     * appending to it.
     */
    private List<MeetingInviteesDTO> mList;

    private Context mContext;

    /**
     * Stable ids come from getGroupId and getChildId, which both return invitee_id values.
     */
    public MeetingMembersAdapter(Context context, List<MeetingInviteesDTO> list) {
        mList = list;
        mContext = context;
        notifyDataSetChanged();
        setHasStableIds(true);
    }

    public void addAll(List<MeetingInviteesDTO> newList) {
        mList = newList;
        notifyDataSetChanged();
    }

    /**
     * Returns true only when the group's members array is non-null and has at least one entry, so
     * a null array behaves like an empty one. getChildCount, getChildId, getChild and the group
     * row's count badge all depend on this check.
     */
    public boolean hasChilds(int groupPosition) {
        return mList.get(groupPosition).members != null && mList.get(groupPosition).members.length > 0;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        if (hasChilds(groupPosition)) {
            return mList.get(groupPosition).members.length;
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids come from invitee_id, so they are only as distinct as those values.
        return mList.get(groupPosition).invitee_id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if (hasChilds(groupPosition)) {
            return mList.get(groupPosition).members[childPosition].invitee_id;
        }
        // A group without members reports zero children, so a normal child lookup never reaches
        // this -1 fallback.
        return -1;
    }

    public MeetingMembersDTO getChild(int groupPosition, int childPosition) {
        if (hasChilds(groupPosition)) {
            return mList.get(groupPosition).members[childPosition];
        }
        // Returns null for a group that has no members.
        return null;
    }

    public MeetingInviteesDTO getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public MeetingTypeViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View v = layoutInflater.inflate(R.layout.invitees_group_list_item, parent, false);
        return new MeetingTypeViewHolder(v);
    }

    @Override
    public CourseRosterViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View v = layoutInflater.inflate(R.layout.invitees_child_list_item, parent, false);
        return new CourseRosterViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(MeetingTypeViewHolder groupViewHolder, int groupPosition, int viewType) {
        MeetingInviteesDTO group = getGroup(groupPosition);
        // Each branch sets visibility explicitly because holders are recycled and may still carry
        // the previous group's state.
        if (group.name != null) {
            ((TextView) groupViewHolder.fullname).setText(group.name);
            groupViewHolder.fullname.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.fullname.setVisibility(View.GONE);
        }
        // Group rows never show the title line.
        groupViewHolder.title.setVisibility(View.GONE);
        // Only "group" and "section" invitees get an icon, set as the image's default resource.
        // Any other type hides the avatar.
        switch (group.invitee_type) {
            case "group":
                ((KalturaImage) groupViewHolder.avatar).setDefaultImageResId(R.drawable.icon_group);
                groupViewHolder.avatar.setVisibility(View.VISIBLE);
                break;
            case "section":
                ((KalturaImage) groupViewHolder.avatar).setDefaultImageResId(R.drawable.icon_course_section);
                groupViewHolder.avatar.setVisibility(View.VISIBLE);
                break;
            default:
                groupViewHolder.avatar.setVisibility(View.GONE);
                break;
        }
        // A group with 3 members shows the count layout with the text "3". A group with a null or
        // empty members array hides the layout entirely.
        if (hasChilds(groupPosition)) {
            groupViewHolder.invitesCountLayout.setVisibility(View.VISIBLE);
            groupViewHolder.invitesCountText.setText(getChildCount(groupPosition) + "");
        } else {
            groupViewHolder.invitesCountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindChildViewHolder(CourseRosterViewHolder childViewHolder, int groupPosition, int childPosition, int viewType) {
        final MeetingMembersDTO course = getChild(groupPosition, childPosition);

        // The first child of each group gets a top margin equal to the schedule_expanded_padding
        // dimension. Every other child resets its margins to zero, which also removes the margin a
        // recycled first-child view may still carry.
        if (childPosition == 0) {
            int paddingTop = (int) mContext.getResources().getDimension(R.dimen.schedule_expanded_padding);
            ViewUtils.setMargins(childViewHolder.itemView, 0, paddingTop, 0, 0);
        } else {
            ViewUtils.setMargins(childViewHolder.itemView, 0, 0, 0, 0);
        }
        ((TextView) childViewHolder.fullname).setText(course.name);

        // Members of type "user" hide the title, and any other type shows the instructor label.
        if (course.invitee_type.equals("user")) {
            childViewHolder.title.setVisibility(View.GONE);
        } else {
            ((TextView) childViewHolder.title).setText(R.string.instructor);
            childViewHolder.title.setVisibility(View.VISIBLE);
        }

        // A thumbnail URL that is present and does not contain "kaltura" is loaded at 50x50.
        // Otherwise the picture entry id is loaded at 64x64. In both cases the member's name is
        // passed along.
        if(course.picture_thumbnail_url != null && !course.picture_thumbnail_url.contains("kaltura")) {
            ((KalturaImage) childViewHolder.avatar).getImageThumbByEntryIdWithPosterName(course.picture_thumbnail_url, 50, 50, course.name);
        } else {
            ((KalturaImage) childViewHolder.avatar).getImageThumbByEntryIdWithPosterName(course.picture_entry_id, 64, 64, course.name);
        }

        // Stores the bound member DTO on the container's tag so code that reads that view can
        // recover the member.
        childViewHolder.container.setTag(course);
    }

    /**
     * There is one view type for children and one for groups, so every holder of a kind is
     * interchangeable.
     */
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    /**
     * Any tap on a group row may toggle it, whatever the touch coordinates or direction.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MeetingTypeViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return true;
    }


    /**
     * Most fields are plain View and are cast at bind time to TextView or the image class.
     * ButterKnife.bind fills them from the item view.
     */
    public class MeetingTypeViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.fullname)
        public View fullname;
        @BindView(R.id.title)
        public View title;
        @BindView(R.id.avatar)
        public View avatar;
        @BindView(R.id.invites_count_layout)
        public View invitesCountLayout;
        @BindView(R.id.invites_count)
        public CustomTextView invitesCountText;

        public MeetingTypeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
