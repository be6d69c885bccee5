/*
 * Shows the groups of one type returned by getMyGroups in a pull-to-refresh list, with a
 * browse-all row that opens a group search screen. onCreate reads the type from the arguments, and
 * loadData passes it to CampusConfig.getMyGroups. The request's callback always ends in setData,
 * which marks each returned group as a membership and installs a new GroupListAdapter. While
 * resumed, the fragment listens on the default EventBus for GroupSelectedEvent; a selection whose
 * group type matches this fragment's type is consumed here and opens the group details screen in
 * the content frame.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.group.GroupListAdapter;
import com.ixletix.android.campus.model.event.GroupSelectedEvent;
import com.ixletix.android.campus.navigation.fragment.course.CoursesFragment;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fragment that containing the list of groups that user is part of them.
 */
public class GroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Simple class name, passed as the tag of the CustomLinearLayoutManager created in
     * onViewCreated.
     */
    private static final String TAG = GroupFragment.class.getSimpleName();

    /**
     * Argument key holding the type of groups to show.
     */
    public static final String BUNDLE_KEY_TYPE = "type";

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.browse_all_container)
    protected View mBrowseAllContainerView;

    @BindView(R.id.browse_all_text)
    protected TextView mBrowseAllTextView;

    @BindView(R.id.browse_all_icon)
    protected ImageView mBrowseAllIconView;

    /**
     * Group type read from the arguments under BUNDLE_KEY_TYPE; it stays null when there are no
     * arguments or no such key, and an empty or "academic" value hides the browse-all row.
     */
    private String mType;

    /**
     * Hands this fragment's own arguments, including the type, to GroupSearchFragment and swaps
     * that fragment into the content frame; adding the transaction to the back stack lets Back
     * return to this list.
     */
    @OnClick(R.id.browse_all_container)
    protected void onBrowseAllClicked() {
        Fragment fragment = new GroupSearchFragment();
        fragment.setArguments(this.getArguments());
        ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager()
                .beginTransaction())
                .replace(R.id.content_frame, fragment, CoursesFragment.TAG)
                .addToBackStack(CoursesFragment.TAG)
                .commit();
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(BUNDLE_KEY_TYPE);
        }
    }

    /**
     * The isRegistered check avoids a second registration if onResume runs again without a
     * matching onPause, since greenrobot EventBus throws when a subscriber registers twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering before super.onPause stops selection events from reaching this fragment while
     * it is not in the foreground; it pairs with the registration in onResume.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // An empty or missing type, or the "academic" type, hides the browse-all row; any other
        // type keeps the row and fills its label from the format string.
        if (TextUtils.isEmpty(mType) || mType.equals("academic")) {
            mBrowseAllContainerView.setVisibility(View.GONE);
        } else {
            String page = mType.equals("academic") ? getString(R.string.group_screen_page_working)
                    : getString(R.string.group_screen_page_social);
            mBrowseAllTextView.setText(String.format(getString(R.string.group_screen_browse_all_groups), page));
        }

        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

        // Tints the browse-all icon with the link colour; SRC_ATOP keeps the icon's shape and
        // alpha and replaces its colour.
        mBrowseAllIconView.getDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.link_color),
                PorterDuff.Mode.SRC_ATOP);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The first fetch starts only after ButterKnife has bound the views, because setData
        // writes to mRecyclerView.
        loadData(savedInstanceState);
    }

    /**
     * Shows the loading state, then requests the groups for mType; a result and an exception both
     * end in setData, and a failure is shown as an empty list. The bundle argument is not read.
     */
    @Override
    public void loadData(Bundle bundle) {
        setLoading(true);

        CampusConfig.getInstance(getActivity()).getMyGroups(mType, new FragmentHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
            @Override
            public void onHandledResult(BaseResponse<GroupDTO> data) {
                setData(data);
            }

            @Override
            public void onHandledException(Exception ex) {
                setData(null);
            }
        });
    }

    /**
     * Returns early when the fragment is no longer attached, because the response can arrive after
     * the fragment has left the screen. Otherwise it clears loading and builds a new adapter each
     * time. The list stays empty when the response or its body is null, when the body has no
     * elements, or when its first element is null.
     */
    private void setData(BaseResponse<GroupDTO> response) {
        if (!isAdded()) {
            return;
        }

        List<GroupDTO> items = new ArrayList<>();
        setLoading(false);
        if (response != null && response.body != null && response.body.length > 0 && response.body[0] != null) {
            for (GroupDTO groupDTO : response.body) {
                groupDTO.is_member = 1;
            }
            // Arrays.asList wraps the response array itself, so the adapter sees the same GroupDTO
            // objects that were just marked as members.
            items = Arrays.asList(response.body);
        }
        mRecyclerView.setAdapter(new GroupListAdapter(items, getContext()));
    }

    /**
     * Receives each GroupSelectedEvent posted while this fragment is registered. An event whose
     * grouptype differs from mType is left for other subscribers. A matching event is cancelled so
     * later subscribers do not act on it too, and the group is then passed to the details screen
     * through GroupDetailsFragmentAutoBundle.
     */
    public void onEvent(GroupSelectedEvent event) {
        if (event == null || event.groupDTO == null || !isAdded()) {
            return;
        }

        if (!mType.equals(event.groupDTO.grouptype)) {
            return;
        }

        EventBus.getDefault().cancelEventDelivery(event);

        GroupDetailsFragment fragment = GroupDetailsFragmentAutoBundle.builder(event.groupDTO).build();
        ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
                .replace(R.id.content_frame, fragment, GroupDetailsFragment.TAG).addToBackStack(GroupDetailsFragment.TAG).commit();
    }

    /**
     * Pull-to-refresh reruns the full fetch with no saved state.
     */
    @Override
    public void onRefresh() {
        loadData(null);
    }

    /**
     * Stops the swipe spinner for both true and false, so during a refresh started by pulling,
     * only the loading state of the base class setLoading stays visible.
     */
    @Override
    public void setLoading(boolean isLoading) {
        mSwipeRefreshLayout.setRefreshing(false);
        super.setLoading(isLoading);
    }
}
