/*
 * Shows the groups screen as two swipeable tabs, with titles taken from PAGES: academic groups
 * first, community groups second. GroupsAdapter creates a GroupFragment for each position and
 * gives it the type under GroupSearchFragment's BUNDLE_KEY_TYPE key, and the SlidingTabLayout
 * follows the pager. The screen sets its title on every resume and hides the friends toolbar
 * button.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GroupsFragment extends BaseFragment {

  public static final String TAG = GroupsFragment.class.getName();

  /**
   * Title string ids in tab order; the list's size is both the page count and the pager's
   * offscreen limit.
   */
  private final static List<Integer> PAGES = Arrays.asList(
      R.string.group_screen_page_working,
      R.string.group_screen_page_social);

  @BindView(R.id.pager_title) SlidingTabLayout mPagerTitle;
  @BindView(R.id.pager) protected CustomViewPager mViewPager;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    mViewPager.setAdapter(new GroupsAdapter(this));
    // A limit equal to the page count (2) keeps both tabs alive, so switching tabs does not
    // recreate their fragments.
    mViewPager.setOffscreenPageLimit(PAGES.size());
    mPagerTitle.setDistributeEvenly(true);
    mPagerTitle.setViewPager(mViewPager);

    Answers.getInstance().logCustom(new CustomEvent("ui.groups-controller"));
  }

  @Override protected String getTitle() {
    return getString(R.string.group_screen_title);
  }

  @Override public void onResume() {
    super.onResume();

    setTitle(getTitle());
  }

  /**
   * Does nothing, because each tab's fragment loads its own groups.
   */
  @Override public void loadData(Bundle savedInstanceState) {
  }

  @Override public List<Integer> shouldHideToolbarButtons() {
    return Collections.singletonList(R.id.toolbar_navigation_friends);
  }

  private class GroupsAdapter extends FragmentStatePagerAdapter {

    public GroupsAdapter(Fragment fragment) {
      // Uses the child fragment manager, which ties the page fragments to this fragment's
      // lifecycle rather than the activity's.
      super(fragment.getChildFragmentManager());
    }

    @Override public Fragment getItem(int position) {
      // Position 0 gets "academic" and every other position gets "community"; for example,
      // position 1 builds a community GroupFragment.
      Fragment fragment = new GroupFragment();
      Bundle bundle = new Bundle();
      bundle.putString(GroupSearchFragment.BUNDLE_KEY_TYPE,
          position == 0 ? "academic" : "community");
      fragment.setArguments(bundle);
      return fragment;
    }

    @Override public int getCount() {
      return PAGES.size();
    }

    @Override public CharSequence getPageTitle(int position) {
      // Tab titles are the PAGES strings in upper case.
      return getActivity().getString(PAGES.get(position)).toUpperCase();
    }
  }
}
