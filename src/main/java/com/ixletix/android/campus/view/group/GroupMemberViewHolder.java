/*
 * Turns a tap on a member row into a UserSelectedEvent on the default EventBus, carrying the
 * userid of the MemberDTO stored in the row's tag.
 */
package com.ixletix.android.campus.view.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.UserSelectedEvent;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.util.KalturaImage;

import de.greenrobot.event.EventBus;

public class GroupMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.fullname)
    public TextView fullname;

    @BindView(R.id.avatar)
    public KalturaImage avatar;

    public View mRoot;

    public GroupMemberViewHolder(View itemView) {
        super(itemView);
        // Fills fullname and avatar with the views of matching id inside itemView; both stay null
        // until this call runs.
        ButterKnife.bind(GroupMemberViewHolder.this, itemView);
        mRoot = itemView;

        mRoot.setOnClickListener(GroupMemberViewHolder.this);
    }

    @Override
    public void onClick(View view) {
        // Rows whose tag is missing or is not a MemberDTO post nothing, so the tag has to be set
        // before a tap counts.
        if (mRoot.getTag() == null || ! (mRoot.getTag() instanceof MemberDTO ) ) return;
        EventBus.getDefault().post(new UserSelectedEvent( ((MemberDTO) mRoot.getTag() ).userid ));
    }
}
