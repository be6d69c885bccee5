/*
 * Shows one group, with its title, icon and join description, above a three-tab pager of wall,
 * members and info pages, and lets the user join or leave it. The group arrives as a serialized
 * GroupDTO argument read in onCreate, and onViewCreated dereferences it, so that argument must be
 * present. Join and leave change is_member and the visible containers immediately, before the
 * server answers, and roll back when the request callback reports a handled exception. While
 * resumed, the fragment is registered on the default EventBus, so connection changes re-enable or
 * disable the leave link and the join popovers.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.navigation.fragment.course.CourseLiveSessionsFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseWallFragment;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.ui.base.fragment.EmptyFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment that displays information about group, provides a possibility to join/leave etc.
 *
 * @see CourseLiveSessionsFragment
 * @see CourseWallFragment
 */
public class GroupDetailsFragment extends BaseFragment {

    public static final String TAG = GroupDetailsFragment.class.getName();

    /**
     * getItem switches on these resource ids rather than on the position, so the order of this
     * list alone decides the page order.
     */
    private static final List<Integer> PAGES = Arrays.asList(
            R.string.menu_wall,
            R.string.menu_members,
            R.string.menu_info
    );

    /**
     * Filled by GroupDetailsFragmentAutoBundle.bind in onCreate, which throws when the arguments
     * lack the "mGroup" key.
     */
    @AutoBundleField
    public GroupDTO mGroup;

    @BindView(R.id.join_group_top_container)
    protected View mGroupJoinTopContainerView;

    @BindView(R.id.join_group_bottom_container)
    protected View mGroupJoinBottomContainerView;

    @BindView(R.id.join_button)
    protected View mGroupJoinButton;

    @BindView(R.id.joined_msg_container)
    protected View mGroupJoinedContainerView;

    @BindView(R.id.bottom_join_button)
    protected View mGroupBottomJoinButton;

    @BindView(R.id.leave_group_view)
    protected TextView mLeaveGroupButton;

    @BindView(R.id.title)
    protected TextView mGroupTitleView;

    @BindView(R.id.join_description_view)
    protected TextView mJoinGroupDescriptionView;

    @BindView(R.id.icon)
    protected KalturaImage mGroupIconView;

    @BindView(R.id.pager)
    protected ViewPager mViewPager;

    @BindView(R.id.pager_title)
    protected PagerSlidingTabStrip mPagerTitle;

    /**
     * Both join buttons lead to the same joinGroup call.
     */
    @OnClick(R.id.join_button)
    protected void onJoinGroupClicked() {
        joinGroup();
    }

    @OnClick(R.id.bottom_join_button)
    protected void onJoinGroupBottomClicked() {
        joinGroup();
    }

