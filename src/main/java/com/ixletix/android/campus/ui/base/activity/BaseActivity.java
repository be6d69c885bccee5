/*
 * Activity base that turns on the action bar Up arrow and lets the top back-stack fragment veto
 * back presses through NavigationInterface. The Up button is routed into onBackPressed, so both
 * paths pass the same check. A helper binds data into a view, or hides the view when there is
 * nothing to show.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixletix.android.campus.domain.misc.NavigationInterface;
import com.ixletix.android.campus.util.KalturaImage;

public abstract class BaseActivity extends AbstractToolsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Back is blocked only when the top fragment is added, implements NavigationInterface and
	 * returns true from shouldOverrideBackPress; an empty back stack gives null, so back is
	 * allowed.
	 */
	protected boolean canGoBack() {
		Fragment currentFragment = getCurrentFragment();
		return currentFragment == null || !currentFragment.isAdded() ||
				!(currentFragment instanceof NavigationInterface) || !((NavigationInterface) currentFragment).shouldOverrideBackPress();
	}

	protected Fragment getCurrentFragment() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			return null;
		}
		// The back-stack entry name is used as the fragment tag, so fragments must be added with
		// the same string as tag and back-stack name, or null is returned.
		FragmentManager.BackStackEntry topEntry =
				getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);

		if (topEntry == null) {
			return null;
		}
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(topEntry.getName());
		if (fragment == null || !fragment.isAdded()) {
			return null;
		}
		return fragment;
	}

	@Override
	public void onBackPressed() {
		if (!canGoBack()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// navigate back in fragment state
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns the same view. A TextView gets the text, a KalturaImage loads a thumbnail by
	 * data.toString(), and any other view is only made visible. With null data, a KalturaImage
	 * stays visible and other views become GONE; a null view is returned untouched.
	 */
	protected View goneIfNull(View view, Object data) {
		if (view != null) {
			if (data != null) {
				if (view instanceof TextView) {
					// A Spanned keeps its styling; any other object is shown through toString.
					if (data instanceof Spanned) {
						((TextView) view).setText((Spanned) data);
					} else {
						((TextView) view).setText(data.toString());
	                }
	            } else if(view instanceof KalturaImage) {
					((KalturaImage) view).getImageThumbByEntryId(data.toString());
	            }
	            view.setVisibility(View.VISIBLE);
	        } else if(view instanceof KalturaImage) {
	            view.setVisibility(View.VISIBLE);
	        } else {
	            view.setVisibility(View.GONE);
	        }
	    }
	    return view;
	}
}
