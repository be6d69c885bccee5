/*
 * Shows a tabbed pager of facility cards for one placement, chosen by the mPos argument. onCreate
 * fills mPos from the arguments before any view work. onViewCreated then asks the placement helper
 * how many sites that placement has and builds that many child pages, each given mPos and its own
 * index. The tab strip takes page titles from a fixed list of string resources by index, and the
 * toolbar title comes from the helper for mPos.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.view.PagerSlidingTabStrip;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.Arrays;
import java.util.List;

public class PlacementInfoFragment extends BaseFragment {
    public static final String TAG = "PlacementInfoFragment";

    /**
     * Tab titles indexed by page position; it holds three entries.
     */
    private static final List<Integer> PAGES = Arrays.asList(R.string.placement_facility_one, R.string.placement_facility_two, R.string.placement_facility_tree);

    /**
     * Placement index, filled from the "mPos" argument in onCreate. Binding throws if the
     * arguments exist but lack this key.
     */
    @AutoBundleField
    public int mPos;
    @BindView(R.id.pager)
    protected ViewPager mViewPager;
    @BindView(R.id.pager_title)
    protected PagerSlidingTabStrip mPagerSlidingTabStrip;

    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated and getTitle, which both read mPos.
        AutoBundle.bind(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placement_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Keeps up to three pages on each side of the current one alive, so with a few sites no
        // page is rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
        CardsPagerAdapter cardsPagerAdapter =
                new CardsPagerAdapter(getChildFragmentManager(), PlacementPortalHelper.getInstance().getPlacementSitesCount(mPos));
        mViewPager.setAdapter(cardsPagerAdapter);

        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected String getTitle() {
        return PlacementPortalHelper.getInstance().getPlacementTitle(mPos);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getTitle());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Nothing to request; the content comes from the placement helper.
     */
    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    /**
     * State-saving pager adapter whose page count is fixed when it is constructed.
     */
    private class CardsPagerAdapter extends FragmentStatePagerAdapter {

        private int mItemCount;

        CardsPagerAdapter(FragmentManager fm, int itemCount) {
            super(fm);
            this.mItemCount = itemCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new facility fragment with arguments (mPos, position). The pager may
            // call this again for a page it dropped earlier.
            return PlacementPortalFacilityFragmentAutoBundle.builder(mPos, position).build();
        }

        @Override
        public int getCount() {
            return mItemCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes PAGES directly.
            return getActivity().getString(PAGES.get(position));
        }
    }

}
