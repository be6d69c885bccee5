/*
 * Shows one single-choice question card of a native content item and records the learner's answer.
 * onCreate reads the card data, the saved answer record and the attempts limit from the
 * NativeContentHelper singleton by cardPosition. initView then builds a ChoiceQuestionView,
 * restores the saved pick and sets up the submit panel. A tap reports the answer at once for BLT
 * items with a listener; other items enable the submit button, whose click reports the checked
 * choice. onAnswerWasChosen marks the pick right or wrong and reports it, and checkCardComplete
 * and checkCardSubmit lock the view once the card is finished or the whole set is submitted.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.ChoiceQuestionView;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentChoiceQuestionFragment extends NativeContentBaseFragment {

    /**
     * Built by initView and null until the view exists and the card has data; several methods
     * check it before use.
     */
    private ChoiceQuestionView mChoiceQuestionView;
    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    /**
     * This card's answer record from the shared answer wrapper; its attempts count drives every
     * limit check below.
     */
    private NativeContentAnswerItem mContentAnswerItem;

    private List<NativeContentChoiceItem> mChoicesList;
    /**
     * The card's first saved answer, or null until onAnswerWasChosen creates one.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    /**
     * Null means no limit was given or it failed to parse; INFINITE is stored as
     * Integer.MAX_VALUE.
     */
    private Integer mAllowedAttemptsCount;
    /**
     * Answer value saved when editing starts, restored by the cancel click.
     */
    private JsonNode mSavedNode;

    @BindView(R.id.container)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.submit_layout)
    protected LinearLayout mSubmitLayout;
    @BindView(R.id.locked_image)
    protected ImageView mLockedImageView;
    @BindView(R.id.unlocked_text)
    protected TextView mUnlockedTextView;
    @BindView(R.id.locked_text)
    protected TextView mLockedTextView;
    @BindView(R.id.submit_button)
    protected NativeContentButton mSubmitButton;
    @BindView(R.id.cancel_layout)
    protected LinearLayout mCancelLayout;
    @BindView(R.id.visible_image)
    protected ImageView mVisibleImageView;
    @BindView(R.id.visible_text)
    protected TextView mVisibleTextView;
    @BindView(R.id.scroll_view)
    protected ScrollView mScrollView;

    /**
     * Index of this card in the shared data, filled from the fragment arguments.
     */
    @AutoBundleField
    protected int cardPosition;

    @Override
    public void onCreate() {
        // Must come first, because every lookup below is indexed by cardPosition; it throws when
        // the argument is missing.
        NativeContentChoiceQuestionFragmentAutoBundle.bind(this, getArguments());

        // With no data loaded every field stays null, and initView later returns early on the null
        // mDataItem.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) return;

        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        // The answer wrapper must hold a card at cardPosition, because this lookup runs before the
        // null check on mDataItem.
        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
        if (mDataItem == null) return;

        mChoicesList = mDataItem.getChoices();

        // For example, "3" gives a limit of 3, "INFINITE" gives Integer.MAX_VALUE, and "abc" logs
        // the parse error and leaves no limit.
        if (mDataItem.getAllowedAttempts() == null) {
            mAllowedAttemptsCount = null;
        } else if (mDataItem.getAllowedAttempts().equals("INFINITE")) {
            mAllowedAttemptsCount = Integer.MAX_VALUE;
        } else {
            try {
                mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mAllowedAttemptsCount = null;
            }
        }
    }

    @Nullable
    @Override
    protected View getHeaderView() {
        return mChoiceQuestionView == null ? null : mChoiceQuestionView.getTitleView();
    }

    @Override
    protected View getViewForFirstComment() {
        // May be called before onViewCreated, so the question view is built here on demand; the
        // scroll view is then hidden and the question's data view is returned.
        if (mChoiceQuestionView == null) {
            initView();
        }
        if (mChoiceQuestionView == null) return null;
        mScrollView.setVisibility(View.GONE);
        return mChoiceQuestionView.getDataView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Re-checks the shared submitted flag each time the card is shown, so a submission made
        // while it was hidden is shown as well.
        if (isVisibleToUser && mChoiceQuestionView != null) {
            checkCardSubmit();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        // Locks the view if a choice is checked; the attempts label is refreshed only when a limit
        // exists, because updateAttemptsCount unboxes it.
        checkCardComplete(false);
        if (mAllowedAttemptsCount != null) {
            updateAttemptsCount();
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_choice_question;
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitClick() {
        if (mOnNativeBltListener == null) return;

        // The button toggles between two roles: in edit mode a click reopens the card and keeps
        // the current value for cancel; otherwise it submits the checked position.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mChoiceQuestionView.setEnabled(true);
            mChoiceQuestionView.resetMode();
            mCancelLayout.setVisibility(View.VISIBLE);
            // deepCopy detaches the saved JsonNode, so later changes to the answer do not alter
            // what cancel restores.
            mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
        } else {
            onAnswerWasChosen(mChoiceQuestionView.getCheckedPosition());
            mCancelLayout.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick() {
        mCancelLayout.setVisibility(View.GONE);

        // Puts back the value saved when editing began and redraws the marks from it.
        mAnswerItem.setValue(mSavedNode);
        setAnswers();
    }

    private void initView() {
        // Runs once at most, and only when onCreate found card data and choices.
        if (mChoiceQuestionView != null || mDataItem == null || mChoicesList == null) return;

        List<NativeContentAnswerItem.AnswerItem> answers = mContentAnswerItem.getAnswers();
        // Only the first saved answer is used, because a single-choice card holds one value.
        if (answers != null && answers.size() > 0) {
            mAnswerItem = answers.get(0);
        }

        mChoiceQuestionView = new ChoiceQuestionView(mContext);

        // The question text is set only when the view has an attached text view; HTML questions go
        // to replaceTextViewWithWebView, and plain ones become the title.
        if (mChoiceQuestionView.getTextView() != null
                && mChoiceQuestionView.getTextView().getParent() != null) {
            if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
                replaceTextViewWithWebView(mChoiceQuestionView.getTextView(), mDataItem.getQuestion());
            } else {
                mChoiceQuestionView.setTitle(mDataItem.getQuestion());
            }
        }

        mChoiceQuestionView.setData(mChoicesList);
        // BLT items with a listener treat a tap as the answer; every other case only enables
        // submit and waits for the click.
        mChoiceQuestionView.setOnChoiceQuestionListener(checkedItemPosition -> {
            if (mContentItem.getType() == NativeContentItem.BLT_TYPE && mOnNativeBltListener != null) {
                onAnswerWasChosen(checkedItemPosition);
            } else {
                mSubmitButton.setEnabled(true);
            }
        });

        mContainerLayout.addView(mChoiceQuestionView);

        // The submit panel appears only for Carnegie Hall items; its labels show whether answers
        // are editable, how many attempts remain, and whether answers are visible, based on
        // isDiscussion.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mSubmitLayout.setVisibility(View.VISIBLE);

            if (!mDataItem.isEditOnce()) {
                // A positive limit, INFINITE included, shows the remaining count; no limit or a
                // zero limit shows the unlimited icon and the editable text.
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

            if (!mDataItem.isDiscussion()) {
                mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                mVisibleTextView.setText(R.string.native_content_answers_not_visible);
            }
        }

        // Restores the saved pick first, then applies the submitted state, which may disable the
        // view.
        setAnswers();
        checkCardSubmit();
    }

    private void updateAttemptsCount() {
        // Unboxing needs a non-null limit. Example: a limit of 3 with 1 attempt shows 2; 5
        // attempts against a limit of 3 is clamped to 0.
        int attemptsCount = mAllowedAttemptsCount;

        if (mContentAnswerItem != null) {
            attemptsCount -= mContentAnswerItem.getAttempts();

            if (attemptsCount < 0) {
                attemptsCount = 0;
            }
        }

        mUnlockedTextView.setText(String.valueOf(attemptsCount));
    }

    private void setAnswers() {
        // -1 means no saved answer matches a choice; the view is then left unmarked and the card
        // counts as incomplete.
        int answerPosition = getAnswerIndexForChoiceQuestion(mDataItem, mAnswerItem);
        mChoiceQuestionView.setChecked(answerPosition);

        boolean isAnswerComplete = false;

        if (answerPosition != -1) {
            // && binds tighter than ||, so marks appear when a limited card already has attempts,
            // or always for Carnegie Hall items.
            if (mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() != 0
                    || mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
                boolean isSelectedChoiceAnswerCorrect = mChoicesList.get(answerPosition).correct;

                // Complete when the pick is right or the attempts are used up; for example, a
                // limit of 2 with 2 attempts and a wrong pick is complete and reveals the correct
                // choice.
                isAnswerComplete = isSelectedChoiceAnswerCorrect ||
                        (mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount);

                if (isSelectedChoiceAnswerCorrect) {
                    mChoiceQuestionView.setCorrectChoicePosition(answerPosition);
                } else if (mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount) {
                    int correctAnswerPosition = -1;
                    // Takes the first choice flagged correct; if none is flagged, no mark is drawn
                    // at all.
                    for (int index = 0; index < mChoicesList.size(); index++) {
                        if (mChoicesList.get(index).correct) {
                            correctAnswerPosition = index;
                            break;
                        }
                    }
                    if (correctAnswerPosition != -1) {
                        // Offline, only the wrong pick is marked and the correct choice is not
                        // revealed.
                        if (!isInOfflineMode()) {
                            mChoiceQuestionView.setIncorrectChoicePositionWithCorrectAnswer(
                                    answerPosition, correctAnswerPosition);
                        } else {
                            mChoiceQuestionView.setIncorrectChoicePosition(answerPosition);
                        }
                    }
                } else {
                    mChoiceQuestionView.setIncorrectChoicePosition(answerPosition);
                }
            }
        }
        checkCardComplete(isAnswerComplete);
    }

    private void onAnswerWasChosen(int checkedItemPosition) {
        if (mAnswerItem == null) {
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }

        // Replaces the single answer with the chosen choice's value and a fresh timestamp.
        mAnswerItem.setValue(mChoicesList.get(checkedItemPosition).value);
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());

        // Without an attempts limit the answer counts as correct
        boolean isStatisticAnswerCorrect = mAllowedAttemptsCount == null;

        // The attempts count excludes the current try, so the last allowed try is attempts ==
        // limit - 1. Example: with a limit of 3 and 2 earlier attempts, a wrong pick reveals the
        // correct choice and completes the card.
        if (mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() < mAllowedAttemptsCount
                || mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            boolean isSelectedChoiceAnswerCorrect = mChoicesList.get(checkedItemPosition).correct;
            isStatisticAnswerCorrect = isSelectedChoiceAnswerCorrect;
            if (isSelectedChoiceAnswerCorrect) {
                mChoiceQuestionView.setCorrectChoicePosition(checkedItemPosition);
            } else if (mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() >= (mAllowedAttemptsCount - 1)) {
                int correctAnswerPosition = -1;
                for (int index = 0; index < mChoicesList.size(); index++) {
                    if (mChoicesList.get(index).correct) {
                        correctAnswerPosition = index;
                        break;
                    }
                }
                if (correctAnswerPosition != -1) {
                    if (!isInOfflineMode()) {
                        mChoiceQuestionView.setIncorrectChoicePositionWithCorrectAnswer(
                                checkedItemPosition, correctAnswerPosition);
                    } else {
                        mChoiceQuestionView.setIncorrectChoicePosition(checkedItemPosition);
                    }
                }
            } else {
                mChoiceQuestionView.setIncorrectChoicePosition(checkedItemPosition);
            }
        }

        // Also true once this try uses up the limit, so an exhausted card completes even when
        // wrong.
        boolean isAnswerComplete = isStatisticAnswerCorrect ||
                (mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() >= (mAllowedAttemptsCount - 1));

        // BLT items unlock the next card once complete and may lock this one; other types report
        // the answer and store correctness on the card's answer record.
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            if (isAnswerComplete) {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            }
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isAnswerComplete);
            checkCardComplete(isAnswerComplete);
        } else {
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isAnswerComplete);
            if (mContentAnswerItem != null) {
                mContentAnswerItem.setCorrect(isStatisticAnswerCorrect);
            }
        }
    }

    private void checkCardComplete(boolean isCompleted) {
        // For Carnegie Hall items a checked choice locks the view: edit-once cards hide the submit
        // panel, and others switch the button to edit mode while attempts remain (or when there is
        // no limit or a zero limit) and hide the panel once they are used up.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if (mChoiceQuestionView.getCheckedPosition() != -1) {
                mChoiceQuestionView.setEnabled(false);

                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else {
                    if (mAllowedAttemptsCount == null || mAllowedAttemptsCount == 0
                            || mContentAnswerItem.getAttempts() < mAllowedAttemptsCount) {
                        mSubmitButton.setText(R.string.native_content_edit_answers);
                        mSubmitButton.setContentEditMode();
                    } else {
                        mSubmitLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted() ||
                (mContentAnswerItem.isCompleted() && mAllowedAttemptsCount != null && isCompleted)) {
            // Other types lock when the whole set is submitted, or when a limited card is
            // completed and the caller reports it complete.
            mChoiceQuestionView.setEnabled(false);
        }
    }

    private void checkCardSubmit() {
        // After submission the saved pick is marked right or wrong, and the view is locked even
        // when no pick matches.
        if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
            int answerPosition = getAnswerIndexForChoiceQuestion(mDataItem, mAnswerItem);
            if (answerPosition != -1) {
                boolean isSelectedChoiceAnswerCorrect = mChoicesList.get(answerPosition).correct;

                if (!isSelectedChoiceAnswerCorrect) {
                    int correctAnswerPosition = -1;
                    for (int index = 0; index < mChoicesList.size(); index++) {
                        if (mChoicesList.get(index).correct) {
                            correctAnswerPosition = index;
                            break;
                        }
                    }
                    if (correctAnswerPosition != -1) {
                        if (!isInOfflineMode()) {
                            mChoiceQuestionView.setIncorrectChoicePositionWithCorrectAnswer(
                                    answerPosition, correctAnswerPosition);
                        } else {
                            mChoiceQuestionView.setIncorrectChoicePosition(answerPosition);
                        }
                    }
                } else {
                    mChoiceQuestionView.setCorrectChoicePosition(answerPosition);
                }
            }
            mChoiceQuestionView.setEnabled(false);
        }
    }

}
