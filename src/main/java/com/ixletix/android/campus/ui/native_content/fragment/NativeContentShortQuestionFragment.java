/*
 * Shows one short-answer card of a native content module and grades what the user types into it.
 * onCreate reads the card's question data, its saved answer and an attempts limit from the shared
 * NativeContentHelper singleton. initView then builds a ShortQuestionView of text inputs and, once
 * laid out, fills it with the saved answers. Each edit re-checks whether submitting is allowed,
 * and submitting grades each input against its list of accepted keys, stores the typed strings as
 * a JSON node and reports it through mOnNativeBltListener. For CARNEGIE_HALL_TYPE content the
 * submit button switches between submit and edit mode, and cancel restores the snapshot taken on
 * entering edit mode.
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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.ixletix.android.campus.view.native_content.ShortQuestionView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for short question of native content
 */
public class NativeContentShortQuestionFragment extends NativeContentBaseFragment {
    @BindView(R.id.container)       protected LinearLayout      mContainerLayout;
    @BindView(R.id.description)     protected TextView          mDescriptionText;
    @BindView(R.id.scroll_view)     protected ScrollView        mScrollVIew;

    /**
     * In CARNEGIE_HALL_TYPE content initView hides mBltSubmitButton and shows mSubmitLayout, whose
     * lock and visibility icons and texts describe the attempts budget and answer visibility.
     */
    @BindView(R.id.header_layout)   protected LinearLayout      mHeaderLayout;
    @BindView(R.id.blt_submit_button)   protected Button        mBltSubmitButton;
    @BindView(R.id.submit_layout)   protected LinearLayout      mSubmitLayout;
    @BindView(R.id.submit_button)   protected NativeContentButton mSubmitButton;
    @BindView(R.id.cancel_layout)   protected LinearLayout      mCancelLayout;
    @BindView(R.id.locked_image)    protected ImageView         mLockedImageView;
    @BindView(R.id.visible_image)   protected ImageView         mVisibleImageView;
    @BindView(R.id.unlocked_text)   protected TextView          mUnlockedTextView;
    @BindView(R.id.locked_text)     protected TextView          mLockedTextView;
    @BindView(R.id.visible_text)    protected TextView          mVisibleTextView;

    /**
     * Index into both the helper's data list and the answer wrapper's card list; onCreate fills it
     * from the arguments before reading either list.
     */
    @AutoBundleField
    protected int cardPosition;

    private ShortQuestionView mQuestionView;
    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem mContentAnswerItem;
    /**
     * First answer of this card, or a new empty one when the card has none; its value holds the
     * typed strings as a JSON array.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;

    /**
     * null means the data gives no attempts limit; 0 means edit-once or an unparsable value;
     * Integer.MAX_VALUE stands for "INFINITE".
     */
    private Integer mAllowedAttemptsCount;
    /**
     * One string per short answer, padded with empty strings by setAnswers so every input gets a
     * value.
     */
    private List<String> mAnswerList;

    /**
     * Copy of the answer value taken on entering edit mode; onCancelLayoutClick puts it back.
     */
    private JsonNode mSavedNode;


    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_short_question;
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    /**
     * Builds the question view on demand and hides the scroll view; the return is null when
     * initView bailed out for lack of data.
     */
    @Override
    protected View getViewForFirstComment() {
        if(mQuestionView == null) {
            initView();
        }
        mScrollVIew.setVisibility(View.GONE);
        return mQuestionView;
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }


    @Override
    public void onCreate() {
        // Throws IllegalStateException when the arguments lack cardPosition.
        NativeContentShortQuestionFragmentAutoBundle.bind(this, getArguments());

        // With no module data every field stays null, so initView later returns at once and
        // setUserVisibleHint skips its check.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) return;

        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);

        // setAnswers pads against getShortAnswers().size(), so it must not run without short
        // answers.
        if (mDataItem == null || mDataItem.getShortAnswers() == null) return;

        setAnswers();

