/*
 * Toolbar that replaces the built-in title with its own title and subtitle views and adds a
 * container for caller-supplied control buttons. init inflates a layout into the toolbar, binds
 * the three views, and hides both text views. The setTitle and setSubtitle overrides then show
 * them only when given content. The control methods look up buttons by id inside
 * mControlsContainer, so they only act on views first added through addButton.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;

import java.util.List;

/**
 * Custom toolbar with title and subtitle.
 */

public class CustomToolbar extends Toolbar {

    /**
     * Filled by ButterKnife.bind in init, so these are null until init has run.
     */
    @BindView(R.id.subtitle)
    protected CustomTextView mSubtitleView;

    @BindView(R.id.title)
    protected CustomTextView mTitleView;

    @BindView(R.id.controls_container)
    protected ViewGroup mControlsContainer;

    /**
     * inflate with a non-null root attaches the layout and returns that root, so this holds the
     * toolbar itself.
     */
    private ViewGroup mCustomViewContainer;

    public CustomToolbar(Context context) {
        super(context);
        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflation must come before bind, or the ids the bindings look up would not exist yet.
        mCustomViewContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.toolbar_custom_view, this);
        ButterKnife.bind(this);
        // Both text views start hidden so an unset title or subtitle takes no space.
        mTitleView.setVisibility(GONE);
        mSubtitleView.setVisibility(GONE);
    }

    public void addButton(@NonNull View buttonView) {
        mControlsContainer.addView(buttonView);
    }

    public void addButton(@NonNull View buttonView, ViewGroup.LayoutParams params) {
        mControlsContainer.addView(buttonView, params);
    }

    @Override
    public void setTitle(int titleRes) {
        mTitleView.setText(titleRes);
        mTitleView.setVisibility(titleRes == 0 ? GONE : VISIBLE);
    }

    /**
     * An empty string hides the title view rather than leaving an empty line.
     */
    public void setTitle(@NonNull String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setTitleColor(@ColorInt int color) {
        mTitleView.setTextColor(color);
    }

    /**
     * API 23 and above takes the style alone; older versions need the deprecated overload with a
     * Context. The same style goes to both title and subtitle.
     */
    @SuppressWarnings("deprecation")
    public void setTextStyle(@StyleRes int textAppearanceStyleId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTitleView.setTextAppearance(textAppearanceStyleId);
            mSubtitleView.setTextAppearance(textAppearanceStyleId);
        } else {
            mTitleView.setTextAppearance(getContext(), textAppearanceStyleId);
            mSubtitleView.setTextAppearance(getContext(), textAppearanceStyleId);
        }
    }

    @Override
    public void setSubtitle(int subTitleRes) {
        // A resource id of 0 is treated as no subtitle and hides the view.
        mSubtitleView.setText(subTitleRes);
        mSubtitleView.setVisibility(subTitleRes == 0 ? GONE : VISIBLE);
    }

    public void setSubtitle(@NonNull String subTitle) {
        mSubtitleView.setText(subTitle);
        mSubtitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    /**
     * Showing the container also sets every child VISIBLE, undoing any per-id hides done by
     * hideControls(List).
     */
    public void hideControls(boolean hide) {
        mControlsContainer.setVisibility(hide ? GONE : VISIBLE);

        if (!hide) {
            for (int i = 0; i < mControlsContainer.getChildCount(); i++) {
                mControlsContainer.getChildAt(i).setVisibility(VISIBLE);
            }
        }
    }

    public void hideControls(@Nullable List<Integer> ids) {

        // A null or empty list changes nothing.
        if (ids == null || ids.size() == 0) {
            return;
        }

        for (Integer id : ids) {
            View controlToHide = mControlsContainer.findViewById(id);

            // Ids not found among the added controls are skipped silently.
            if (controlToHide != null) {
                controlToHide.setVisibility(GONE);
            }
        }
    }

    /**
     * The flag goes straight to setEnabled, so true enables the control and false disables it.
     */
    public void disableControls(int controlId, boolean enabled) {
        View control = mControlsContainer.findViewById(controlId);
        if (control != null) {
            control.setEnabled(enabled);
        }
    }

    /**
     * Changes the child with id image inside the control and casts it to ImageView; unknown
     * control ids are ignored.
     */
    public void changeDrawableIfExists(int drawable, int controlId) {
        View button = mControlsContainer.findViewById(controlId);
        if (button != null) {
            ((ImageView) button.findViewById(R.id.image)).setImageResource(drawable);
        }
    }

    public void changeNotificationsCount(int count) {
        // Does nothing unless a notifications control has been added through addButton.
        View notifications = mControlsContainer.findViewById(R.id.toolbar_navigation_notifications);
        if (notifications != null) {
            TextView countView = (TextView) notifications.findViewById(R.id.text);
            countView.setText(String.valueOf(count));

            // The number is always written into the view, but it is shown only when the count is
            // above zero, so 0 or negative counts hide it.
            if (count > 0) {
                countView.setVisibility(VISIBLE);
            } else {
                countView.setVisibility(GONE);
            }
        }
    }

    public void removeControls() {
        // Removes everything added by addButton, so any later lookups by id find nothing until
        // buttons are added again.
        mControlsContainer.removeAllViews();
    }
}
