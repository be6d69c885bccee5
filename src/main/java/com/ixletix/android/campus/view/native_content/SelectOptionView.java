/*
 * Draws one selectable answer row with a title, a chosen value, correct and incorrect icons, and
 * an answer strip that is hidden unless needed. Clicks and enabled state go to the inner click
 * layout, not the frame. getValue turns the placeholder prompt back into an empty string, so
 * callers can tell an unanswered row from a chosen value. The mode methods switch icon visibility
 * and value color, and resetMode also hides the strip.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class SelectOptionView extends FrameLayout {

    @BindView(R.id.title)
    protected CustomTextView mTitleTextView;
    @BindView(R.id.value)
    protected CustomTextView mValueTextView;
    @BindView(R.id.answer)
    protected LinearLayout mAnswerLayout;
    @BindView(R.id.answerText)
    protected TextView mAnswerTextView;
    @BindView(R.id.image_check)
    protected ImageView mImageCheck;
    @BindView(R.id.image_close)
    protected ImageView mImageClose;
    @BindView(R.id.line2)
    protected LinearLayout mLine2Layout;
    @BindView(R.id.layout_click)
    protected LinearLayout mLayoutClick;

    public SelectOptionView(@NonNull Context context) {
        super(context);
        init();
    }

    public SelectOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectOptionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Also forwarded to mLayoutClick, since the click listener is attached there; disabling only
     * the frame would leave taps on that layout working.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mLayoutClick.setEnabled(enabled);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setValue(String value) {
        mValueTextView.setText(value);
        // Forces black, overriding any color left by a mode call until the next one.
        mValueTextView.setTextColor(Color.BLACK);
    }

    public String getValue() {
        String value = mValueTextView.getText().toString();
        // Compares against native_content_matching_select_option ignoring case. The unchanged
        // prompt returns "", and a chosen value such as "Paris" is returned as is.
        return value.equalsIgnoreCase(getContext().getString(R.string.native_content_matching_select_option)) ? "" : value;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mLayoutClick.setOnClickListener(l);
    }

    public void setCorrectMode() {
        mImageCheck.setVisibility(VISIBLE);
        mImageClose.setVisibility(GONE);
        mValueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_correct_answer));
    }

    public void setErrorMode() {
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(VISIBLE);
        mValueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
    }

    /**
     * Hides both icons and the answer strip and restores the normal value color; the strip's text
     * is left in place.
     */
    public void resetMode() {
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(GONE);
        mAnswerLayout.setVisibility(GONE);
        mValueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.course_name_text));
    }

    /**
     * Shows the error state, then reveals the strip with the given text on the incorrect
     * background color.
     */
    public void setErrorModeWithText(String answerText) {
        setErrorMode();
        mAnswerLayout.setVisibility(VISIBLE);
        mAnswerTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer));
        mAnswerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.native_content_incorrect_bg));
        mAnswerTextView.setText(answerText);
    }

    /**
     * true hides the second line and false shows it.
     */
    public void setDiscussionView(boolean value) {
        mLine2Layout.setVisibility(value ? GONE : VISIBLE);
    }

    private void init() {
        inflate(getContext(), R.layout.view_select_option, this);
        ButterKnife.bind(this);

        // The strip starts hidden; only setErrorModeWithText makes it visible.
        mAnswerLayout.setVisibility(GONE);
    }
}
