/*
 * Shows one free-text question card and sends the typed answer back through mOnNativeBltListener.
 * onCreate loads the question, limits and saved answer from the NativeContentHelper singleton at
 * index cardPosition, and it must run before onViewCreated because initView reads those models.
 * initView sets up the counter input and, for CARNEGIE_HALL_TYPE content, the submit, lock and
 * visibility indicators. checkCardComplete and checkSubmitButtonEnable work out which controls are
 * enabled from the input text, the card's completion, its attempt count and whether the whole
 * module is submitted. For CARNEGIE_HALL_TYPE the submit button switches between an edit action,
 * which saves a copy of the answer for cancel to restore, and a submit action.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem.AnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentInputQuestionFragment extends NativeContentBaseFragment {

    /**
     * Index of this card in both the helper's content data list and the answer wrapper's card
     * list; it is filled from the arguments bundle in onCreate.
     */
    @AutoBundleField
    protected int cardPosition;

    @BindView(R.id.description)
    protected CustomTextView mDescriptionTextView;
    @BindView(R.id.edit_text)
    protected CounterInputLayout mInputLayout;
    @BindView(R.id.layout_all)
    protected LinearLayout mAllLayout;
    @BindView(R.id.header_layout)
    protected LinearLayout mHeaderLayout;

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
    @BindView(R.id.container)
    protected LinearLayout mContainerLayout;

    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem mContentAnswerItem;
    /**
     * First answer of this card, or a fresh item when the card has none; onSubmitClick writes the
     * typed text into it and cancel restores it from mSavedNode.
     */
    private AnswerItem mAnswerItem;
    /**
     * Parsed attempt limit; null means no limit was given or the value did not parse. initView and
     * checkCardComplete treat zero like null, as unlimited.
     */
    private Integer mAllowedAttemptsCount;
    /**
     * Deep copy of the answer value taken when editing starts, so later writes to mAnswerItem's
     * node cannot change it; cancel puts it back.
     */
    private JsonNode mSavedNode;

    @Override
    public void onCreate() {
        // Throws IllegalStateException if the arguments lack cardPosition, so the fragment must be
        // created with a bundle that holds that key.
        NativeContentInputQuestionFragmentAutoBundle.bind(this, getArguments());

        // Without loaded content data every model field stays null; initView then returns early on
        // the null mDataItem.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }

        mContentItem = NativeContentHelper.getInstance().getContentItem();

        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        // The answer wrapper's card list is indexed by the same position as the content data, so
        // the two lists must line up.
        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);

        List<AnswerItem> answers = mContentAnswerItem.getAnswers();
        if (answers != null && answers.size() > 0) {
            mAnswerItem = answers.get(0);
        }

        // Guarantees a non-null answer item, so submit and cancel can set its value without
        // checks.
        if (mAnswerItem == null) {
            mAnswerItem = new AnswerItem();
        }

        if (mDataItem.getAllowedAttempts() == null) {
            mAllowedAttemptsCount = null;

        } else {
            // The limit arrives as a string: "3" gives 3, while "three" fails to parse and falls
            // back to null, so the card counts as having unlimited attempts.
            try {
                mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());

            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
                mAllowedAttemptsCount = null;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    @Override
    protected View getViewForFirstComment() {
        mAllLayout.setVisibility(View.GONE);
        return mInputLayout;
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_input_question;
    }

    @Override
    public int getCardPosition() {
        return cardPosition;
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        checkCardComplete();
        updateAttemptsCount();
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitLayoutClick() {
        // In edit mode the click starts an edit: the button becomes a submit button, the input is
        // reset with resetMode, cancel appears, and the current value is saved for cancel.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();

            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mInputLayout.resetMode();
            mCancelLayout.setVisibility(View.VISIBLE);

            // A null value stays null, so cancelling an edit of an unanswered card restores no
            // value.
            mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();

        } else {
            // Outside edit mode the click submits, and cancel is hidden because there is no edit
            // left to undo.
            onSubmitClick();
            mCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.blt_submit_button)
    protected void onBltSubmitClick() {
        onSubmitClick();
    }

    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick() {
        // Restores the saved value, rewrites the input from the answer list and reruns
        // checkCardComplete, which locks the input again if the restored text is valid; a null
        // restored value leaves the typed text in the input.
        mInputLayout.getEditText().clearFocus();
        mCancelLayout.setVisibility(View.GONE);

        mAnswerItem.setValue(mSavedNode);
        setAnswers();
        checkCardComplete();
    }

    private void initView() {
        if (mDataItem == null) {
            return;
        }

        // Questions that contain HTML are shown in a web view instead of the plain text view.
        if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
            replaceTextViewWithWebView(mDescriptionTextView, mDataItem.getQuestion());
        } else {
            mDescriptionTextView.setText(mDataItem.getQuestion());
        }
        mInputLayout.hideTitle();

        // Non-positive limits fall back to defaults; for example min 0 and max 200 give a counter
        // range of 10 to 200.
        int minLength = mDataItem.getMinWordsCount() > 0 ? mDataItem.getMinWordsCount() : 10;
        int maxLength = mDataItem.getMaxWordsCount() > 0 ? mDataItem.getMaxWordsCount() : 500;
        mInputLayout.setCounterMinLength(minLength);
        mInputLayout.setCounterMaxLength(maxLength);

        // The saved text is set before the watcher is attached, so filling it in does not run
        // checkSubmitButtonEnable.
        setAnswers();
        mInputLayout.setTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit checks again whether the submit buttons may be enabled.
                checkSubmitButtonEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        mInputLayout.getEditText().clearFocus();

        // Only CARNEGIE_HALL_TYPE content uses the submit layout with lock and visibility
        // indicators; other types keep the BLT submit button.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mBltSubmitButton.setVisibility(View.GONE);
            mSubmitLayout.setVisibility(View.VISIBLE);

            // A card that can be edited more than once shows a remaining-attempts counter when the
            // limit is positive; a null or zero limit shows the unlimited icon.
            if (!mDataItem.isEditOnce()) {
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

            // Non-discussion cards switch the visibility indicator to the not-visible icon and
            // text.
            if (!mDataItem.isDiscussion()) {
                mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                mVisibleTextView.setText(R.string.native_content_answers_not_visible);
            }
        }

        // Runs last, so the completion state can lock controls after the saved answer is in the
        // input.
        checkCardComplete();
    }

    private void updateAttemptsCount() {
        // unlimited attempts: no counter to show
        if (mAllowedAttemptsCount == null) {
            return;
        }

        // A limit of 3 with 1 attempt used shows 2; with 5 used, the negative result is clamped to
        // 0.
        int attemptsLeft = mAllowedAttemptsCount;

        if (mContentAnswerItem != null) {
            attemptsLeft -= mContentAnswerItem.getAttempts();

            if (attemptsLeft < 0) {
                attemptsLeft = 0;
            }
        }

        mUnlockedTextView.setText(String.valueOf(attemptsLeft));
    }

    /**
     * Copies the first answer's JSON value into the input as text; a missing or empty list, or a
     * null value, leaves the input unchanged.
     */
    private void setAnswers() {
        if (mContentAnswerItem.getAnswers() != null && mContentAnswerItem.getAnswers().size() > 0
                && mContentAnswerItem.getAnswers().get(0).getValue() != null) {
            mInputLayout.setText(mContentAnswerItem.getAnswers().get(0).getValue().asText());
        }
    }

    private void onSubmitClick() {
        // Without a listener nothing is stored, and the answer item keeps its previous value.
        if (mOnNativeBltListener != null) {
            // The input text becomes a JSON node and gets the current timestamp before it is
            // reported.
            mAnswerItem.setValue(JsonMapper.getNodeFromObject(mInputLayout.getText()));
            mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());

            // BLT_TYPE also enables the next button and checks completion again; other types only
            // report the updated answer.
            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
                mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
                checkCardComplete();
            } else {
                mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
            }
        }
    }

    private void checkSubmitButtonEnable() {
        boolean isEnable = isSubmitButtonEnable();

        // For CARNEGIE_HALL_TYPE completion is not checked here; other types stay disabled once
        // the card is completed or the module is submitted.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mBltSubmitButton.setEnabled(isEnable);
            mSubmitButton.setEnabled(isEnable);

        } else {
            mBltSubmitButton.setEnabled(isEnable && !isCardCompleted());
            mSubmitButton.setEnabled(isEnable && !isCardCompleted());
        }
    }

    private boolean isSubmitButtonEnable() {
        // Needs non-blank text and, when the counter is on, no overflow: text of only spaces
        // fails, and with the counter off any non-blank text passes.
        return !mInputLayout.getText().trim().isEmpty() && (!mInputLayout.isCounterEnabled() || !mInputLayout.isCounterOverflowed());
    }

    private void checkCardComplete() {
        // For CARNEGIE_HALL_TYPE a valid answer locks the input. Edit-once cards then hide the
        // submit layout; other cards show an edit button while attempts remain and hide the layout
        // once they are used up.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if (isSubmitButtonEnable()) {
                mInputLayout.setEnabled(false);

                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);

                } else {
                    // A null or zero limit counts as unlimited. With a limit of 2 and 1 attempt
                    // used the edit button stays; at 2 attempts the layout is hidden.
                    if (mAllowedAttemptsCount == null || mAllowedAttemptsCount == 0 || mContentAnswerItem.getAttempts() < mAllowedAttemptsCount) {
                        mSubmitButton.setText(R.string.native_content_edit_answers);
                        mSubmitButton.setContentEditMode();

                    } else {
                        mSubmitLayout.setVisibility(View.GONE);
                    }
                }
            }

        } else if (isCardCompleted()) {
            mInputLayout.setEnabled(false);
            mBltSubmitButton.setEnabled(false);
        }

        // After the module is submitted the BLT button is hidden; otherwise it is disabled here
        // and only checkSubmitButtonEnable enables it again, on the next text change.
        if (isModuleSubmitted()) {
            mBltSubmitButton.setVisibility(View.GONE);
        } else {
            mBltSubmitButton.setEnabled(false);
        }
    }

    private boolean isCardCompleted() {
        // Operator precedence makes this (completed and edit-once) or module submitted, so a
        // completed card that can still be edited does not count as completed.
        return mContentAnswerItem.isCompleted() && mDataItem.isEditOnce() || isModuleSubmitted();
    }

    private boolean isModuleSubmitted() {
        return NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted();
    }
}
