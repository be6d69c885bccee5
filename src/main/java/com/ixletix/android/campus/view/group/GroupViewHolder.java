/*
 * Row holder for a group list entry with an unread badge, a title and an icon; a tap anywhere on
 * the row posts a GroupSelectedEvent on the default EventBus for the GroupDTO stored as the title
 * view's tag.
 */
package com.ixletix.android.campus.view.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.GroupSelectedEvent;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.util.KalturaImage;

import de.greenrobot.event.EventBus;

public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.unread_badge)
    public View mUnreadBadgeView;

    @BindView(R.id.title)
    public TextView title;

    @BindView(R.id.icon)
    public KalturaImage icon;

    public GroupViewHolder(View view) {
        super(view);

        ButterKnife.bind(GroupViewHolder.this, view);

        view.setOnClickListener(GroupViewHolder.this);
    }

    @Override
    public void onClick(View view) {
        // Without a GroupDTO on the title tag the tap is dropped, so no event is posted with a
        // null group.
        if (this.title.getTag() == null || !(this.title.getTag() instanceof  GroupDTO)) {
            return;
        }

        final GroupDTO group = (GroupDTO) (this.title.getTag());

        EventBus.getDefault().post(new GroupSelectedEvent(group));
    }
}
