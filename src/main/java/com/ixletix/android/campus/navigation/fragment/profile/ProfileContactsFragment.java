/*
 * Shows the contacts of the user whose id comes from the fragment arguments, using the paged
 * roster screen of GroupRosterFragment. onCreate copies mUserId from the arguments. loadData then
 * asks CampusConfig for the first page of that user's contacts. If the first entry of the response
 * body has contacts, they fill mMemberList and a GroupRosterAdapter is attached to the pager and
 * its title strip. Otherwise an empty message is shown and both are hidden.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.group.GroupRosterFragment;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.profile.ProfileContactsWrapper;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;

public class ProfileContactsFragment extends GroupRosterFragment {

    /**
     * Set by ProfileContactsFragmentAutoBundle.bind in onCreate. It stays 0 when the fragment has
     * no arguments.
     */
    @AutoBundleField
    public int mUserId;

    /**
     * Page size for the single request. Only offset 0 is fetched, so at most this many contacts
     * are asked for.
     */
    private static final int LIMIT = 40;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProfileContactsFragmentAutoBundle.bind(this);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(true);
        CampusConfig.getInstance(getActivity()).getProfileContacts(mUserId, 0, LIMIT, new FragmentHandledDataRequestCallback<BaseResponse<ProfileContactsWrapper>>(this, this){
            @Override
            public void onHandledResult(BaseResponse<ProfileContactsWrapper> result) {
                // A new list on every result, so a repeated load does not add to earlier contacts.
                mMemberList = new ArrayList<>();

                if (result.body[0].hasContacts()) {
                    mMemberList.addAll(result.body[0].getContacts());
                    mViewPager.setAdapter(new GroupRosterAdapter(ProfileContactsFragment.this));
                    // Keeps up to two pages on each side of the current one alive, and turns off
                    // swiping between pages.
                    mViewPager.setOffscreenPageLimit(2);
                    mViewPager.setSwipeEnabled(false);
                    mViewPager.setVisibility(View.VISIBLE);
                    mPagerTitle.setDistributeEvenly(true);
                    mPagerTitle.setViewPager(mViewPager);
                    mPagerTitle.setVisibility(View.VISIBLE);
                } else {
                    setEmptyView(getString(R.string.no_data_contacts));
                    mPagerTitle.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHandledException(Exception spiceException) {
                // On failure only the loading state is cleared; the pager and title keep whatever
                // they showed before.
                setLoading(false);
            }
        });
    }
}
