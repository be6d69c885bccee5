/*
 * Shows meetings in two tabs, upcoming and past, using a ViewPager linked to a TabLayout. PAGES
 * holds the string resources for the tab titles. Its size sets both the page count and the
 * offscreen limit. Each page is a MeetingsListFragment whose upcoming flag is true only at
 * position 0.
 */
package com.ixletix.android.campus.navigation.fragment.meetings;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MeetingsFragment extends BaseFragment {
    public static final String TAG = "com.ixletix.android.campus.navigation.fragment.meetings.MeetingsFragment";

    /**
     * Order matters: getItem treats index 0 as the upcoming tab, and getPageTitle reads titles by
     * the same index, so swapping entries would mislabel the tabs.
     */
    private static final List<Integer> PAGES = Arrays.asList(R.string.meetings_screen_tab_upcoming, R.string.meetings_screen_tab_past);

    @BindView(R.id.tab_layout) protected TabLayout mTabLayout;
    @BindView(R.id.pager) protected ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mViewPager.setAdapter(new MeetingsAdapter(this));
        // The limit equals the page count, 2, so the view of neither list page is torn down when
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(PAGES.size());
        // This must come after setAdapter, because the tabs are built from the adapter's count and
        // page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.app_theme));
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.toolbar_item_schedule);
    }

    @Override
    protected String getTitle() {
        // getString needs an attached fragment, so null is returned before attachment.
        if (!isAdded()) {
            return null;
        }
        return getString(R.string.schedule_screen_title);
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_schedule);
    }

    /**
     * This container loads nothing itself, because each list page starts its own load chain.
     */
    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    private class MeetingsAdapter extends FragmentStatePagerAdapter {

        MeetingsAdapter(Fragment fragment) {
            // The child fragment manager ties the pages' lifecycle to this fragment rather than to
            // the activity.
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return MeetingsListFragmentAutoBundle.builder(position == 0).build();
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are shown in upper case. getActivity must be non-null whenever the tab layout
            // asks for a title.
            return getActivity().getString(PAGES.get(position)).toUpperCase();
        }
    }
}
