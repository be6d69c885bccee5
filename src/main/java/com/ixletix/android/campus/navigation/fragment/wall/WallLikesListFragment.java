/*
 * Shows the users who liked a wall item, using the roster pager of GroupRosterFragment. The likes
 * list arrives as a fragment argument and is read in onCreate through the generated binder.
 * loadData then maps each like to a MemberDTO before attaching the pager and its title strip.
 */
package com.ixletix.android.campus.navigation.fragment.wall;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixletix.android.campus.navigation.fragment.group.GroupRosterFragment;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

public class WallLikesListFragment extends GroupRosterFragment {

    public static final String TAG = "WallLikesListFragment";

    @AutoBundleField(converter = ParcelableConverter.class) public List<WallLikeDTO> mList;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mList stays null and loadData returns early; arguments without the
        // list key make bind throw.
        WallLikesListFragmentAutoBundle.bind(this);
    }

    @Override public void loadData(Bundle savedInstanceState) {
        if(mList == null) {
            return;
        }
        // The member list is reused and cleared, so repeated loadData calls do not duplicate
        // entries.
        if(mMemberList == null){
            mMemberList = new ArrayList<>();
        } else {
            mMemberList.clear();
        }
        for(WallLikeDTO like : mList) {
            MemberDTO memberDTO = new MemberDTO();
            memberDTO.userid = like.userId;
            memberDTO.fullname = like.fullName;
            // The full name is also used as the first name.
            memberDTO.firstname = like.fullName;
            memberDTO.picture = like.picture;
            memberDTO.picture_thumbnail_url = like.picture_thumbnail_url;
            mMemberList.add(memberDTO);
        }
        mViewPager.setAdapter(new GroupRosterFragment.GroupRosterAdapter(this));
        // The pager keeps two pages on each side alive and has swiping turned off; the title tabs
        // are spread evenly.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setSwipeEnabled(false);
        mPagerTitle.setDistributeEvenly(true);
        mPagerTitle.setViewPager(mViewPager);
    }
}