    @OnClick(R.id.leave_group_view)
    protected void onLeaveGroupClicked() {
        leaveGroup();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onViewCreated, which reads mGroup. With no arguments bind does
        // nothing and mGroup stays null.
        GroupDetailsFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mGroupTitleView.setText(mGroup.name);
        // The group name is the only argument given to the description format string.
        mJoinGroupDescriptionView.setText(String.format(getString(R.string.group_details_screen_join_description), mGroup.name));
        mGroupIconView.getImageThumbByEntryId(mGroup.picture, 32 , 32);
        mGroupIconView.setErrorImageResId(R.drawable.icon_group);

        updateGroupMembershipState();

        // A limit of 1 keeps only the pages next to the current one. For example, on the wall page
        // the info page is not kept, and moving from info back to wall recreates the wall page
        // through getItem.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new GroupNavigationAdapter(this));
        mViewPager.setCurrentItem(0);
        // The tab font is loaded from an asset file each time the view is created.
        mPagerTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "proxima_nova_regular.ttf"), Typeface.NORMAL);
        mPagerTitle.setViewPager(mViewPager);

        // Both join button containers take the height of the top join button
        mGroupJoinButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // On API 16 and above the listener removes itself after the first layout, so the
                // sizing runs once. On older versions it stays registered and runs on every layout
                // pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mGroupJoinButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // The parents of the two buttons are resized, not the buttons themselves. For
                // example, a top button measured at 48px gives both containers a height of 48px.
                final View joinButtonContainer = ((View)mGroupJoinButton.getParent());
                final View bottomJoinButtonContainer = ((View)mGroupBottomJoinButton.getParent());

                final ViewGroup.LayoutParams params1 = joinButtonContainer.getLayoutParams();
                params1.height = mGroupJoinButton.getHeight();

                final ViewGroup.LayoutParams params2 = bottomJoinButtonContainer.getLayoutParams();
                params2.height = mGroupJoinButton.getHeight();

                // setLayoutParams is called again so the changed heights take effect in a new
                // layout pass.
                joinButtonContainer.setLayoutParams(params1);
                bottomJoinButtonContainer.setLayoutParams(params2);
            }
        });

        // Sets the initial enabled state from the current connectivity; onEvent updates it on
        // later changes.
        updateButtonsState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check avoids registering twice when onResume runs again without a matching pause,
        // because EventBus rejects a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        // This pairs with the registration in onResume, so connection events are received only
        // while the fragment is resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * The joined message and the two join containers are mutually exclusive, and all three follow
     * isMember().
     */
    private void updateGroupMembershipState() {
        mGroupJoinedContainerView.setVisibility(mGroup.isMember() ? View.VISIBLE : View.GONE);
        mGroupJoinTopContainerView.setVisibility(mGroup.isMember() ? View.GONE : View.VISIBLE);
        mGroupJoinBottomContainerView.setVisibility(mGroup.isMember() ? View.GONE : View.VISIBLE);
    }

    private void joinGroup() {

        // When offline it returns silently: no request is sent and the membership state is
        // unchanged.
        if (!Utils.isOnline(getContext())) {
            return;
        }

        CampusConfig.getInstance(getActivity()).joinGroup(mGroup.groupid, new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this) {

            @Override
            public void onHandledException(final Exception e) {
                // Rolls back the optimistic join set below.
                mGroup.is_member = 0;
                updateGroupMembershipState();
            }

            // Success keeps the state that was already set optimistically.
            @Override
            public void onHandledResult(final BaseResponse<Void> result) {

            }
        });

        // Membership is marked as joined right after the request starts, without waiting for the
        // result.
        mGroup.is_member = 1;

        updateGroupMembershipState();
    }

    private void leaveGroup() {

        if (!Utils.isOnline(getContext())) {
            return;
        }

        CampusConfig.getInstance(getActivity()).leaveGroup(mGroup.groupid, new FragmentHandledDataRequestCallback<BaseResponse<Void>>(this, this) {

            @Override
            public void onHandledException(final Exception e) {
                // Rolls back the optimistic leave set below.
                mGroup.is_member = 1;
                updateGroupMembershipState();
            }

            @Override
            public void onHandledResult(final BaseResponse<Void> result) {

            }
        });

        // Membership is marked as left right after the request starts; a handled exception
        // restores it to 1.
        mGroup.is_member = 0;

        updateGroupMembershipState();
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(final Bundle savedInstanceState) {

    }

    @Override
    public boolean shouldHideAllToolbarButtons() {
        return true;
    }

    @Override
    public boolean shouldHideOptionsMenu() {
        return true;
    }

    /**
     * Pages are created in the child fragment manager, which is what onActivityResult iterates
     * over.
     */
    private class GroupNavigationAdapter extends FragmentStatePagerAdapter {

        public GroupNavigationAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {

            final int pageTitleRes = PAGES.get(position);
            switch (pageTitleRes) {
                case R.string.menu_info:
                    // The info page receives the whole group; the members page receives only its
                    // id.
                    return GroupInfoFragmentAutoBundle.builder(mGroup).build();
                case R.string.menu_members:
                    return GroupRosterFragmentAutoBundle.builder().mGroupId(mGroup.groupid).build();
                case R.string.menu_wall:
                    final CourseWallFragment wallFragment = new CourseWallFragment();
                    final Bundle wallArgs = new Bundle();
                    wallArgs.putInt("wall_tid", mGroup.groupid);
                    // A grouptype of "academic" maps to "academic_group" and any other value to
                    // "community_group". grouptype must be non-null here, because equals is called
                    // on it.
                    wallArgs.putString("wall_type", (mGroup.grouptype.equals("academic")) ? "academic_group" : "community_group");
                    wallArgs.putString("order_by", "recent");
                    wallFragment.setArguments(wallArgs);
                    return wallFragment;
                case R.string.menu_live_sessions:
                    final CourseLiveSessionsFragment liveSessionsFragment = new CourseLiveSessionsFragment();
                    Bundle args = new Bundle();
                    args.putInt("course_id", 0);
                    args.putInt("course_group_id", mGroup.groupid);
                    liveSessionsFragment.setArguments(args);
                    return liveSessionsFragment;

                // Any title resource without a case gets an empty placeholder page.
                default:
                    return new EmptyFragment();
            }
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getActivity().getString(PAGES.get(position));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded())
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Offline disables the leave link, greys it out and shows the disabled_popover in each join
     * container; online reverses all three. The join buttons themselves stay enabled, and
     * joinGroup's own online check stops the request.
     */
    private void updateButtonsState() {
        final boolean isOnline = Utils.isOnline(getContext());
        mLeaveGroupButton.setEnabled(isOnline);
        mLeaveGroupButton.setTextColor(ContextCompat.getColor(getContext(), isOnline ? R.color.app_theme : R.color.disabled_link_color));
        mGroupJoinTopContainerView.findViewById(R.id.disabled_popover).setVisibility(isOnline ? View.GONE : View.VISIBLE);
        mGroupJoinBottomContainerView.findViewById(R.id.disabled_popover).setVisibility(isOnline ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings("unused")
    public void onEvent(@NonNull final ConnectionStateChangeEvent event) {
        // Events can arrive while the fragment is detached; the guard avoids using a null context
        // and views that have already been released.
        if (!isAdded()) {
            return;
        }

        updateButtonsState();
    }
}