        // Example: "3" gives 3, "INFINITE" gives Integer.MAX_VALUE, "abc" logs the exception and
        // gives 0; an edit-once card gets 0 whatever the text says.
        if(mDataItem.getAllowedAttempts() == null) {
            mAllowedAttemptsCount = null;
        } else if(mDataItem.isEditOnce()){
            mAllowedAttemptsCount = 0;
        } else {
            if (mDataItem.getAllowedAttempts().equals("INFINITE")) {
                mAllowedAttemptsCount = Integer.MAX_VALUE;
            } else {
                try {
                    mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mAllowedAttemptsCount = 0;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The mDataItem check covers the case where onCreate returned early.
        if (isVisibleToUser && mDataItem != null) {
            checkCardComplete();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        if(mQuestionView != null){
            mQuestionView.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        checkCardComplete();
        updateAttemptsCount();
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitLayoutClick() {
        // checkCardComplete puts the button into content edit mode after a finished answer;
        // clicking it then reopens the inputs, shows cancel and snapshots the stored value, while
        // any other click submits.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mQuestionView.resetMode();
            mQuestionView.setEnabled(true);
            mCancelLayout.setVisibility(View.VISIBLE);
            // deepCopy keeps the snapshot independent of the node currently held by the answer
            // item.
            mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
        } else {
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
        mCancelLayout.setVisibility(View.GONE);
        // setAnswers re-parses the restored value into mAnswerList before the inputs are refilled
        // and the card is re-checked.
        mAnswerItem.setValue(mSavedNode);
        setAnswers();
        mQuestionView.setAnswers(mAnswerList);
        checkCardComplete();
    }

    private void initView() {
        // Both onViewCreated and getViewForFirstComment call this, so the null check stops a
        // second question view from being added.
        if (mQuestionView != null || mDataItem == null) {
            return;
        }

        List<NativeContentShortAnswerItem> shortAnswers = mDataItem.getShortAnswers();

        // The description is set only while its view is still attached; HTML text is handed to
        // replaceTextViewWithWebView instead of the TextView.
        if(mDescriptionText != null && mDescriptionText.getParent() != null) {
            if (NativeContentUtils.isContainsHtml(mDataItem.getDescription())) {
                replaceTextViewWithWebView(mDescriptionText, mDataItem.getDescription());
            } else {
                mDescriptionText.setText(mDataItem.getDescription());
            }
        }

        if (shortAnswers == null) {
            return;
        }

        mQuestionView = new ShortQuestionView(mContext);

        mQuestionView.setData(shortAnswers);
        mQuestionView.setTextChangedListener(mTextWatcher);

        mContainerLayout.addView(mQuestionView);

        // Edit-once cards keep the layout's default lock icon and text; otherwise a limit above 0
        // shows the remaining count, while null or 0 shows the unlimited icon.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mBltSubmitButton.setVisibility(View.GONE);
            mSubmitLayout.setVisibility(View.VISIBLE);
            if(!mDataItem.isEditOnce()) {
                if(mAllowedAttemptsCount != null && mAllowedAttemptsCount > 0){
                    mLockedImageView.setVisibility(View.GONE);
                    mUnlockedTextView.setVisibility(View.VISIBLE);
                    updateAttemptsCount();
                    mLockedTextView.setText(R.string.native_content_answers_attempts);
                } else {
                    mLockedImageView.setImageResource(R.drawable.ic_unlimited);
                    mLockedTextView.setText(R.string.native_content_answers_editable);
                }
            }

            // Non-discussion cards switch the visibility row to its not-visible icon and text.
            if(!mDataItem.isDiscussion()) {
                mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                mVisibleTextView.setText(R.string.native_content_answers_not_visible);
            }
        }

        // fill views with data after they are laid out
        mContainerLayout.post(() -> {
            // Answers must be in the inputs before the checks, because both read the text of every
            // counter layout.
            mQuestionView.setAnswers(mAnswerList);
            // first check status to set button status
            checkSubmitButtonEnable();
            // then check completion to show answers
            checkCardComplete();
        });
    }

    /**
     * Remaining attempts are the limit minus attempts used, clamped at 0: a limit of 3 with 1 used
     * shows "2", with 5 used shows "0".
     */
    private void updateAttemptsCount() {
        if (mAllowedAttemptsCount == null) {
            return;
        }
        int attemptsCount = mAllowedAttemptsCount;
        if(mContentAnswerItem != null){
            attemptsCount -= mContentAnswerItem.getAttempts();
            if (attemptsCount < 0) {
                attemptsCount = 0;
            }
        }
        mUnlockedTextView.setText(String.valueOf(attemptsCount));
    }

    /**
     * If parsing fails mAnswerList keeps its earlier value. Example: three short answers and a
     * saved ["a"] give ["a", "", ""]; a longer saved list is not trimmed.
     */
    private void setAnswers() {
        List<NativeContentAnswerItem.AnswerItem> answers = mContentAnswerItem.getAnswers();
        if (answers != null && answers.size() > 0) {
            mAnswerItem = answers.get(0);
            try {
                mAnswerList = JsonMapper.getListFromNode(mAnswerItem.getValue(), String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mAnswerItem == null) {
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }

        if (mAnswerList == null) {
            mAnswerList = new ArrayList<>();
        }

        if (mAnswerList.size() < mDataItem.getShortAnswers().size()) {
            int emptyCount = mDataItem.getShortAnswers().size() - mAnswerList.size();
            for (int i = 0; i < emptyCount; i++) {
                mAnswerList.add("");
            }
        }
    }

    private void onSubmitClick() {
        // Without a listener a submit click does nothing, since the result could not be reported.
        if (mOnNativeBltListener != null) {
            checkAnswersCorrect();
            checkCardComplete();
        }
    }

    /**
     * this method enables or disables "submit" buttons
     */
    private void checkSubmitButtonEnable() {
        boolean isSubmitButtonEnable = isSubmitButtonEnable();

        mBltSubmitButton.setEnabled(isSubmitButtonEnable);
        mSubmitButton.setEnabled(isSubmitButtonEnable);
    }

    /**
     * Disabled as soon as one input is blank after trimming or has an enabled counter that has
     * overflowed; with no inputs the result is true.
     */
    private boolean isSubmitButtonEnable() {
        boolean isSubmitButtonEnable = true;
        for (CounterInputLayout counterLayout : mQuestionView.getCounterList()) {
            if (counterLayout.getText().trim().isEmpty() || (counterLayout.isCounterEnabled() && counterLayout.isCounterOverflowed())) {
                isSubmitButtonEnable = false;
                break;
            }
        }
        return isSubmitButtonEnable;
    }


    /**
     * checks if NC is completed and updates buttons and shows answers if necessary
     */
    private void checkCardComplete() {
        // For CARNEGIE_HALL_TYPE, having every input filled counts as answered: correct answers
        // are shown, then edit-once or a reached limit hides the submit area, and otherwise the
        // button switches to edit mode.
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if(isSubmitButtonEnable()) {
                List<NativeContentShortAnswerItem> shortAnswers = mDataItem.getShortAnswers();
                mQuestionView.showCorrectAnswers(shortAnswers, !isInOfflineMode());
                if(mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                } else {
                    // A limit of 0 never hides the submit area here; edit-once cards were handled
                    // above, so an unparsable limit leaves the card editable.
                    if(mAllowedAttemptsCount != null
                            && mAllowedAttemptsCount != 0
                            && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount){
                        mSubmitLayout.setVisibility(View.GONE);
                    } else {
                        mSubmitButton.setText(R.string.native_content_edit_answers);
                        mSubmitButton.setContentEditMode();
                    }
                }
            }
        } else {
            // Other content types show answers only once the module is submitted, or the card is
            // completed and has a limit.
            if(isCardCompleted()) {
                List<NativeContentShortAnswerItem> shortAnswers = mDataItem.getShortAnswers();
                mQuestionView.showCorrectAnswers(shortAnswers, !isInOfflineMode());
            }
        }

        // Outside a submitted module the BLT button is disabled here until the next text change
        // re-enables it through the text watcher.
        if(isModuleSubmitted()) {
            mBltSubmitButton.setVisibility(View.GONE);
        } else {
            mBltSubmitButton.setEnabled(false);
        }
    }

    /**
     * Completed when the module is submitted, or when the card is marked completed and an attempts
     * limit exists.
     */
    private boolean isCardCompleted() {
        return isModuleSubmitted()
                || (mContentAnswerItem.isCompleted() && mAllowedAttemptsCount != null);
    }

    private boolean isModuleSubmitted() {
        return NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted();
    }

    /**
     * this method saves answers from user and checks if they are right
     */
    private void checkAnswersCorrect() {
        int correctCounterNumber = 0;

        boolean isCardCompleted = true;
        List<NativeContentShortAnswerItem> shortAnswers = mDataItem.getShortAnswers();
        List<CounterInputLayout> counterList = mQuestionView.getCounterList();

        // Holds the untrimmed text of every input in order, including inputs that are not graded,
        // and becomes the stored answer value.
        String[] savingAnswers = new String[counterList.size()];

        for (int i = 0; i < counterList.size(); i++) {
            CounterInputLayout inputLayout = counterList.get(i);
            String answerText = inputLayout.getText();
            savingAnswers[i] = answerText;

            // Grading runs while attempts remain or when no limit exists; otherwise only the typed
            // text is saved.
            if (mAllowedAttemptsCount == null || mContentAnswerItem.getAttempts() < mAllowedAttemptsCount) {
                // checks answer correctness if allowed attempts is not reached
                // or if attempts count is not specified
                List<String> correctAnswerList = shortAnswers.get(i).key;
                if (correctAnswerList != null) {
                    boolean isCorrect = false;
                    String realCorrectAnswer = "";
                    for (String correctAnswer : correctAnswerList) {
                        // Matching trims both sides and ignores case: a key " Paris " accepts the
                        // input "paris ".
                        if (correctAnswer.trim().equalsIgnoreCase(answerText.trim())) {
                            isCorrect = true;
                            realCorrectAnswer = correctAnswer;
                            correctCounterNumber++;
                            break;
                        }
                    }

                    // set the first correct answer to display it
                    if (!isCorrect && correctAnswerList.size() > 0) {
                        realCorrectAnswer = correctAnswerList.get(0);
                    }

                    // if NC is done and allowed attempts number is not reached then show correct answers
                    // do not make action if NC is not passed and allowed attempts number is reached
                    // if allowed attempts number is not reached then show/correct answers
                    if ((!NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted() && mAllowedAttemptsCount == null)
                            || (mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount - 1)) {
                        continue;
                    }

                    mQuestionView.setAnswerCorrect(inputLayout, isCorrect, realCorrectAnswer, isCardCompleted());
                }
            }
        }

        // The timestamp is taken together with the new value so both describe the same submission.
        mAnswerItem.setValue(JsonMapper.getNodeFromObject(savingAnswers));
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());

        // The card stays incomplete only when some answer is wrong, a limit exists and more than
        // one attempt remains: a limit of 3 with 1 used and 2 of 3 correct is incomplete, but with
        // 2 used it counts as complete.
        if (correctCounterNumber != counterList.size() && mAllowedAttemptsCount != null && mContentAnswerItem.getAttempts() < mAllowedAttemptsCount - 1) {
            isCardCompleted = false;
        }

        // BLT content also unlocks the next card on completion; other types record whether every
        // answer was correct.
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            if (isCardCompleted) {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            }
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isCardCompleted);
        } else {
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, isCardCompleted);
            if(mContentAnswerItem != null) {
                mContentAnswerItem.setCorrect(correctCounterNumber == counterList.size());
            }
        }
    }


    /**
     * Re-evaluates both submit buttons after each edit in any input.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkSubmitButtonEnable();
        }
    };
}
