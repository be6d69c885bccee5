/*
 * Shows one matching question card. onCreate reads the card's data item and answer card from the
 * shared NativeContentHelper at cardPosition. initView then builds a MatchingQuestionView, fills
 * it with any saved answers and decides through checkCardComplete whether the card is locked.
 * Submitted matches are stored as JSON on the answer item and reported to the listener. For the
 * Carnegie Hall type, answers can be edited again up to an allowed-attempts count, and a cancel
 * restores a deep copy of the answer taken when editing began. Other types use a single submit
 * button and lock once the card or the whole answer set is completed.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.NativeContentMatchingKeyItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.MatchingQuestionView;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.ixletix.android.campus.view.native_content.SelectOptionView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

public class NativeContentMatchingFragment extends NativeContentBaseFragment {
    /**
     * Index shared by the helper's data list and its answer cards; onCreate fills it from the
     * arguments.
     */
    @AutoBundleField
    protected int cardPosition;

    @BindView(R.id.container)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.description)
    protected TextView mDescriptionText;
    @BindView(R.id.blt_submit_button)
    protected Button mBltSubmitButton;

    @BindView(R.id.locked_image)
    protected ImageView mLockedImageView;
    @BindView(R.id.unlocked_text)
    protected TextView mUnlockedTextView;
    @BindView(R.id.locked_text)
    protected TextView mLockedTextView;
    @BindView(R.id.submit_layout)
    protected LinearLayout mSubmitLayout;
    @BindView(R.id.submit_button)
    protected NativeContentButton mSubmitButton;
    @BindView(R.id.cancel_layout)
    protected LinearLayout mCancelLayout;

    @BindView(R.id.visible_image)
    protected ImageView mVisibleImageView;
    @BindView(R.id.visible_text)
    protected TextView mVisibleTextView;

    @BindView(R.id.header_layout)
    protected LinearLayout mHeaderLayout;

    @BindView(R.id.scroll_view)
    protected ScrollView mScrollView;

    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem mContentAnswerItem;
    /**
     * First saved answer of this card, or a fresh empty one when the card has none, so later code
     * can read and write its value without null checks.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    /**
     * Built once by initView; stays null when the data item or its options are missing.
     */
    private MatchingQuestionView mQuestionView;

    /**
     * Parsed from the card's allowed-attempts string. It is null when that string is absent or not
     * a number, and checkCardComplete treats null and zero alike as no limit.
     */
    private Integer mAllowedAttemptsCount;
    /**
     * Answer JSON as it was when editing started; cancel writes it back.
     */
    private JsonNode mSavedNode;

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_matching;
    }

    @Override
    public void onCreate() {
        // Binding throws IllegalStateException if the arguments lack cardPosition.
        NativeContentMatchingFragmentAutoBundle.bind(this, getArguments());

        // Without loaded data all item fields stay null, and initView later returns early because
        // mDataItem is null.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }

        mContentItem = NativeContentHelper.getInstance().getContentItem();
        // Both lists are read at the same cardPosition, so entry i of the data pairs with answer
        // card i.
        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        mContentAnswerItem = NativeContentHelper.getInstance()
                .getNativeContentAnswerWrapper().getCards().get(cardPosition);

        List<NativeContentAnswerItem.AnswerItem> answers = mContentAnswerItem.getAnswers();
        if (answers != null && answers.size() > 0) {
            mAnswerItem = answers.get(0);
        }

        if (mAnswerItem == null) {
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }

        // Example: "3" gives 3; "abc" throws NumberFormatException, which is logged, and the count
        // stays null.
        if (mDataItem.getAllowedAttempts() == null) {
            mAllowedAttemptsCount = null;
        } else {
            try {
                mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mAllowedAttemptsCount = null;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView may already have run through getViewForFirstComment; its guard makes this
        // second call do nothing.
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the views are bound; a null button means they are not, and
        // the check waits until then.
        if (isVisibleToUser && mBltSubmitButton != null) {
            checkCardComplete();
        }
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    @Override
    protected View getViewForFirstComment() {
        // Builds the question view on demand when this is asked before onViewCreated, hides the
        // scroll view and hands back the question view.
        if (mQuestionView == null) {
            initView();
        }

        mScrollView.setVisibility(View.GONE);

        return mQuestionView;
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }

    @Override
    public void onDestroyView() {
        if (mQuestionView != null) {
            mQuestionView.clear();
        }

        super.onDestroyView();
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        // Completion is re-checked before the attempts text is refreshed, and both read the
        // attempts on the answer card.
        checkCardComplete();
        updateAttemptsCount();
    }

    @OnClick(R.id.blt_submit_button)
    protected void onBltSubmitClick() {
        onSubmitClick();
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitLayoutClick() {
        // The same button toggles. In content edit mode a click reopens the answers: it enables
        // the view, relabels the button as submit and shows cancel. Otherwise the click submits.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();

            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mQuestionView.resetMode();
            mQuestionView.setEnabled(true);
            mCancelLayout.setVisibility(View.VISIBLE);

            // The deep copy keeps the snapshot apart from later changes to the answer node; a null
            // value stays null, so cancel can restore an empty answer.
            mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
        } else {
            onSubmitClick();
            // After a submit there is no pending edit to cancel.
            mCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick() {
        mCancelLayout.setVisibility(View.GONE);
        // Restores the snapshot, redraws the selections from it, and lets checkCardComplete lock
        // the view again when every item is answered.
        mAnswerItem.setValue(mSavedNode);
        setAnswers();
        checkCardComplete();
    }

    private void initView() {
        // The guard runs the body once and skips it when onCreate found no data.
        if (mQuestionView != null || mDataItem == null) {
            return;
        }

        List<NativeContentOptionItem> options = mDataItem.getOptions();

        // The description is filled only while it still has a parent; HTML question text goes to
        // replaceTextViewWithWebView and plain text is set directly.
        if (mDescriptionText != null && mDescriptionText.getParent() != null) {
            if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
                replaceTextViewWithWebView(mDescriptionText, mDataItem.getQuestion());
            } else {
                mDescriptionText.setText(mDataItem.getQuestion());
            }
        }

        // With no options no question view is built, so mQuestionView stays null.
        if (options == null) {
            return;
        }

        mQuestionView = new MatchingQuestionView(mContext);
        mQuestionView.setData(mDataItem.getQuestion(), options);
        // Each selection change re-checks whether the submit buttons may be enabled.
        mQuestionView.setOnMatchingQuestionListener(this::checkSubmitAvailable);
        // Saved answers are applied before the view is added, so it first appears with earlier
        // selections.
        setAnswers();
        mContainerLayout.addView(mQuestionView);

        // The Carnegie Hall type hides the single submit button and shows the submit layout with
        // its attempts and visibility details.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mBltSubmitButton.setVisibility(View.GONE);
            mSubmitLayout.setVisibility(View.VISIBLE);

            if (!mDataItem.isEditOnce()) {

                // A positive limit shows the remaining count, for example 3. Null, zero or a
                // negative limit shows the unlimited icon and the editable text.
                if (mAllowedAttemptsCount != null && mAllowedAttemptsCount > 0) {
                    mLockedImageView.setVisibility(View.GONE);
                    mUnlockedTextView.setVisibility(View.VISIBLE);
                    updateAttemptsCount();
                    mLockedTextView.setText(R.string.native_content_answers_attempts);
                } else {
                    mLockedImageView.setImageResource(R.drawable.ic_unlimited);
                    mLockedTextView.setText(R.string.native_content_answers_editable);
                }
            }

            // Cards that are not discussions show that answers are not visible.
            if (!mDataItem.isDiscussion()) {
                mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                mVisibleTextView.setText(R.string.native_content_answers_not_visible);
            }
        }

        checkCardComplete();
    }

    private void updateAttemptsCount() {
        if (mAllowedAttemptsCount == null) {
            return;
        }

        // Remaining equals allowed minus used, floored at zero: 3 allowed and 1 used shows 2,
        // while 3 allowed and 5 used shows 0.
        int count = mAllowedAttemptsCount;

        if (mContentAnswerItem != null) {
            count -= mContentAnswerItem.getAttempts();

            if (count < 0) {
                count = 0;
            }
        }

        mUnlockedTextView.setText(String.valueOf(count));
    }

    private void setAnswers() {
        List<String> list = null;
        try {
            // Answer JSON is first read as a list of matching key items and reduced to their
            // answer strings. If that throws, it is read as a plain string list. If the first read
            // throws before yielding a list and the fallback throws too, null is passed on.
            List<NativeContentMatchingKeyItem> tmp = JsonMapper
                    .getListFromNode(mAnswerItem.getValue(), NativeContentMatchingKeyItem.class);
            list  = new ArrayList<>();

            for (NativeContentMatchingKeyItem answerItem : tmp) {
                list.add(answerItem.answer);
            }
        } catch (Exception e) {
            // Fall back to a plain list of strings
            try {
                list  = JsonMapper.getStringListFromNode(mAnswerItem.getValue());
            } catch (Exception e1) { }
        }

        mQuestionView.setAnswers(list);
    }

    private void onSubmitClick() {
        List<NativeContentOptionItem> options = mDataItem.getOptions();

        // Nothing is stored or reported without a listener or options.
        if (mOnNativeBltListener == null || options == null) {
            return;
        }

        List<NativeContentMatchingKeyItem> list = new ArrayList<>();
        List<SelectOptionView> answerViews = mQuestionView.getViewList();

        // Selection views and options are paired by index: the i-th selected value is stored with
        // the i-th option's option and label.
        for (int i = 0; i < answerViews.size(); i++) {
            String answer = answerViews.get(i).getValue();

            NativeContentOptionItem optionItem = options.get(i);
            list.add(new NativeContentMatchingKeyItem(answer, optionItem.option, optionItem.label));
        }

        // Replaces any earlier value, together with a fresh timestamp.
        mAnswerItem.setValue(JsonMapper.getNodeFromObject(list));
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());

        // The BLT type always reports the answer as correct, enables the next button and then
        // re-checks completion. Other types report whether every match is right and record that on
        // the answer card.
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);

            checkCardComplete();
        } else {
            boolean isCorrect = mQuestionView.isAllAnswersCorrect();
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isCorrect);

            if (mContentAnswerItem != null) {
                mContentAnswerItem.setCorrect(isCorrect);
            }
        }
    }

    private void checkSubmitAvailable() {
        if (mQuestionView == null) {
            return;
        }

        // Both buttons are enabled only when every item has an answer; which one is shown depends
        // on the content type.
        mBltSubmitButton.setEnabled(mQuestionView.isHaveAllAnswers());
        mSubmitButton.setEnabled(mQuestionView.isHaveAllAnswers());
    }

    private void checkCardComplete() {
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            // Only a fully answered card is locked and shows its correct answers, passing false
            // while offline.
            if (mQuestionView.isHaveAllAnswers()) {
                mQuestionView.setEnabled(false);
                mQuestionView.showCorrectAnswers(!isInOfflineMode());

                // Edit-once cards lose the submit layout after answering. Other cards stay
                // editable while the limit is null, zero or not yet reached. Example: with a limit
                // of 2, one attempt leaves edit mode and two hide the layout.
                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else if (mAllowedAttemptsCount == null
                        || mAllowedAttemptsCount == 0
                        || mContentAnswerItem.getAttempts() < mAllowedAttemptsCount) {
                    mSubmitButton.setText(R.string.native_content_edit_answers);
                    mSubmitButton.setContentEditMode();
                } else {
                    mSubmitLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Other types lock once completed; until then only submit availability is refreshed.
            if (isCardCompleted()) {
                mQuestionView.setEnabled(false);
                mBltSubmitButton.setVisibility(View.GONE);
                mQuestionView.showCorrectAnswers(!isInOfflineMode());
            } else {
                checkSubmitAvailable();
            }
        }
    }

    /**
     * Complete when the whole answer set was submitted or this card alone is marked completed.
     */
    private boolean isCardCompleted() {
        return NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()
                || mContentAnswerItem.isCompleted();
    }
}
