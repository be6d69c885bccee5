/*
 * Shows an intro card's title, subtitle, reference and description from the NativeContentHelper
 * data at cardPosition, and hides each view whose value is null. The description is written into
 * two views, and updateOrientation shows only the one that matches the current orientation, both
 * when the view is created and on configuration changes. Whenever the card is visible, at onCreate
 * or later through setUserVisibleHint, it tells mOnNativeBltListener that the next button may be
 * enabled and that the card is complete, so the card needs no user input.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.zalnevex.autobundle.AutoBundleField;

public class NativeContentIntroFragment extends NativeContentBaseFragment {

    @AutoBundleField
    protected int cardPosition;

    @BindView(R.id.title)
    protected TextView mTitleTextView;
    @BindView(R.id.sub_title)
    protected TextView mSubTitleTextView;
    @BindView(R.id.reference)
    protected TextView mReferenceTextView;
    @BindView(R.id.description)
    protected TextView mDescriptionTextView;
    @BindView(R.id.description_landscape)
    protected TextView mDescLandscapeTextView;

    protected NativeContentDataItem mContentDataItem;

    @Override
    public void onCreate() {
        // Throws IllegalStateException if the arguments lack cardPosition.
        NativeContentIntroFragmentAutoBundle.bind(this, getArguments());

        // Without content data mContentDataItem stays null, and initView and updateOrientation
        // return early.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }

        mContentDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);

        // Handles a card that is already visible when created; exceptions from the listener calls,
        // such as one from a null listener, are printed and ignored.
        if (getUserVisibleHint()) {
            try {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
                mOnNativeBltListener.onCardCompleted(cardPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_intro;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateOrientation(newConfig.orientation);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Later visibility changes report again, but only once a listener is present.
        if (isVisibleToUser && mOnNativeBltListener != null) {
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onCardCompleted(cardPosition);
        }
    }

    private void initView() {
        if (mContentDataItem == null) {
            return;
        }

        if (mContentDataItem.getTitle() == null) {
            mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setText(mContentDataItem.getTitle());
        }

        if (mContentDataItem.getSubTitle() == null) {
            mSubTitleTextView.setVisibility(View.GONE);
        } else {
            mSubTitleTextView.setText(mContentDataItem.getSubTitle());
        }

        if (mContentDataItem.getReference() == null) {
            mReferenceTextView.setVisibility(View.GONE);
        } else {
            mReferenceTextView.setText(mContentDataItem.getReference());
        }

        if (mContentDataItem.getDescription() == null) {
            mDescriptionTextView.setVisibility(View.GONE);
            mDescLandscapeTextView.setVisibility(View.GONE);
        } else {
            mDescriptionTextView.setText(mContentDataItem.getDescription());
            mDescLandscapeTextView.setText(mContentDataItem.getDescription());
        }

        // Applies the current orientation right after both description views are filled.
        updateOrientation(getResources().getConfiguration().orientation);
    }

    private void updateOrientation(int orientation) {
        // With no description both views were hidden in initView and must stay hidden.
        if (mContentDataItem == null || mContentDataItem.getDescription() == null) {
            return;
        }

        // Any value other than portrait, including undefined and square, selects the landscape
        // view.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mDescLandscapeTextView.setVisibility(View.GONE);
            mDescriptionTextView.setVisibility(View.VISIBLE);
        } else {
            mDescLandscapeTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setVisibility(View.GONE);
        }
    }
}
