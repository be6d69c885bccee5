/*
 * Ties a screen callback to one activity. The shared parent asks isAlive before delivering
 * anything, and it calls showError on a failure or an empty answer. Here that means a generic API
 * error dialog, shown only under the conditions checked in showError.
 */
package com.ixletix.android.campus.network;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.Utils;

/**
 * Drops the answer once the activity is finishing or destroyed. A failed request shows an error
 * dialog while the device is online, unless the caller turns that off.
 */
public abstract class ActivityHandledDataRequestCallback<T> extends ScreenHandledDataRequestCallback<T> {

    private final Activity mActivity;
    private final boolean mShowError;

    public ActivityHandledDataRequestCallback(Activity activity, @Nullable LoadingInterface loadingInterface) {
        // The two-argument form always enables the error dialog.
        this(true, activity, loadingInterface);
    }

    public ActivityHandledDataRequestCallback(boolean showError, Activity activity, @Nullable LoadingInterface loadingInterface) {
        super(loadingInterface);
        mShowError = showError;
        mActivity = activity;
    }

    @Override
    protected boolean isAlive() {
        // A null activity counts as gone, so every answer is dropped.
        return mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed();
    }

    @Override
    protected void showError(Exception e) {
        // An empty answer shows no dialog and is left to onHandledException. The dialog also stays
        // hidden when Utils.isOnline returns false, so offline failures reach the caller without
        // an alert.
        if (mShowError && !(e instanceof EmptyResultException) && Utils.isOnline(mActivity)) {
            AlertUtil.alert(mActivity, mActivity.getString(R.string.error_api), mActivity.getString(R.string.error));
        }
    }
}
