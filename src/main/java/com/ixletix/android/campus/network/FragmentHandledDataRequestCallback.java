package com.ixletix.android.campus.network;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixletix.android.campus.domain.misc.EmptyResultInterface;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.network.error.EmptyResultException;

/**
 * Drops the answer once the fragment is no longer added to a live activity. An empty answer shows
 * the fragment's own empty-result text, when it has one.
 */
public abstract class FragmentHandledDataRequestCallback<T> extends ScreenHandledDataRequestCallback<T> {

    private final Fragment mFragment;

    public FragmentHandledDataRequestCallback(Fragment fragment, @Nullable LoadingInterface loadingInterface) {
        super(loadingInterface);
        mFragment = fragment;
    }

    @Override
    protected boolean isAlive() {
        FragmentActivity activity = mFragment.getActivity();
        return mFragment.isAdded() && activity != null && !activity.isFinishing();
    }

    @Override
    protected void showError(Exception e) {
        if (e instanceof EmptyResultException && mFragment instanceof EmptyResultInterface
                && mLoadingInterface != null) {
            String text = ((EmptyResultInterface) mFragment).getEmptyResultText();
            if (text != null) {
                mLoadingInterface.setEmptyView(text);
            }
        }
    }
}
