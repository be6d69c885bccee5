/*
 * Adds a loading overlay and a modal progress dialog on top of the toolbar activity base.
 * setContentView(int) inflates the layout and inserts a loading screen at child index 0 unless the
 * layout already has a loading_screen view. It then caches that view in mLoading, whose visibility
 * setLoading, showLoadingBar and hideLoadingBar toggle. The popup variants build a MaterialDialog
 * only when none is showing, and hideLoadingBar and onDestroy dismiss it. loadData runs on every
 * onResume, so subclasses reload each time the activity comes back to the foreground.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.util.CampusLogger;

public abstract class AbstractLoadingActivity extends AbstractToolbarActivity implements LoadingInterface {

    //region ====================== Fields
    protected MaterialDialog mPopupDialog;
    protected View mLoading;
    //endregion

    //region ====================== Base
    protected abstract void loadData();
    //endregion

    //region ====================== Content setup
    @Override
    public void setContentView(int layoutResID) {
        // inject the content to the layout
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);

        // Lets a layout supply its own loading_screen view; without this check such a layout would
        // get a second overlay.
        boolean isAlreadyInflated = contentView.findViewById(R.id.loading_screen) != null;
        if (!isAlreadyInflated) {
            inflateLoadingScreen(contentView, true);
        }
        // This super call runs AbstractToolbarActivity.setContentView(View), which inserts the
        // toolbar at index 0 and pushes the loading screen to index 1.
        super.setContentView(contentView);
        // Looked up after the view is attached; if the layout has no loading_screen this stays
        // null, and show/hide then only log.
        mLoading = findViewById(R.id.loading_screen);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // This path injects no loading screen, so mLoading is found only if the given view already
        // contains one, and otherwise becomes null.
        mLoading = findViewById(R.id.loading_screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        mPopupDialog = null;
        super.onDestroy();
    }
    //endregion

    //region ====================== UI
    protected void inflateLoadingScreen(ViewGroup contentView, boolean attachToParent) {
        View loadingLayout;

        // LoadingScreenLayout annotation gives a custom loading screen layout
        LoadingScreenLayout annotation = getClass().getAnnotation(LoadingScreenLayout.class);

        // @LoadingScreenLayout is used
        if (annotation != null && annotation.value() > 0) {
            // attachToParent is passed inverted: when true, the view is inflated unattached,
            // keeping contentView's layout params, and added below at index 0; when false, inflate
            // appends it itself and returns contentView.
            loadingLayout = getLayoutInflater().inflate(annotation.value(), contentView, !attachToParent);

            // default loading screen is used
        } else {
            loadingLayout = getLayoutInflater().inflate(R.layout.view_loading_screen, contentView, !attachToParent);
        }

        if (attachToParent) {
            contentView.addView(loadingLayout, 0); // 0th index is required for correct z-index
        }
    }

    protected void showLoadingBar() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        } else {
            CampusLogger.log("test", "alert");
        }
    }

    protected void showPopupLoadingBar() {
        showPopupLoadingBar(0);
    }

    protected void showPopupLoadingBar(@StringRes int messageResId) {
        showPopupLoadingBar(messageResId, true);
    }

    protected void showPopupLoadingBar(@StringRes int messageResId, boolean cancelable) {
        // While a dialog is visible the call returns early, so repeated calls keep the first
        // message and cancelable setting.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            return;
        }
        // A messageResId of 0 falls back to R.string.loading, and progress(true, 0) makes the
        // progress indeterminate.
        mPopupDialog = new MaterialDialog.Builder(this)
                .content(messageResId == 0 ? R.string.loading : messageResId)
                .progress(true, 0)
                .cancelable(cancelable)
                .build();
        mPopupDialog.show();
    }

    protected void hideLoadingBar() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        } else {
            CampusLogger.log("test", "alert");
        }
        // The popup is dismissed in the same call, so a single hideLoadingBar or setLoading(false)
        // clears both kinds of indicator.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
            mPopupDialog = null;
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // setLoading(true) shows only the inline overlay, never the popup dialog.
        if (loading) {
            showLoadingBar();
        } else {
            hideLoadingBar();
        }
    }
    //endregion
}
