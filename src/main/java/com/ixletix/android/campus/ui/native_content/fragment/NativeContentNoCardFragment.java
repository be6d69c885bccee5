/*
 * Shows a card with no interactive content. For the BLT content type it tells the listener that
 * the next button may be enabled and that the card is complete, both in onCreate when the card is
 * already visible and again whenever it becomes visible. A card of this kind therefore never
 * blocks progress.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.widget.TextView;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.zalnevex.autobundle.AutoBundleField;

public class NativeContentNoCardFragment extends NativeContentBaseFragment {
    @AutoBundleField
    protected int cardPosition;

    @BindView(R.id.text)
    protected TextView mTextView;

    private NativeContentItem mContentItem;

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_no_card;
    }

    @Override
    public void onCreate() {
        NativeContentNoCardFragmentAutoBundle.bind(this, getArguments());

        // Without loaded data mContentItem stays null, and the visibility handler then does
        // nothing.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }

        mContentItem = NativeContentHelper.getInstance().getContentItem();

        if (getUserVisibleHint() && mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            // Any exception from these listener calls is logged instead of thrown.
            try {
                mOnNativeBltListener.onNextButtonEnabled (cardPosition, true);
                mOnNativeBltListener.onCardCompleted(cardPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The checks cover a hint that arrives before onCreate has set the content item or before
        // a listener is present.
        if (isVisibleToUser
                && mOnNativeBltListener != null
                && mContentItem != null
                && mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onCardCompleted(cardPosition);
        }
    }
}
