/*
 * A toggleable day tile that inflates a layout holding a single TextView into itself. It shows its
 * state by switching text and background colors. Every constructor runs init, which inflates,
 * binds mText and then applies any XML attributes. The state lives in its own field, apart from
 * the View's built-in selected state, and isStateSelected reads it back.
 */
package com.ixletix.android.campus.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;

public class DaySelectView extends LinearLayout {

    private boolean mSelected;

    @BindView(R.id.text)
    protected TextView mText;


    public DaySelectView(Context context) {
        super(context);
        init(context, null);
    }

    public DaySelectView(Context context,
                         @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DaySelectView(Context context,
                         @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_day_select, this);
        // Binding must come before checkArguments, because setText and setStateSelected both write
        // to mText.
        ButterKnife.bind(this, this);
        checkArguments(context, attrs);
    }

    private void checkArguments(Context context, @Nullable AttributeSet attrs) {
        // When built in code, the tile keeps the layout's own colors and text until setText or
        // setStateSelected is called.
        if (attrs == null) {
            return;
        }

        // The TypedArray is recycled below once both values have been read.
        final TypedArray arguments = context.obtainStyledAttributes(attrs, R.styleable.DaySelectView);

        // Styleable indices: 1 holds the text, 0 the selected state
        setText(arguments.getString(1));
        // The default is false, so an XML tile without the attribute still gets the unselected
        // colors applied.
        setStateSelected(arguments.getBoolean(0, false));

        arguments.recycle();
    }

    public boolean isStateSelected() {
        return mSelected;
    }

    public void setStateSelected(boolean selected) {
        mSelected = selected;
        // Selected means white text on app_theme; unselected means indicator_color text on
        // profile_day_check_background.
        mText.setTextColor(ContextCompat.getColor(getContext(), selected ? android.R.color.white : R.color.indicator_color));
        setBackgroundColor(ContextCompat.getColor(getContext(), selected ? R.color.app_theme : R.color.profile_day_check_background));
    }

    public void setText(@StringRes int textRes) {
        mText.setText(textRes);
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
