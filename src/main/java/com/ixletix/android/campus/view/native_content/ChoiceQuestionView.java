package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * this object represents a question with choices. it allows the user to answer in two modes: radio (only one answer)
 * or checkbox (multiple choices as answer).
 * it also allows setting a correct answer or an incorrect answer.
 */
public class ChoiceQuestionView extends FrameLayout {

    /**
     * The index in this list is the choice position used by every method that takes a position.
     */
    private List<TitleChoiceView> viewList = new ArrayList<>();

    @BindView(R.id.choice_container)
    protected LinearLayout mContainerLayout;

    @BindView(R.id.answer)
    protected LinearLayout mLayoutAnswer;

    @BindView(R.id.choice_title)
    protected TextView mTitleTextView;

    @BindView(R.id.answerText)
    protected TextView mAnswerText;

    @BindView(R.id.data_container)
    protected LinearLayout mDataLayout;

    @BindView(R.id.main)
    protected LinearLayout mMainLayout;

    @BindView(R.id.line)
    protected LinearLayout mLineLayout;

    @BindView(R.id.choice_title_layout)
    protected LinearLayout mTitleLayout;

    //determine the mode.
    private boolean isRadioMode = true;

    //the listener object for question actions.
    private OnChoiceQuestionListener mOnChoiceQuestionListener;

    //the last checked position.
    private int mLastCheckedPosition = -1;

    //constructor
    public ChoiceQuestionView(Context context) {
        super(context);
        init();
    }

    public void setTitle(@StringRes int resTitle) {
        setTitle(getContext().getString(resTitle));
    }

    public void setTitle(String title) {
        // A null title is shown as empty text.
        mTitleTextView.setText(title == null ? "" : title);
    }

    public void setTitle(Spanned title) {
        mTitleTextView.setText(title);
    }

    /**
     * adds a choice view for each item of the data.
     */
    public void setData(List<NativeContentChoiceItem> data) {
        // Choices are appended to viewList and to the container. Each listener gets i as its
        // position, which matches the viewList index only when the list was empty before this
        // call.
        for (int i = 0; i < data.size(); i++) {
            NativeContentChoiceItem item = data.get(i);
            final TitleChoiceView view = new TitleChoiceView(getContext());
            view.setTitle(item.label);
            // The last choice gets no separator line below it.
            if (i == data.size() - 1) {
                view.hideLine();
            }

            viewList.add(view);
            final int position = i;
            view.setOnCheckedChangeListener(position, checkedPosition -> {
                // Recorded on every change, so in check mode this holds the last changed choice,
                // not the full set of checked ones.
                mLastCheckedPosition = checkedPosition;
                // In radio mode every other choice is unchecked, so at most one stays selected.
                if (isRadioMode) {
                    for (int j = 0; j < viewList.size(); j++) {
                        if (j != checkedPosition) {
                            viewList.get(j).setChecked(false);
                        }
                    }
                }

                if (mOnChoiceQuestionListener != null) {
                    mOnChoiceQuestionListener.onChoiceChanged(checkedPosition);
                }

                // Only the choice just changed gets the highlight color. All others get the
                // default color, including other checked choices in check mode.
                for (int j = 0; j < viewList.size(); j++) {
                    if (j == checkedPosition) {
                        viewList.get(j).setTitleColor(R.color.native_content_main_color);
                    } else {
                        viewList.get(j).setTitleColor(R.color.course_name_text);
                    }
                }
            });

            mContainerLayout.addView(view);
        }
    }

    /**
     * hides the separator line.
     * @return the view that holds the data choices.
     */
    public View getDataView() {
        // Calling this getter also hides the separator line.
        mLineLayout.setVisibility(GONE);
        return mDataLayout;
    }

    /**
     * @return the view that holds the Title.
     */
    public View getTitleView() {
        return mTitleLayout;
    }

    /**
     * set a choice checked. position starts from zero. will have no effect if a wrong position was passed.
     */
    public void setChecked(int position) {
        // Out-of-range positions are ignored rather than throwing.
        if (position < 0 || position >= viewList.size()) {
            return;
        }
        viewList.get(position).setChecked(true);
    }

    public boolean isChecked(int position) {
        if (position < 0 || position >= viewList.size()) {
            return false;
        }
        return viewList.get(position).isChecked();
    }

