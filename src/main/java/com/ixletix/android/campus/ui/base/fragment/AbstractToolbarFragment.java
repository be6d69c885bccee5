/*
 * Adjusts the host activity's toolbar from three overridable hooks. On resume a top-level fragment
 * applies its control choice, and the menu hook hides the options items. Subclasses override the
 * should-methods; the title and text-style setters forward to the host.
 */
package com.ixletix.android.campus.ui.base.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.ixletix.android.campus.ui.base.activity.AbstractToolbarActivity;

import java.util.List;

/**
 * Fragment twin of AbstractToolbarListFragment. Each toolbar call does nothing unless attached to
 * an AbstractToolbarActivity.
 */
public class AbstractToolbarFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fragment that hides the menu takes part in it, to clear it in onPrepareOptionsMenu.
        setHasOptionsMenu(shouldHideOptionsMenu());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Child fragments (non-null parent) skip this, so only a top-level fragment sets the
        // toolbar controls.
        if (getToolbarActivity() != null && getParentFragment() == null) {
            // hideControls(false) is applied first, then this fragment's own choice, so the last
            // call is always this fragment's.
            getToolbarActivity().hideControls(false);

            if (shouldHideAllToolbarButtons()) {
                getToolbarActivity().hideControls(true);
            } else {
                // With the default null list, the null is passed on unchanged.
                getToolbarActivity().hideControls(shouldHideToolbarButtons());
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (shouldHideOptionsMenu()) {
            // Hides every item in the menu, including items added by the activity or other
            // fragments.
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
    }

    @Nullable
    private AbstractToolbarActivity getToolbarActivity() {
        // The isAdded check also returns null while the fragment is being removed.
        if (getActivity() == null || !isAdded() || !(getActivity() instanceof AbstractToolbarActivity)) {
            return null;
        }

        return (AbstractToolbarActivity) getActivity();
    }

    public boolean shouldHideAllToolbarButtons() {
        return false;
    }

    /**
     * Ids of the toolbar controls to hide when shouldHideAllToolbarButtons is false.
     */
    public List<Integer> shouldHideToolbarButtons() {
        return null;
    }

    public boolean shouldHideOptionsMenu() {
        return false;
    }

    public void setTitle(@StringRes int title) {
        if (getToolbarActivity() != null) {
            getToolbarActivity().setTitle(title);
        }
    }

    public void setTitle(@NonNull String title) {
        if (getToolbarActivity() != null) {
            getToolbarActivity().setTitle(title);
        }
    }

    public void setToolbarTextStyle(int style) {
        if (getToolbarActivity() != null) {
            getToolbarActivity().setToolbarTextStyle(style);
        }
    }
}
