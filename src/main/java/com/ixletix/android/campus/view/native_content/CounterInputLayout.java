/*
 * A compound input field that inflates its own layout and shows a title, an editable text box, an
 * optional word counter and answer-feedback looks. Each edit goes through an internal TextWatcher:
 * it recounts words with Utils.getWordsCount, recolors the counter in updateCounter, then forwards
 * the callback to the one listener set by setTextChangedListener. updateCounter, resetMode and
 * isCounterOverflowed share the word limits, their enable flags and the overflow flag.
 * setCorrectMode, setErrorMode and setErrorModeWithText hide the counter and recolor the text.
 * resetMode restores the editable look, and restores the counter if any limit took effect.
 */
package com.ixletix.android.campus.view.native_content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomEditText;
import com.ixletix.android.campus.view.CustomTextView;

public class CounterInputLayout extends LinearLayout {

    /**
     * Stored in mCounterMaxLength when a non-positive maximum is given; updateCounter then shows a
     * bare number and never flags overflow.
     */
    private final static int INVALID_MAX_LENGTH = -1;

    /**
     * Values for mMode; -1 means no feedback mode is set.
     */
    private static final int MODE_CORRECT = 0;
    private static final int MODE_ERROR = 1;
    private static final int MODE_ERROR_WITH_TEXT = 2;

    @BindView(R.id.title)
    protected CustomTextView mTitleTextView;
    @BindView(R.id.title2)
    protected CustomTextView mTitle2TextView;
    @BindView(R.id.text)
    protected CustomEditText mEditText;
    @BindView(R.id.count_layout)
    protected RelativeLayout mCountLayout;
    @BindView(R.id.required)
    protected CustomTextView mRequiredTextView;
    @BindView(R.id.count)
    protected CustomTextView mCountTextView;
    @BindView(R.id.input_layout)
    protected RelativeLayout mInputLayout;
    @BindView(R.id.answer)
    protected LinearLayout mAnswerLayout;
    @BindView(R.id.answerText)
    protected TextView mAnswerTextView;
    @BindView(R.id.image_check)
    protected ImageView mImageCheck;
    @BindView(R.id.image_close)
    protected ImageView mImageClose;
    @BindView(R.id.line1)
    protected LinearLayout mLine1Layout;
    @BindView(R.id.line2)
    protected LinearLayout mLine2Layout;
    @BindView(R.id.line3)
    protected LinearLayout mLine3Layout;


    /**
     * Both limits start at 0. The enable flags turn true once a setter is called with a value
     * different from the stored one, even a non-positive value.
     */
    private int mCounterMaxLength = 0;
    private int mCounterMinLength = 0;
    /**
     * Recomputed only inside updateCounter, so it reflects the count at the last update.
     */
    private boolean mCounterOverflowed;
    private boolean isMinLengthEnable = false;
    private boolean isMaxLengthEnable = false;
    /**
     * The only external listener; the internal watcher forwards every callback to it, and null
     * means nothing is forwarded.
     */
    private TextWatcher mTextWatcher;

    private int mMode = -1;

    /**
     * Every constructor ends in initView, so the bound child views exist once construction
     * returns.
     */
    public CounterInputLayout(Context context) {
        super(context);
        initView(null);
    }

    public CounterInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CounterInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setTitle(CharSequence text) {
        mTitleTextView.setText(text);
        mTitle2TextView.setText(text);
    }

    /**
     * The edit text is toggled with the layout. While enabled, touching the input area opens the
     * keyboard; the listener returns false, so the touch is not consumed and still reaches the
     * views beneath.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
        if (enabled) {
            mInputLayout.setOnTouchListener((v, event) -> {
                Utils.showKeyboard(getContext(), mEditText);
                return false;
            });
        } else {
            mInputLayout.setOnTouchListener(null);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setTextChangedListener(TextWatcher watcher) {
        mTextWatcher = watcher;
    }

    /**
     * Acts only when the value changes. A positive value becomes the limit, while zero or negative
     * stores INVALID_MAX_LENGTH and turns the counter into a plain count. The counter is refreshed
     * at once to match the current text.
     */
    public void setCounterMaxLength(int counterMaxLength) {
        if (mCounterMaxLength != counterMaxLength) {
            isMaxLengthEnable = true;
            if (counterMaxLength > 0) {
                mCounterMaxLength = counterMaxLength;
            } else {
                mCounterMaxLength = INVALID_MAX_LENGTH;
            }
            updateCounter(getWordsCount());
            mCountLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * A non-positive minimum is stored as 0, which no count can fall below. The counter layout is
     * shown even when the value is unchanged.
     */
    public void setCounterMinLength(int counterMinLength) {
        if (mCounterMinLength != counterMinLength) {
            isMinLengthEnable = true;
            if (counterMinLength > 0) {
                mCounterMinLength = counterMinLength;
            } else {
                mCounterMinLength = 0;
            }
            updateCounter(getWordsCount());
        }
        mCountLayout.setVisibility(VISIBLE);
    }

    /**
     * Recomputed from the full text on each call; onTextChanged calls it on every edit while a
     * limit is enabled.
     */
    public int getWordsCount() {
        return Utils.getWordsCount(mEditText.getText().toString());
    }

    public boolean isCounterOverflowed() {
        return mCounterOverflowed;
    }

    /**
     * Decides whether edits refresh the counter and whether resetMode shows it again.
     */
    public boolean isCounterEnabled() {
        return isMaxLengthEnable || isMinLengthEnable;
    }

    public void hideTitle() {
        mTitleTextView.setVisibility(View.GONE);
        mTitle2TextView.setVisibility(View.GONE);
    }

    public void setCorrectMode() {
        mMode = MODE_CORRECT;
        mImageCheck.setVisibility(VISIBLE);
        mImageClose.setVisibility(GONE);
        mCountLayout.setVisibility(View.GONE);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_correct_answer));
    }