    /**
     * tells the quiz which choice is correct. position starts from zero.
     * the view makes this choice highlighted.
     */
    public void setCorrectChoicePosition(int position) {
        // The answer banner is hidden; only the choice markings show the result.
        setCorrect(position, true);
        mLayoutAnswer.setVisibility(GONE);
    }

    /**
     * tells the quiz which choice is incorrect. position starts from zero.
     * the view makes this choice highlighted.
     */
    public void setIncorrectChoicePosition(int position) {
        setCorrect(position, false);
        mLayoutAnswer.setVisibility(GONE);
    }

    public void setIncorrectChoicePositionWithCorrectAnswer(int incorrectChoicePosition, int correctChoicePosition) {
        // Marks the wrong choice and the right one, and resets all others. If both positions are
        // equal, the incorrect mark wins.
        for (int i = 0; i < viewList.size(); i++) {
            final TitleChoiceView view = viewList.get(i);
            if (i == incorrectChoicePosition) {
                view.setIncorrect();
            } else if (i == correctChoicePosition) {
                view.setCorrect();
            } else {
                view.reset();
            }
        }

        // A correct position past the end still leaves the markings in place but shows no banner.
        if (correctChoicePosition >= viewList.size()) {
            return;
        }
        mLayoutAnswer.setVisibility(VISIBLE);
        mAnswerText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
        mLayoutAnswer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_bg));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getContext().getString(R.string.native_content_choice_question_incorrect, viewList.get(correctChoicePosition).mTitleTextView.getText().toString()));
        // Bold runs from character 25 to the end. The formatted string must be at least 25
        // characters long, and only the answer label is bold when the text before it is exactly
        // that length.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 25, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mAnswerText.setText(spannableStringBuilder);
    }

    /**
     * tells the quiz user may answer again.
     */
    public void resetMode() {
        // Hides the banner and calls reset on every choice.
        mLayoutAnswer.setVisibility(GONE);
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).reset();
        }
    }

    /**
     * returns the position the user selected of the question (the last position). remember the question can be answered in
     * check mode or radio mode. this method, however, will return the last selected position. so in check mode this method
     * might not be a good solution.
     * @return the last checked position by the user. -1 if none was selected.
     */
    public int getCheckedPosition() {
        return mLastCheckedPosition;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the choices are toggled; this layout's own enabled state is left unchanged.
        for (TitleChoiceView view: viewList) {
            view.setEnabled(enabled);
        }
    }

    /**
     * sets the quiz to allow the user only one answer to choose.
     */
    public void setRadioMode() {
        // Only choices already added are switched, so call this after setData.
        isRadioMode = true;
        for (TitleChoiceView view: viewList) {
            view.setRadioMode();
        }
    }

    /**
     * sets the quiz to allow the user multiple choices to check as answer.
     */
    public void setCheckMode() {
        // As with radio mode, this reaches only choices already added.
        isRadioMode = false;
        for (TitleChoiceView view: viewList) {
            view.setCheckMode();
        }
    }

    public boolean isRadioMode() {
        return isRadioMode;
    }

    public void setOnChoiceQuestionListener(OnChoiceQuestionListener listener) {
        mOnChoiceQuestionListener = listener;
    }

    public TextView getTextView() {
        return mTitleTextView;
    }

    private void init() {
        // Inflates into this FrameLayout and binds the fields. Every other method uses the bound
        // views, so this must run first.
        inflate(getContext(), R.layout.view_choice_question, this);
        ButterKnife.bind(this);
        mLayoutAnswer.setVisibility(GONE);
    }

    private void setCorrect(int correctChoice, boolean isCorrect) {
        // Every choice other than the given one is reset, so at most one choice carries a correct
        // or incorrect mark.
        for (int i = 0; i < viewList.size(); i++) {
            final TitleChoiceView view = viewList.get(i);
            if (i == correctChoice) {
                if (isCorrect) {
                    view.setCorrect();
                } else {
                    view.setIncorrect();
                }
            } else {
                view.reset();
            }
        }
    }

    /**
     * listener object that returns actions the user did on the question.
     */
    public interface OnChoiceQuestionListener {
        /**
         * gets called when the user selects/deselects a choice.
         * @param changedChoicePosition the position of the choice that has been changed.
         */
        void onChoiceChanged(int changedChoicePosition);
    }
}
