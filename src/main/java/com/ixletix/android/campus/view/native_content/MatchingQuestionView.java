/*
 * Shows a matching question as a column of rows, one SelectOptionView per option item, with a
 * single shared NativeContentMatchingDialog offering the distinct option values. setData builds
 * mViewList and mOptions index-aligned, and setAnswers, showCorrectAnswers and isAllAnswersCorrect
 * pair row i with option i. setData must run before those calls. Clicking a row opens the dialog,
 * writes the chosen value into that row and notifies the listener.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.ui.native_content.dialog.NativeContentMatchingDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MatchingQuestionView extends FrameLayout {

    @BindView(R.id.data_container)
    protected LinearLayout mContainerLayout;

    /**
     * Row i here matches option i in mOptions.
     */
    private List<SelectOptionView> mViewList = new ArrayList<>();
    private List<NativeContentOptionItem> mOptions;
    private NativeContentMatchingDialog mNativeContentMatchingDialog;
    private OnMatchingQuestionListener mOnMatchingQuestionListener;

    public MatchingQuestionView(@NonNull Context context) {
        super(context);
        init();
    }

    public MatchingQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchingQuestionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (View view : mViewList) {
            view.setEnabled(enabled);
            view.setFocusable(enabled);
            view.setFocusableInTouchMode(enabled);
        }
    }

    public void setOnMatchingQuestionListener(OnMatchingQuestionListener listener) {
        mOnMatchingQuestionListener = listener;
    }

    public void setData(String question, List<NativeContentOptionItem> options) {
        setData(question, options, false);
    }

    /**
     * Rebuilds every row and the dialog. The dialog's choices are deduplicated, so option values
     * A, B, A give two choices; HashSet keeps no fixed order, so the dialog's order may differ
     * from the list.
     */
    public void setData(String question, List<NativeContentOptionItem> options, boolean isDiscussion) {
        mOptions = options;
        mViewList.clear();
        mContainerLayout.removeAllViews();

        Set<String> set = new HashSet<>();
        for (int j = 0; j < options.size(); j++) {
            set.add(options.get(j).option);
        }

        // A fresh dialog on each setData, shared by all the rows built below.
        mNativeContentMatchingDialog = new NativeContentMatchingDialog(getContext(), set.toArray(new String[set.size()]));
        mNativeContentMatchingDialog.setTitle(question);

        for (int i = 0; i < options.size(); i++) {
            NativeContentOptionItem item = options.get(i);
            SelectOptionView view = new SelectOptionView(getContext());
            view.setId(view.hashCode());
            view.setTitle(item.label);
            // Captured per iteration so each click lambda keeps its own row's label.
            String label = item.label;
            // In discussion mode rows get no click listener, so the dialog never opens.
            if (!isDiscussion) {
                // Each click retargets the shared dialog to this row: its subtitle, a listener
                // that writes into this row, and the row's current value as the preselection.
                view.setOnClickListener(_view -> {
                    mNativeContentMatchingDialog.setSubTitle(label);
                    mNativeContentMatchingDialog.setOnMatchingSelectListener(selectedValue -> {
                        view.setValue(selectedValue);
                        if (mOnMatchingQuestionListener != null) {
                            mOnMatchingQuestionListener.onSelected();
                        }
                    });
                    mNativeContentMatchingDialog.setSelectedItemName(view.getValue());
                    mNativeContentMatchingDialog.show();
                });
            }

            mViewList.add(view);
            mContainerLayout.addView(view);
        }
    }

    /**
     * A null or empty list leaves all rows untouched. Shorter lists are padded in place with "",
     * so the caller's list grows. Example: 3 rows and ["B"] become ["B", "", ""]; only row 0 gets
     * a value, blank entries keep existing values, and entries past the row count are ignored.
     */
    public void setAnswers(List<String> answers) {
        if (answers == null || answers.isEmpty()) {
            return;
        }

        while (answers.size() < mViewList.size()) {
            answers.add("");
        }

        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView view = mViewList.get(i);
            if (!TextUtils.isEmpty(answers.get(i))) {
                view.setValue(answers.get(i));
            }
        }
    }

    public void setDiscussionView() {
        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView view = mViewList.get(i);
            // True only for the final row.
            view.setDiscussionView(i == mViewList.size() - 1);
        }
    }

    /**
     * False at the first row with an empty or null value; true when there are no rows.
     */
    public boolean isHaveAllAnswers() {
        for (SelectOptionView view : mViewList) {
            if (TextUtils.isEmpty(view.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rows without a value are skipped and keep their look. The check ignores case, so "paris"
     * matches "Paris". A wrong row gets the plain error look, or a message built from
     * native_content_choice_question_incorrect with the correct answer.
     */
    public void showCorrectAnswers(boolean showCorrectText) {
        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView view = mViewList.get(i);
            NativeContentOptionItem item = mOptions.get(i);
            if (!TextUtils.isEmpty(view.getValue())) { // do not show for blank answers
                if (view.getValue().equalsIgnoreCase(item.correctAnswer)) {
                    view.setCorrectMode();
                } else {
                    if (showCorrectText) {
                        view.setErrorModeWithText(getContext().getString(R.string.native_content_choice_question_incorrect, item.correctAnswer));
                    } else {
                        view.setErrorMode();
                    }
                }
            }
        }
    }

    /**
     * Uses the same case-insensitive check as showCorrectAnswers, but skips no row; true when
     * there are no rows.
     */
    public boolean isAllAnswersCorrect() {
        for (int i = 0; i < mViewList.size(); i++) {
            SelectOptionView view = mViewList.get(i);
            NativeContentOptionItem item = mOptions.get(i);
            if (!view.getValue().equalsIgnoreCase(item.correctAnswer)) {
                return false;
            }
        }
        return true;
    }

    public void resetMode() {
        for (int i = 0; i < mViewList.size(); i++) {
            mViewList.get(i).resetMode();
        }
    }

    /**
     * Returns the live list itself.
     */
    public List<SelectOptionView> getViewList() {
        return mViewList;
    }

    public void clear() {
        mViewList.clear();
    }

    private void init() {
        // Inflate before binding so the container view exists for the lookup.
        inflate(getContext(), R.layout.view_matching_question, this);
        ButterKnife.bind(this);
    }

    /**
     * Fired after a dialog choice has been written into a row.
     */
    public interface OnMatchingQuestionListener {
        public void onSelected();
    }
}
