/*
 * Fragment base that makes sure a loading overlay and an empty-result card exist in the fragment's
 * view. Default layouts are inserted at index 0 of the root unless the layout already has them or
 * the class annotation opts out. While the overlay is injected, its bottom padding follows the app
 * bar height plus scroll offset through an offset listener added in onViewCreated and removed in
 * onDestroyView. It also manages a non-cancelable progress dialog, the toolbar title style for
 * top-level fragments, and default no-op hooks for navigation, empty text and clicks.
 */
package com.ixletix.android.campus.ui.base.fragment;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.BaseInterface;
import com.ixletix.android.campus.domain.misc.EmptyResultInterface;
import com.ixletix.android.campus.domain.misc.EmptyScreenLayout;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.domain.misc.NavigationInterface;
import com.ixletix.android.campus.util.CampusLogger;

public abstract class BaseFragment extends AbstractToolbarFragment implements BaseInterface, LoadingInterface, NavigationInterface, EmptyResultInterface, View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Comes from the layout, from injection, or stays null when the annotation skips the loader.
     */
    protected View mLoading;
    private View mEmptyView;
    private TextView mEmptyViewText;

    /**
     * Last seen app bar height and offset, kept so padding is only recalculated when one of them
     * changes.
     */
    private int mAppBarHeight;
    private int mAppBarOffset;
    private AppBarLayout mAppBarLayout;

    /**
     * Kept after dismissal; showPopupLoading only builds a new dialog when none is showing.
     */
    private MaterialDialog mPopupLoadingDialog;

    @Override
    public void onResume() {
        super.onResume();

        if (getParentFragment() == null) {
            setToolbarTextStyle(R.style.ToolbarTitle);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed and the reference cleared before the view goes, so the app bar
        // does not call back into a fragment without a view.
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
            mAppBarLayout = null;
        }
        hidePopupLoading();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views declared in the fragment's own layout take precedence over the injected defaults.
        mLoading = view.findViewById(R.id.loading_screen);
        mEmptyView = view.findViewById(R.id.empty_view);

        if (mLoading == null) {
            LoadingScreenLayout loadingScreenLayout = getClass().getAnnotation(LoadingScreenLayout.class);

            if (loadingScreenLayout == null || !loadingScreenLayout.skipAttachLoader()) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Injection needs the fragment's root view to be a ViewGroup; the cast throws
                // ClassCastException otherwise.
                ViewGroup root = (ViewGroup) view;
                mLoading = inflater.inflate(R.layout.view_loading_screen, root, false);
                // Index 0 makes the overlay the first child, drawn before siblings added after it.
                root.addView(mLoading, 0);

                if (getView() != null) {
                    // The app bar is searched from the window's root view, not only inside this
                    // fragment.
                    AppBarLayout appBarLayout = (AppBarLayout) getView().getRootView().findViewById(R.id.appbar);
                    // Without an app bar the loader padding is left as it is.
                    if (appBarLayout != null) {
                        mAppBarLayout = appBarLayout;
                        appBarLayout.addOnOffsetChangedListener(this);
                        // The height may still be 0 if the app bar has not been laid out;
                        // onOffsetChanged updates it later.
                        mAppBarHeight = appBarLayout.getHeight();

                        updateLoadingScreenPadding();
                    }
                }
            }
        }

        if (mEmptyView == null) {
            EmptyScreenLayout emptyScreenLayout = getClass().getAnnotation(EmptyScreenLayout.class);

            // Uses the same skipAttachLoader attribute name on the EmptyScreenLayout annotation.
            if (emptyScreenLayout == null || !emptyScreenLayout.skipAttachLoader()) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                ViewGroup root = (ViewGroup) view;
                mEmptyView = inflater.inflate(R.layout.view_no_data_card, root, false);
                root.addView(mEmptyView, 0);
            }
        }

        // The text view is found whether the card came from the layout or was injected.
        if (mEmptyView != null) {
            mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.empty_view_text);
        }
    }

    private void updateLoadingScreenPadding() {
        if (mLoading != null) {
            View view = mLoading.findViewById(R.id.loading);
            // The overlay must contain a view with id loading. AppBarLayout offsets run from 0
            // down to minus the scroll range, so a height of 168 with offset -100 gives bottom
            // padding 68.
            view.setPadding(0, 0, 0, mAppBarHeight + mAppBarOffset);
        }
    }

    public abstract void loadData(Bundle savedInstanceState);

    protected abstract String getTitle();

    protected void showLoadingBar() {
        // Dismisses the popup so only one loading indicator shows.
        hidePopupLoading();

        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        } else {
            CampusLogger.log("test", "alert");
        }
    }

    protected void hideLoadingBar() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        } else {
            CampusLogger.log("test", "alert");
        }
    }

    public void setLoading(boolean loading) {
        if (loading) {
            showLoadingBar();
        } else {
            hideLoadingBar();
        }
    }

    public void showPopupLoading() {
        showPopupLoading(R.string.common_popup_loading_title, R.string.common_popup_loading_msg);
    }

    /**
     * If a dialog is already showing, a second call with other texts keeps the first dialog's
     * texts. progress(true, 0) makes it indeterminate.
     */
    public void showPopupLoading(@StringRes int titleResId, @StringRes int messageResId) {
        if (mPopupLoadingDialog != null && mPopupLoadingDialog.isShowing()) {
            return;
        }

        mPopupLoadingDialog = new MaterialDialog.Builder(getActivity())
                .title(titleResId)
                .content(messageResId)
                .cancelable(false)
                .progress(true, 0)
                .show();
    }


    public void hidePopupLoading() {
        // Skips dismissal when the fragment is not added or no dialog is showing.
        if (!isAdded() || mPopupLoadingDialog == null || !mPopupLoadingDialog.isShowing()) {
            return;
        }

        mPopupLoadingDialog.dismiss();
    }

    public boolean isLoading() {
        // Assumes mLoading exists; with the loader skipped by annotation this dereferences null.
        return mLoading.getVisibility() == View.VISIBLE;
    }

    /**
     * Null text clears the text and hides the card; any other text, even empty, shows it. Needs
     * mEmptyView to exist.
     */
    public void setEmptyView(String text) {
        if (text != null) {
            setEmptyViewText(text);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            setEmptyViewText("");
            mEmptyView.setVisibility(View.GONE);
        }
    }

    protected String getLmsBaseUrl() {
        // Any exception while reading the config gives an empty string instead.
        try {
            return CampusConfig.getInstance(getActivity()).getBaseURL();
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public void setEmptyResult(String text) {
        setEmptyView(text);
    }

    @Override
    public String getEmptyResultText() {
        return null;
    }

    @Override
    public boolean shouldOverrideBackPress() {
        return false;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Height and offset are compared separately so padding is recomputed once even when both
        // change.
        boolean update = false;

        if (mAppBarHeight != appBarLayout.getHeight()) {
            mAppBarHeight = appBarLayout.getHeight();
            update = true;
        }

        if (mAppBarOffset != offset) {
            mAppBarOffset = offset;
            update = true;
        }

        if (update) {
            updateLoadingScreenPadding();
        }
    }

    protected boolean isSameUser(int id) {
        return CampusConfig.getInstance(getActivity()).getUserId() == id;
    }

    protected void setEmptyViewText(String text) {
        if (mEmptyViewText != null) {
            mEmptyViewText.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
