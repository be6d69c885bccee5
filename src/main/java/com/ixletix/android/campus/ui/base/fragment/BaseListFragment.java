/*
 * List fragment base that makes sure a loading overlay exists, inserting the default one at index
 * 0 of the root unless LoadingScreenLayout skips it, and then calls loadData. The overlay also
 * serves as the empty state. setEmptyView shows a message and hides the spinner inside it, and
 * showLoadingBar swaps them back before showing the overlay again.
 */
package com.ixletix.android.campus.ui.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.BaseInterface;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;

public abstract class BaseListFragment extends AbstractToolbarListFragment implements BaseInterface, LoadingInterface {

    protected View mLoading;
    protected TextView mEmptyText;
    protected ProgressBar mLoadingProgress;

    @Override
    public void onResume() {
        super.onResume();

        if (getParentFragment() == null) {
            setToolbarTextStyle(R.style.ToolbarTitle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoading = view.findViewById(R.id.loading_screen);

        if (mLoading == null) {
            LoadingScreenLayout loadingScreenLayout = getClass().getAnnotation(LoadingScreenLayout.class);

            if (loadingScreenLayout == null || !loadingScreenLayout.skipAttachLoader()) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                ViewGroup root = (ViewGroup) view;
                mLoading = inflater.inflate(R.layout.view_loading_screen, root, false);
                root.addView(mLoading, 0);
            }
        }

        // onViewCreated runs before onActivityCreated, so on the first load mEmptyText and
        // mLoadingProgress are still null while loadData runs.
        loadData(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These views are found in this fragment's own view, not in the activity's whole view
        // hierarchy.
        mEmptyText = (TextView) getView().findViewById(R.id.empty_list);
        // The ids empty_list and loading are expected inside this fragment's view, typically
        // within the loading overlay.
        mLoadingProgress = (ProgressBar) getView().findViewById(R.id.loading);
    }

    public abstract void loadData(Bundle savedInstanceState);

    protected abstract String getTitle();

    /**
     * Restores the spinner and hides any empty message before showing the overlay.
     */
    protected void showLoadingBar() {
        resetEmptyView();

        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoadingBar() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    public void setLoading(boolean loading) {
        if (loading) {
            showLoadingBar();
        } else {
            hideLoadingBar();
        }
    }

    /**
     * Shows the message in the overlay with the spinner hidden and the overlay visible. Does
     * nothing before onActivityCreated has found mEmptyText.
     */
    public void setEmptyView(String text) {
        if (mEmptyText != null) {
            mEmptyText.setText(text);
            mEmptyText.setVisibility(View.VISIBLE);
            mLoadingProgress.setVisibility(View.GONE);

            if (mLoading != null) {
                mLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetEmptyView() {
        // Both views are needed; otherwise the reset is skipped.
        if (mEmptyText != null && mLoadingProgress != null) {
            mEmptyText.setVisibility(View.GONE);
            mLoadingProgress.setVisibility(View.VISIBLE);
        }
    }
}
