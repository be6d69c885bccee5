/*
 * A button with three looks: enabled, disabled, and a content-edit look that stays clickable.
 * setEnabled applies the enabled or disabled background with white text and clears the edit flag.
 * setContentEditMode enables the view through the parent's setEnabled so the override does not
 * reset the flag, then applies the edit background and text color. Construction applies the look
 * that matches the initial enabled state.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomButton;

public class NativeContentButton extends CustomButton {

    /**
     * True only between setContentEditMode and the next call to setEnabled.
     */
    private boolean isInContentEditMode = false;

    public NativeContentButton(Context context) {
        super(context);
        initView();
    }

    public NativeContentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NativeContentButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        isInContentEditMode = false;
        if (enabled) {
            setBackgroundResource(R.drawable.native_content_button_enabled);
        } else {
            setBackgroundResource(R.drawable.native_content_button_disabled);
        }
        setTextColor(Color.WHITE);
        super.setEnabled(enabled);
    }

    public void setContentEditMode() {
        super.setEnabled(true);
        isInContentEditMode = true;
        setBackgroundResource(R.drawable.native_content_button_edit);
        setTextColor(ContextCompat.getColor(getContext(), R.color.native_content_text));
    }

    public boolean isInContentEditMode() {
        return isInContentEditMode;
    }

    private void initView() {
        // View.setForeground exists only from API 23 (M), so older devices get no foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setForeground(getSelectedItemDrawable(getContext()));
        }
        // Passing the current state back in sets the background and text color from the start.
        setEnabled(isEnabled());
    }

    private Drawable getSelectedItemDrawable(Context context) {
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        // Resolves the attribute against the context's theme; recycle releases the array after
        // index 0 is read.
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable res = ta.getDrawable(0);
        ta.recycle();
        return res;
    }
}
