/*
 * Lists a group's members in one of two layouts chosen by an int argument. The member list is not
 * passed in; it is read from the parent fragment each time loadData runs. The layout manager is
 * set before loadData, which installs a new adapter and shows an empty message when the list is
 * empty.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.group.GroupMembersListAdapter;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of GroupRosterFragment: its member list as rows (type 0) or as a grid (type 1). A tap on
 * a member posts UserSelectedEvent, which the parent handles.
 */
public class GroupMembersFragment extends BaseFragment {

    /**
     * Any mType other than this value, not only 1, gets the grid layout.
     */
    public static final int TYPE_LIST = 0;

    /**
     * Read from the arguments in onCreate; defaults to 0, the list layout, when it was not set.
     */
    @AutoBundleField
    public int mType;

    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GroupMembersFragmentAutoBundle.bind(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_members, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The grid has three columns.
        mRecyclerView.setLayoutManager(mType == TYPE_LIST
                ? new LinearLayoutManager(getActivity()) : new GridLayoutManager(getActivity(), 3));
        loadData(savedInstanceState);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        setLoading(false);
        // Members come only from a GroupRosterFragment parent, so this fragment must be added as
        // its child; with any other parent the list is empty and the empty message appears.
        List<MemberDTO> members = getParentFragment() instanceof GroupRosterFragment
                ? ((GroupRosterFragment) getParentFragment()).getMemberList() : new ArrayList<MemberDTO>();
        // The second argument tells the adapter whether it is drawing grid cells; it is true for
        // every type except TYPE_LIST.
        mRecyclerView.setAdapter(new GroupMembersListAdapter(members, mType != TYPE_LIST));
        // Null is passed when there are members, and the course-roster empty text is used when
        // there are none.
        setEmptyView(members.isEmpty() ? getString(R.string.error_empty_course_roster) : null);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_members);
    }
}
