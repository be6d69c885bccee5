/*
 * Injects a toolbar into each content layout and wraps the CustomToolbar API in helpers that check
 * for null. setContentView inserts the toolbar layout, from the ToolbarLayout annotation or the
 * default, at child index 0 unless the layout already has an R.id.toolbar view, then registers it
 * as the support action bar. mToolbar is set only when that view is a CustomToolbar, and most
 * helpers return quietly when it is null; the title and subtitle setters also need a support
 * action bar. An action mode started in the activity is tracked and finished in onPause, and
 * onStart/onStop report activity state to ApplicationStateMonitor.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.view.CustomToolbar;

import java.util.List;

@Instrumented
public abstract class AbstractToolbarActivity extends AppCompatActivity implements TraceFieldInterface {

    //region ====================== Fields
    protected CustomToolbar mToolbar;
    private ActionMode mActionMode;
    //endregion

    //region ====================== Lifecycle

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
    }
    //endregion

    //region ====================== Setup
    @Override
    public void setContentView(int layoutResID) {
        // inject the content to the layout
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        // Inflating with a null parent ignores the root's layout_ attributes; the call then goes
        // through setContentView(View), which subclasses may override.
        setContentView(contentView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any action mode recorded by onActionModeStarted each time the activity pauses.
        endActionMode();
    }

    @Override
    public void setContentView(View view) {
        // The cast needs the root of any layout without its own toolbar to be a ViewGroup,
        // otherwise a ClassCastException is thrown.
        boolean isAlreadyInflated = view.findViewById(R.id.toolbar) != null;
        if (!isAlreadyInflated) {
            inflateToolbar((ViewGroup) view);
        }
        super.setContentView(view);
        // Once mToolbar is set, later calls skip this block and keep the old reference; a plain
        // Toolbar leaves mToolbar null, so it is registered again on every call and the
        // CustomToolbar helpers do nothing.
        if (mToolbar == null) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar instanceof CustomToolbar) {
                mToolbar = (CustomToolbar) findViewById(R.id.toolbar);
                if (mToolbar != null) {
                    setSupportActionBar(mToolbar);
                }
            } else if (toolbar instanceof Toolbar) {
                setSupportActionBar((Toolbar) toolbar);
            }
        }
    }

    public void setNavigationIcon(int resId) {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(resId);
        }
    }
    //endregion

    //region ====================== UI

    protected void inflateToolbar(ViewGroup contentView) {
        View toolbarLayout;

        // ToolbarLayout annotation gives a custom toolbar layout
        ToolbarLayout annotation = getClass().getAnnotation(ToolbarLayout.class);

        // @ToolbarLayout is used
        if (annotation != null && annotation.value() > 0) {
            // Inflated with attachToRoot false so contentView's layout params apply, then inserted
            // at index 0 by hand.
            toolbarLayout = getLayoutInflater().inflate(annotation.value(), contentView, false);

        // default layout is used
        } else {
            toolbarLayout = getLayoutInflater().inflate(R.layout.toolbar_layout, contentView, false);
        }
        contentView.addView(toolbarLayout, 0); // 0th index is required for correct z-index
    }

    /**
     * Unlike the other overloads, this one leaves the button's id and listener as they are and
     * passes the layout params on to the toolbar.
     */
    public void addToolbarButton(@NonNull View button, ViewGroup.LayoutParams params) {
        if (mToolbar == null) {
            return;
        }
        mToolbar.addButton(button, params);
    }

    public void addToolbarButton(@NonNull View button) {
        // Passing id 0 and a null listener overwrites any id or click listener already set on the
        // view.
        addToolbarButton(button, 0, null);
    }

    public void addToolbarButton(@NonNull View button, @IdRes int id) {
        addToolbarButton(button, id, null);
    }

    public void addToolbarButton(@NonNull View button, @IdRes int id, View.OnClickListener listener) {
        if (mToolbar == null) {
            return;
        }
        button.setId(id);
        button.setOnClickListener(listener);
        mToolbar.addButton(button);
    }

    public View addToolbarButton(@DrawableRes int imageId) {
        return addToolbarButton(imageId, 0);
    }

    public View addToolbarButton(@DrawableRes int imageId, @StringRes int textId) {
        return addToolbarButton(imageId, textId, 0);
    }

    public View addToolbarButton(@DrawableRes int imageId, @StringRes int textId, @IdRes int id) {
        return addToolbarButton(imageId, textId, id, null);
    }

    public View addToolbarButton(@DrawableRes int imageId, @StringRes int textId, @IdRes int id, View.OnClickListener listener) {
        if (mToolbar == null) {
            return null;
        }
        // Each call inflates a new toolbar_control view; the text label is shown only when textId
        // > 0, so 0 gives an icon-only button, and null is returned when there is no
        // CustomToolbar.
        View button = LayoutInflater.from(this).inflate(R.layout.toolbar_control, null);
        ImageView imageView = (ImageView) button.findViewById(R.id.image);
        imageView.setImageResource(imageId);
        if (textId > 0) {
            TextView textView = (TextView) button.findViewById(R.id.text);
            textView.setText(textId);
            textView.setVisibility(View.VISIBLE);
        }
        button.setId(id);
        button.setOnClickListener(listener);
        mToolbar.addButton(button);
        return button;
    }

    public View addToolbarButton(Drawable imageDrawable, CharSequence text, @IdRes int id, View.OnClickListener listener) {
        if (mToolbar == null) {
            return null;
        }
        View button = LayoutInflater.from(this).inflate(R.layout.toolbar_control, null);
        ImageView imageView = (ImageView) button.findViewById(R.id.image);
        imageView.setImageDrawable(imageDrawable);
        // Null or empty text keeps the label hidden, the same as textId 0 in the resource
        // overload.
        if (!TextUtils.isEmpty(text)) {
            TextView textView = (TextView) button.findViewById(R.id.text);
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        button.setId(id);
        button.setOnClickListener(listener);
        mToolbar.addButton(button);
        return button;
    }


    public void setToolbarBackgroundResource(int resourceId) {
        if (mToolbar != null) {
            mToolbar.setBackgroundResource(resourceId);
        }
    }

    /**
     * Window.setStatusBarColor exists from Lollipop (API 21) on; on older versions this method
     * does nothing.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    public void changeButtonEnabledState(int buttonId, boolean isEnabled) {
        if (mToolbar == null) {
            return;
        }
        mToolbar.disableControls(buttonId, isEnabled);
    }

    public void changeButtonDrawableId(int drawableId, int id) {
        if (mToolbar == null) {
            return;
        }
        mToolbar.changeDrawableIfExists(drawableId, id);
    }

    //endregion

    //region ====================== Toolbar
    @Override
    public void setTitle(int titleId) {
        // Unlike setTitle(String), the resource overload sets the title only on mToolbar, not on
        // the support action bar.
        if (getSupportActionBar() == null) {
            return;
        }
        if (mToolbar == null) {
            return;
        }
        mToolbar.setTitle(titleId);
    }

    /**
     * The action bar title is cleared even when mToolbar is null; the CustomToolbar is cleared
     * only when it exists.
     */
    public void setTitle() {
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setTitle("");
        if (mToolbar == null) {
            return;
        }
        mToolbar.setTitle("");
    }


    public void setTitle(@NonNull String title) {
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setTitle(title);
        if (mToolbar == null) {
            return;
        }
        mToolbar.setTitle(title);
    }

    public void setToolbarTextStyle(int style) {
        if (mToolbar == null) {
            return;
        }
        mToolbar.setTextStyle(style);
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (getSupportActionBar() == null) {
            return;
        }
        if (mToolbar == null) {
            return;
        }
        mToolbar.setTitleColor(color);
    }

    public void setSubtitle(int subtitleId) {
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setSubtitle(subtitleId);
        if (mToolbar == null) {
            return;
        }
        mToolbar.setSubtitle(subtitleId);
    }

    public void setSubtitle(@NonNull String subtitle) {
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setSubtitle(subtitle);
        if (mToolbar == null) {
            return;
        }
        mToolbar.setSubtitle(subtitle);
    }

    public void removeControls() {
        if (mToolbar == null) {
            return;
        }
        mToolbar.removeControls();
    }

    public void hideControls(boolean isHidden) {
        if (mToolbar == null) {
            return;
        }
        mToolbar.hideControls(isHidden);

    }
    public void hideControls(List<Integer> ids) {
        if (mToolbar == null) {
            return;
        }
        mToolbar.hideControls(ids);
    }

    /**
     * Only a CustomToolbar is returned; when a plain Toolbar is the action bar, callers get null.
     */
    @Nullable
    public Toolbar getToolbar() {
        if (mToolbar == null) {
            return null;
        }
        return mToolbar;
    }

    public void setNotificationsCount(int count) {
        if (mToolbar == null) {
            return;
        }
        mToolbar.changeNotificationsCount(count);
    }
    //endregion

    //region ====================== Internals
    private void endActionMode() {
        // Nulled after finish so a second onPause does not finish the same mode again.
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }
    //endregion

    //region ====== New Relic
    @Override
    public void _nr_setTrace(Trace trace) {
        try {_nr_trace = trace;} catch (Exception e) {}
    }

    public Trace _nr_trace;

    @Override
    protected void onStart() {
        super.onStart();
        // Called after super.onStart and paired with activityStopped in onStop, so the monitor
        // sees each start and stop of activities built on this base.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
    //endregion
}
