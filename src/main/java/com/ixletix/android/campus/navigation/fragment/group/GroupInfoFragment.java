/*
 * Shows one group's owner, description and joining note from a GroupDTO taken from the fragment
 * arguments, and routes taps on the owner to a profile screen. Arguments are bound in onCreate,
 * views are bound in onViewCreated, and loadData then fills those views. Both owner views lead to
 * the same openOwnerProfile check.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.zalnevex.autobundle.AutoBundleField;

/**
 * Info tab of a group: its owner, purpose and who should join. Name and picture open the owner's
 * profile.
 */
public class GroupInfoFragment extends BaseFragment {

    @BindView(R.id.owner_name)
    protected TextView mOwnerNameView;

    @BindView(R.id.group_description)
    protected TextView mGroupPurposeView;

    @BindView(R.id.group_who)
    protected TextView mGroupWhoShouldJoinView;

    @BindView(R.id.owner_picture)
    protected KalturaImage mOwnerPictureView;

    /**
     * Restored from the arguments in onCreate; when null, loadData leaves every view empty.
     */
    @AutoBundleField
    public GroupDTO mGroup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GroupInfoFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before loadData, which writes straight into the bound views.
        ButterKnife.bind(this, view);
        loadData(savedInstanceState);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The loading state is cleared before the null check, so it ends even when no group was
        // passed.
        setLoading(false);
        if (mGroup == null) {
            return;
        }
        mOwnerNameView.setText(mGroup.owner_fullname);
        // Requests a 64 by 64 thumbnail of the owner's picture; the owner's name is passed along
        // as the poster name.
        mOwnerPictureView.getImageThumbByEntryIdWithPosterName(mGroup.owner_picture, 64, 64, mGroup.owner_fullname);
        mGroupPurposeView.setText(mGroup.description);
        mGroupWhoShouldJoinView.setText(mGroup.who_should_join);
    }

    @OnClick(R.id.owner_name)
    protected void onOwnerNameClicked() {
        openOwnerProfile();
    }

    @OnClick(R.id.owner_picture)
    protected void onOwnerPictureClicked() {
        openOwnerProfile();
    }

    private void openOwnerProfile() {
        // An owner_id of 0 or below does not open a profile; a null group does nothing either.
        if (mGroup != null && mGroup.owner_id > 0) {
            RoutingManager.openProfile(getActivity(), mGroup.owner_id);
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_info);
    }
}
