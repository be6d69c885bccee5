/*
 * Holds one roster row in a RecyclerView and opens a person's profile when the row is tapped. The
 * row view's tag decides whose profile opens. onClick pulls the id from whichever of three record
 * types the tag holds and passes it with the row's context to RoutingManager.
 */
package com.ixletix.android.campus.view.courses;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.dto.course.CourseGroupsInstructorsDTO;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingMembersDTO;

public class CourseRosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View container;
    @BindView(R.id.avatar)
    public View avatar;
    @BindView(R.id.fullname)
    public View fullname;
    @BindView(R.id.title)
    public View title;

    public CourseRosterViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        container = itemView;
        // The listener sits on the whole row, so the tag that onClick reads is the row view's tag,
        // not a child's.
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A null tag, or one of any other type, makes the tap do nothing. Meeting members supply
        // invitee_id where the other two types supply id.
        if (view.getTag() != null) {
            if (view.getTag() instanceof CourseRosterDTO) {
                RoutingManager.openProfile(view.getContext(),
                        ((CourseRosterDTO) view.getTag()).id);
            } else if (view.getTag() instanceof CourseGroupsInstructorsDTO) {
                RoutingManager.openProfile(view.getContext(),
                        ((CourseGroupsInstructorsDTO) view.getTag()).id);
            } else if (view.getTag() instanceof MeetingMembersDTO) {
                RoutingManager.openProfile(view.getContext(),
                        ((MeetingMembersDTO) view.getTag()).invitee_id);
            }
        }
    }
}