    public void setErrorMode() {
        mMode = MODE_ERROR;
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(VISIBLE);
        mCountLayout.setVisibility(View.GONE);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
    }

    /**
     * Undoes any feedback mode. It re-enables input through setEnabled, which also reattaches the
     * keyboard touch listener. The counter returns only if a limit took effect, and it is
     * recomputed so its colors match the current count.
     */
    public void resetMode() {
        mMode = -1;
        mAnswerLayout.setVisibility(GONE);
        mLine2Layout.setVisibility(GONE);
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(GONE);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_text));
        mEditText.clearFocus();
        setEnabled(true);
        if (isCounterEnabled()) {
            mCountLayout.setVisibility(VISIBLE);
            updateCounter(getWordsCount());
        } else {
            mCountLayout.setVisibility(GONE);
        }
    }

    /**
     * Like setErrorMode, but it also shows the second line and the answer panel with the given
     * text in the incorrect color on the incorrect background.
     */
    public void setErrorModeWithText(String correctText) {
        mMode = MODE_ERROR_WITH_TEXT;
        mAnswerLayout.setVisibility(View.VISIBLE);
        mLine2Layout.setVisibility(VISIBLE);
        mCountLayout.setVisibility(View.GONE);
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(VISIBLE);
        mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
        mAnswerTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
        mAnswerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_bg));
        mAnswerTextView.setText(correctText);
    }

    /**
     * Shows the second title in place of the first, shows line3 unless this is the last item, and
     * disables the edit text but not this layout.
     */
    public void setDiscussionView(boolean isLast) {
        mTitleTextView.setVisibility(GONE);
        mTitle2TextView.setVisibility(VISIBLE);
        mLine1Layout.setVisibility(VISIBLE);
        mLine3Layout.setVisibility(isLast ? GONE : VISIBLE);
        mAnswerLayout.setVisibility(View.GONE);
        mCountLayout.setVisibility(View.GONE);
        mEditText.setEnabled(false);
    }

    private void initView(AttributeSet attrs) {
        // Inflating must come before ButterKnife.bind, which looks up the child views by id to
        // fill the annotated fields.
        inflate(getContext(), R.layout.view_counter_input_layout, this);
        ButterKnife.bind(this);

        // Index 0 is the first attribute of the CounterInputLayout styleable. The -1 default means
        // no value was given, and then the minimum height is left alone.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CounterInputLayout);
        int iHeight = a.getDimensionPixelSize(0, -1);
        a.recycle();

        if (iHeight != -1) {
            mInputLayout.setMinimumHeight(iHeight);
        }

        // The counter updates before onTextChanged is forwarded, so an external listener already
        // sees the new isCounterOverflowed value there.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mTextWatcher != null) {
                    mTextWatcher.beforeTextChanged(charSequence, i, i1, i2);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (isCounterEnabled()) {
                    updateCounter(getWordsCount());
                }
                if (mTextWatcher != null) {
                    mTextWatcher.onTextChanged(charSequence, i, i1, i2);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mTextWatcher != null) {
                    mTextWatcher.afterTextChanged(editable);
                }
            }
        });

        // Puts the cursor after the last character whenever the field gains focus.
        mEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mEditText.setSelection(((EditText) view).getText().length());
            }
        });
        mAnswerLayout.setVisibility(GONE);
        // The same keyboard-opening listener that setEnabled(true) installs, present from the
        // start.
        mInputLayout.setOnTouchListener((v, event) -> {
            Utils.showKeyboard(getContext(), mEditText);
            return false;
        });
    }

    /**
     * Example with min 50 and max 100: a count of 30 flags overflow (below the minimum, so max is
     * not checked); 120 passes the minimum check and then fails the maximum; 75 is fine. With only
     * max 100 enabled, 30 is fine. When max holds INVALID_MAX_LENGTH, the bare number is shown and
     * overflow is false whatever the minimum.
     */
    private void updateCounter(int count) {
        mRequiredTextView.setText(getContext().getString(R.string.native_content_words_required, mCounterMinLength, mCounterMaxLength));

        if (mCounterMaxLength == INVALID_MAX_LENGTH) {
            mCountTextView.setText(String.valueOf(count));
            mCounterOverflowed = false;
        } else if (isMinLengthEnable || isMaxLengthEnable) {
            if (isMinLengthEnable) {
                mCounterOverflowed = count < mCounterMinLength;
                if (isMaxLengthEnable && !mCounterOverflowed) {
                    mCounterOverflowed = count > mCounterMaxLength;
                }
            } else {
                mCounterOverflowed = count > mCounterMaxLength;
            }

            // Single-line fields also recolor the typed text; multi-line fields keep their text
            // color, and only the counter changes color.
            if (mCounterOverflowed) {
                mCountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
                if (mEditText.getMaxLines() == 1) {
                    mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
                }
            } else {
                mCountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_correct_answer));
                if (mEditText.getMaxLines() == 1) {
                    mEditText.setTextColor(Color.BLACK);
                }
            }

            mCountTextView.setText(getContext().getString(R.string.native_content_words_written, count));
        }
    }

}
