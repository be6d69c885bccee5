/*
 * Draws one choice row that acts as a radio button or a check box, chosen by setRadioMode or
 * setCheckMode, with a title, an optional description and correct or incorrect icons. isRadioMode
 * decides which button isChecked and setChecked use. Tapping the row goes through setChecked, so
 * the listener fires with the row's position. mCurrentColor keeps the last title color set by
 * grading or setTitleColor, so that setEnabled can bring it back after disabling.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.R;

public class TitleChoiceView extends FrameLayout {

    @BindView(R.id.title)
    protected TextView mTitleTextView;
    @BindView(R.id.description)
    protected TextView mDescriptionTextView;
    @BindView(R.id.line)
    protected LinearLayout mLineLayout;
    @BindView(R.id.radio_button)
    protected RadioButton mRadioButton;
    @BindView(R.id.check_box)
    protected CheckBox mCheckBox;
    @BindView(R.id.image_check)
    protected ImageView mImageCheck;
    @BindView(R.id.image_close)
    protected ImageView mImageClose;
    @BindView(R.id.main)
    protected RelativeLayout mClickLayout;

    /**
     * Radio is the default mode, and init hides the check box to match.
     */
    private boolean isRadioMode = true;
    /**
     * 0 means no color has been set, and setEnabled then leaves the title color unchanged.
     */
    private int mCurrentColor = 0;

    public TitleChoiceView(Context context) {
        super(context);
        init();
    }

    /**
     * Both buttons get a listener so it works in either mode. Only a change to checked is
     * reported; unchecking is silent.
     */
    public void setOnCheckedChangeListener(int position, OnCheckedChangeListener listener) {
        mRadioButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) listener.onCheckedChanged(position);
        });
        mCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) listener.onCheckedChanged(position);
        });
    }

    public void setTitle(@StringRes int title) {
        setTitle(getContext().getString(title));
    }

    public void setTitle(String title) {
        // A null title becomes empty text.
        mTitleTextView.setText(title == null ? "" : title);
    }

    public void setDescription(@StringRes int description) {
        setDescription(getContext().getString(description));
    }

    /**
     * An empty description hides its view; a non-empty one shows it.
     */
    public void setDescription(@NonNull String description) {
        mDescriptionTextView.setText(description);
        mDescriptionTextView.setVisibility(description.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Changes the two buttons and the click layout, not the frame's own enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mRadioButton.setEnabled(enabled);
        mCheckBox.setEnabled(enabled);
        mClickLayout.setEnabled(enabled);

        if (mCurrentColor == 0) return;
        // A disabled row shows the title in the normal text color, and enabling brings back the
        // remembered color; after setCorrect, for example, re-enabling restores the correct color.
        mTitleTextView.setTextColor(enabled ? mCurrentColor : ContextCompat.getColor(getContext(), R.color.course_name_text));
    }

    public void setCheckMode() {
        isRadioMode = false;
        mRadioButton.setVisibility(GONE);
        mCheckBox.setVisibility(VISIBLE);
    }

    /**
     * Reads whichever button the current mode uses.
     */
    public boolean isChecked() {
        return isRadioMode ? mRadioButton.isChecked() : mCheckBox.isChecked();
    }

    public void setChecked(boolean flag) {
        if (isRadioMode) {
            mRadioButton.setChecked(flag);
        } else {
            mCheckBox.setChecked(flag);
        }
    }

    public void setRadioMode() {
        isRadioMode = true;
        mRadioButton.setVisibility(VISIBLE);
        mCheckBox.setVisibility(GONE);
    }

    public void setCorrect() {
        mImageCheck.setVisibility(VISIBLE);
        mImageClose.setVisibility(GONE);
        mCurrentColor = ContextCompat.getColor(getContext(), R.color.native_content_correct_answer);
        mTitleTextView.setTextColor(mCurrentColor);
    }

    public void setIncorrect() {
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(VISIBLE);
        mCurrentColor = ContextCompat.getColor(getContext(), R.color.native_content_incorrect_answer);
        mTitleTextView.setTextColor(mCurrentColor);
    }

    /**
     * Hides the icons and resets the title color but keeps mCurrentColor, so a later
     * setEnabled(true) reapplies the earlier grading color.
     */
    public void reset() {
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(GONE);
        mTitleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.course_name_text));
    }

    public void hideLine() {
        mLineLayout.setVisibility(INVISIBLE);
    }

    /**
     * color is a color resource id and is resolved here.
     */
    public void setTitleColor(int color) {
        mCurrentColor = ContextCompat.getColor(getContext(), color);
        mTitleTextView.setTextColor(mCurrentColor);
    }

    /**
     * In check mode, a tap unchecks a checked box. Every other tap checks, including every tap in
     * radio mode, so tapping never unchecks a radio row.
     */
    @OnClick(R.id.main)
    protected void onItemClick() {
        if (!isRadioMode && mCheckBox.isChecked()) {
            setChecked(false);
        } else {
            setChecked(true);
        }
    }

    private void init() {
        inflate(getContext(), R.layout.view_title_choice, this);
        ButterKnife.bind(this);

        // Gives each instance's buttons their own ids instead of the shared ids from the layout.
        mRadioButton.setId(mRadioButton.hashCode());
        mCheckBox.setId(mCheckBox.hashCode());
        mCheckBox.setVisibility(GONE);
        mImageCheck.setVisibility(GONE);
        mImageClose.setVisibility(GONE);
    }

    /**
     * Receives the position given to setOnCheckedChangeListener whenever either button becomes
     * checked.
     */
    public interface OnCheckedChangeListener {

        void onCheckedChanged(int position);
    }
}
