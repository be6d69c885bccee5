/*
 * Shows a two-tab pager whose pages are wall fragments created on demand by the inner adapter.
 * Both pages are keyed to the current user's id from CampusConfig: the first is ordered "recent"
 * and the second "top". onViewCreated binds the views, installs the adapter, gives the tab strip
 * its font and links the strip to the pager. Tab count and titles come from PAGES. Activity
 * results that reach this fragment are passed on to the pages, which live in its child fragment
 * manager.
 */
package com.ixletix.android.campus.navigation.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;

import java.util.Arrays;
import java.util.List;

public class HomeFragment extends BaseFragment {

    public static final String TAG = HomeFragment.class.getName();

    /**
     * List order fixes tab positions: index 0 (upcoming) becomes the "recent" page in getItem and
     * index 1 (news feed) becomes "top". Any extra entry would also get "top", since getItem only
     * singles out position 0.
     */
    private static final List<Integer> PAGES = Arrays.asList(
            R.string.home_screen_tab_upcoming,
            R.string.home_screen_tab_news_feed
    );

    @BindView(R.id.pager)
    protected ViewPager mViewPager;
    @BindView(R.id.pager_title)
    PagerSlidingTabStrip mPagerTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_view_pager_with_sliding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // A limit of 3 is more than the two pages, so once both are created neither is destroyed
        // when switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        // set page and adapter (upcoming and news feed)
        mViewPager.setAdapter(new HomePagerAdapter(this));
        // tab selector title
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "proxima_nova_regular.ttf");
        mPagerTitle.setTypeface(font, Typeface.NORMAL);
        // bind pager title strip to view pager
        mPagerTitle.setViewPager(mViewPager);

        logEvent();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("");
    }

    private class HomePagerAdapter extends FragmentStatePagerAdapter {

        public HomePagerAdapter(Fragment fragment) {
            // Pages are added through the child fragment manager, so they are nested in this
            // fragment and show up in the list that onActivityResult walks.
            super(fragment.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new WallFragment();
            Bundle args = new Bundle();
            String orderBy;
            // Position 0 gets "recent"; every other position gets "top".
            if (i == 0) {
                orderBy = "recent";
            } else {
                orderBy = "top";
            }
            // Integer.valueOf parses the user id string, so a null or non-numeric id throws
            // NumberFormatException when a page is created.
            args.putInt("wall_tid", Integer.valueOf(CampusConfig.getInstance(getActivity())
                    .getUserIdString()));
            args.putString("wall_type", "home");
            args.putString("order_by", orderBy);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes PAGES directly; the pager only asks for positions below
            // getCount, which keeps it within the list.
            return getActivity().getString(PAGES.get(position));
        }

        @Override
        public int getCount() {
            return PAGES.size();
        }
    }

    /**
     * Sends one analytics event each time the view is created, including when it is recreated.
     */
    private void logEvent() {
        Answers.getInstance().logCustom(new CustomEvent("ui.home-controller"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded so the wall pages can react to requests they started. The child
        // list can hold null entries and detached fragments, and both are skipped.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment fragment : childFragments) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
