/*
 * Builds one single-line text input per short-answer item and later grades what was typed.
 * mCounterList holds the inputs in the order of the items passed to setData. setAnswers,
 * showCorrectAnswers, setDiscussionView and resetMode all index it by position, so they rely on
 * their lists lining up with those items. Grading disables each input at once and applies the
 * correct or error look after a 300 ms delay.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.util.NativeContentUtils;

import java.util.ArrayList;
import java.util.List;

public class ShortQuestionView extends FrameLayout {

    @BindView(R.id.data_container)
    protected LinearLayout mContainerLayout;

    /**
     * Inputs in item order; getCounterList returns this same list, not a copy.
     */
    private List<CounterInputLayout> mCounterList = new ArrayList<>();

    public ShortQuestionView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Appends inputs without removing earlier ones, so a second call adds another set; null items
     * does nothing.
     */
    public void setData(List<NativeContentShortAnswerItem> items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            NativeContentShortAnswerItem item = items.get(i);
            CounterInputLayout inputLayout = new CounterInputLayout(getContext());
            // Each input is created in code, so it gets an id from its hash code.
            inputLayout.setId(inputLayout.hashCode());
            // Labels containing HTML are rendered through Html.fromHtml; plain labels are set as
            // they are.
            inputLayout.setTitle(NativeContentUtils.isContainsHtml(item.label) ? Html.fromHtml(item.label) : item.label);

            mCounterList.add(inputLayout);

            EditText editText = inputLayout.getEditText();
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setMaxLines(1);
            // The last input gets Done and the others Next, so three items give Next, Next, Done.
            editText.setImeOptions(i == items.size() - 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);

            mContainerLayout.addView(inputLayout);
            editText.clearFocus();
        }
    }

    /**
     * Applied only when the count matches the inputs exactly; a null or mismatched list is
     * ignored. Non-empty answers lock their input, while empty ones stay editable.
     */
    public void setAnswers(List<String> answers) {
        if (answers == null || answers.size() != mCounterList.size()) {
            return;
        }
        for (int i = 0; i < answers.size(); i++) {
            CounterInputLayout inputLayout = mCounterList.get(i);
            String answer = answers.get(i);
            inputLayout.setText(answer);
            if (!TextUtils.isEmpty(answer)) {
                inputLayout.setEnabled(false);
            }
        }
    }

    /**
     * answers is indexed by input position, so it needs at least as many entries as there are
     * inputs. Matching trims both sides and ignores case, so a typed " paris " matches the key
     * "Paris". An item whose key is null is only disabled, with no grading shown. The first key is
     * passed as the expected answer, or "" if the key list is empty.
     */
    public void showCorrectAnswers(List<NativeContentShortAnswerItem> answers, boolean withComments) {
        for (int i = 0; i < mCounterList.size(); i++) {
            CounterInputLayout counterInputLayout = mCounterList.get(i);
            String text = counterInputLayout.getEditText().getText().toString();
            counterInputLayout.setEnabled(false);

            List<String> correctAnswers = answers.get(i).key;
            if (correctAnswers == null) {
                continue;
            }
            boolean isCorrect = false;
            for (String correct : correctAnswers) {
                if (correct.trim().equalsIgnoreCase(text.trim())) {
                    isCorrect = true;
                    break;
                }
            }
            setAnswerCorrect(counterInputLayout, isCorrect, correctAnswers.size() > 0 ? correctAnswers.get(0) : "", withComments);
        }
    }

    /**
     * Both branches post to the input with a 300 ms delay, so the visual state appears after the
     * input is disabled. withComments decides whether the error state includes the expected-answer
     * text.
     */
    public void setAnswerCorrect(final CounterInputLayout inputLayout, boolean correct, String correctAnswer, boolean withComments) {
        if (correct) {
            inputLayout.postDelayed(() -> {
                if (inputLayout == null) {
                    return;
                }
                inputLayout.setCorrectMode();
            }, 300);
        } else {
            inputLayout.postDelayed(() -> {
                if (inputLayout == null) {
                    return;
                }
                if (withComments) {
                    inputLayout.setErrorModeWithText
                            (getContext().getString(R.string.native_content_choice_question_incorrect, correctAnswer));
                } else {
                    inputLayout.setErrorMode();
                }
            }, 300);
        }
    }

    /**
     * Adds the same watcher to every current input; inputs added by a later setData do not get it.
     */
    public void setTextChangedListener(TextWatcher watcher) {
        if (mCounterList == null) {
            return;
        }
        for (CounterInputLayout inputLayout : mCounterList) {
            inputLayout.setTextChangedListener(watcher);
        }
    }

    /**
     * Passes true only to the last input, so three inputs receive false, false, true.
     */
    public void setDiscussionView() {
        for (int i = 0; i < mCounterList.size(); i++) {
            CounterInputLayout inputLayout = mCounterList.get(i);
            inputLayout.setDiscussionView(i == mCounterList.size() - 1);
        }
    }

    public List<CounterInputLayout> getCounterList() {
        return mCounterList;
    }

    /**
     * Empties only the list; views already added to mContainerLayout remain on screen.
     */
    public void clear() {
        mCounterList.clear();
    }

    public void resetMode() {
        for (int i = 0; i < mCounterList.size(); i++) {
            CounterInputLayout inputLayout = mCounterList.get(i);
            inputLayout.resetMode();
        }
    }

    /**
     * Only the attribute-free constructor exists, so this view is built in code, not from XML.
     */
    private void init() {
        inflate(getContext(), R.layout.view_short_question, this);
        ButterKnife.bind(this);
    }
}
