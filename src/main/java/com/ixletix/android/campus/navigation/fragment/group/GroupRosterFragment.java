/*
 * Shows a group's members in a two-tab pager, a list tab and a grid tab, each holding a
 * GroupMembersFragment. The group id comes from the arguments. loadData fetches the members with
 * CampusConfig.getGroupMembers, copies them into mMemberList, installs a new pager adapter, and
 * restores the tab that was selected before the reload. getMemberList exposes the stored members
 * read-only. While resumed, the fragment listens on the default EventBus for UserSelectedEvent and
 * opens the chosen user's profile.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.UserSelectedEvent;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GroupRosterFragment extends BaseFragment {

    // The fragment used to display the roster of the group.
    // It contains a view pager with a list tab and a grid tab.
    private static final List<Integer> PAGES = Arrays.asList(
            R.string.courses_screen_tab_list,
            R.string.courses_screen_tab_grid
    );

    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;

    @BindView(R.id.pager_title)
    protected SlidingTabLayout mPagerTitle;

    /**
     * Optional argument; when it is absent the field stays 0, and 0 is the id that loadData then
     * requests.
     */
    @AutoBundleField(required = false)
    public int mGroupId;

    /**
     * Tab index captured at the start of each reload, or -1 when no adapter has been set yet, so
     * the first load keeps the pager's default tab.
     */
    private int mSelectedPage;
    /**
     * Null until the first successful fetch; onResume treats null as the signal to fetch again.
     */
    protected List<MemberDTO> mMemberList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the mGroupId argument into the field before any view exists, because loadData
        // needs it.
        GroupRosterFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        Answers.getInstance().logCustom(new CustomEvent("ui.groups-rosters-controller"));
        loadData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches again whenever no member list has been received, for example after an earlier
        // request failed.
        if (mMemberList == null) {
            loadData(null);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void loadData(Bundle bundle) {
        setLoading(true);

        // Records the current tab only when an adapter exists; for example, a reload while the
        // second tab is showing stores 1 and reselects that tab afterwards.
        mSelectedPage = mViewPager.getAdapter() != null ? mViewPager.getCurrentItem() : -1;
        CampusConfig.getInstance(getActivity()).getGroupMembers(mGroupId, new FragmentHandledDataRequestCallback<BaseResponse<MemberDTO>>(this, this) {
            @Override
            public void onHandledResult(BaseResponse<MemberDTO> groupRosterResponse) {

                // Copies the response array into a new list on each success, so getMemberList
                // never exposes the response array itself.
                mMemberList = new ArrayList<>();
                mMemberList.addAll(Arrays.asList(groupRosterResponse.body));
                // A new adapter is installed on every successful load, and its getItem builds the
                // tab fragments.
                mViewPager.setAdapter(new GroupRosterAdapter(GroupRosterFragment.this));
                // An offscreen limit of 2 keeps both tabs alive. With swiping disabled, tabs
                // change only through the tab strip.
                mViewPager.setOffscreenPageLimit(2);
                mViewPager.setSwipeEnabled(false);
                mPagerTitle.setDistributeEvenly(true);
                mPagerTitle.setViewPager(mViewPager);

                if (mSelectedPage >= 0) {
                    mViewPager.setCurrentItem(mSelectedPage);
                }
            }

            @Override
            public void onHandledException(Exception ex) {
                setLoading(false);
            }
        });
    }


    /**
     * Returns a new empty list before the first successful load, and afterwards a read-only view
     * that callers cannot use to change the stored members.
     */
    public List<MemberDTO> getMemberList(){
        return mMemberList == null ? new ArrayList<MemberDTO>() : Collections.unmodifiableList(mMemberList);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected String getTitle() {
        return null;
    }

    /**
     * Consumes any UserSelectedEvent with a non-negative userId while registered, cancelling
     * further delivery, and then opens that user's profile through RoutingManager.
     */
    public void onEvent(UserSelectedEvent event) {
        if (event == null || event.userId < 0 || !isAdded()) {
            return;
        }

        EventBus.getDefault().cancelEventDelivery(event);

        RoutingManager.openProfile(getActivity(), event.userId);
    }

    public class GroupRosterAdapter extends FragmentStatePagerAdapter {

        /**
         * Tab icons, indexed in the same order as PAGES: the list entry first, then the grid
         * entry.
         */
        private int[] imageResId = {
                R.drawable.icon_list,
                R.drawable.icon_grid
        };

        public GroupRosterAdapter(Fragment parentFragment) {
            // Using the child fragment manager ties the lifecycle of the tab fragments to this
            // fragment.
            super(parentFragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // getCount returns PAGES.size(), which is 2, so only positions 0 and 1 reach here;
            // position 0 gets TYPE_LIST and position 1 gets 1.
            return GroupMembersFragmentAutoBundle.builder(position == 0 ? GroupMembersFragment.TYPE_LIST : 1)
                    .build();
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // When the icon exists, the title is four spaces followed by the uppercased label. The
            // ImageSpan covers index 0 to 1, so the icon replaces the first space and three spaces
            // separate it from the text. Without a drawable, the plain label is returned and is
            // not uppercased.
            Drawable img = ContextCompat.getDrawable(getActivity(), imageResId[position]);

            if (img != null) {
                // ImageSpan draws the drawable within its bounds, so they are set to the
                // drawable's intrinsic size.
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                SpannableString sb = new SpannableString("    " + getActivity().getString(PAGES.get(position)).toUpperCase());
                ImageSpan imageSpan = new ImageSpan(img, ImageSpan.ALIGN_BASELINE);
                sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            } else {
                return getActivity().getString(PAGES.get(position));
            }
        }
    }
}
