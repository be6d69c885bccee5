/*
 * Row holder for group search results: the constructor binds five views (check mark, title,
 * subtitle, member count and members icon) and makes the whole row clickable, and onClick posts a
 * GroupSelectedEvent on the default EventBus with the GroupDTO stored as the title view's tag.
 */
package com.ixletix.android.campus.view.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.GroupSelectedEvent;
import com.ixletix.android.campus.network.dto.GroupDTO;

import de.greenrobot.event.EventBus;

public class GroupSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.check_mark)
    public View checkMarkView;

    @BindView(R.id.title)
    public TextView titleView;

    @BindView(R.id.subtitle)
    public TextView subtitleView;

    @BindView(R.id.members)
    public TextView membersCountView;

    @BindView(R.id.members_icon)
    public ImageView membersIconView;

    public GroupSearchViewHolder(View view) {
        super(view);

        ButterKnife.bind(GroupSearchViewHolder.this, view);

        view.setOnClickListener(GroupSearchViewHolder.this);
    }

    @Override
    public void onClick(View view) {
        // The GroupDTO is read from the title view's tag, not the row's, so a row without a
        // GroupDTO there posts no event.
        if (this.titleView.getTag() == null || !(this.titleView.getTag() instanceof  GroupDTO)) {
            return;
        }

        final GroupDTO group = (GroupDTO) (this.titleView.getTag());

        EventBus.getDefault().post(new GroupSelectedEvent(group));
    }


}
