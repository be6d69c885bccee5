/*
 * ListFragment base that forwards toolbar work to its host activity when the host is an
 * AbstractToolbarActivity. This covers title, subtitle, text style, buttons, controls and
 * navigation icon, and each call does nothing otherwise. On resume a top-level fragment first
 * resets the toolbar controls, then applies the hide policy given by the two overridable hooks. It
 * also carries New Relic hooks: a trace field set through _nr_setTrace, and start and stop reports
 * to ApplicationStateMonitor.
 */
package com.ixletix.android.campus.ui.base.fragment;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.ixletix.android.campus.ui.base.activity.AbstractToolbarActivity;

import java.util.List;

@Instrumented
public class AbstractToolbarListFragment extends ListFragment implements TraceFieldInterface {

    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nested fragments skip this, so only the outermost fragment drives the toolbar.
        // hideControls is first called with false, then with true or with the subclass's list.
        if (getToolbarActivity() != null && getParentFragment() == null) {
            getToolbarActivity().hideControls(false);

            if (shouldHideAllToolbarButtons()) {
                getToolbarActivity().hideControls(true);
            } else {
                getToolbarActivity().hideControls(shouldHideToolbarButtons());
            }
        }
    }

    @Nullable
    private AbstractToolbarActivity getToolbarActivity() {
        // Returns null when detached or when the host is another activity type; every forwarding
        // method below checks this and returns early.
        if (getActivity() == null || !isAdded()) {
            return null;
        }

        if (!(getActivity() instanceof AbstractToolbarActivity)) {
            return null;
        }

        return (AbstractToolbarActivity) getActivity();
    }

    /**
     * Override to return true to take the hideControls(true) branch in onResume.
     */
    public boolean shouldHideAllToolbarButtons() {
        return false;
    }

    /**
     * Override to give the list passed to hideControls; the default passes null.
     */
    public List<Integer> shouldHideToolbarButtons() {
        return null;
    }

    public void setTitle(@StringRes int title) {
        if (getToolbarActivity() == null) {
            return;
        }

        getToolbarActivity().setTitle(title);
    }

    /**
     * Clears the title by setting an empty string.
     */
    public void setTitle() {
        if (getToolbarActivity() == null) {
            return;
        }

        getToolbarActivity().setTitle("");
    }

    public void setTitle(@NonNull String title) {
        if (getToolbarActivity() == null) {
            return;
        }

        getToolbarActivity().setTitle(title);
    }

    public void setToolbarTextStyle(int style) {
        if (getToolbarActivity() == null) {
            return;
        }

        getToolbarActivity().setToolbarTextStyle(style);
    }

    public void setSubtitle(@StringRes int subtitle) {
        if (getToolbarActivity() == null) {
            return;
        }

        getToolbarActivity().setSubtitle(subtitle);
    }

    public void setSubtitle(@NonNull String subtitle) {
        if (getToolbarActivity() == null) {
            return;
        }

        getToolbarActivity().setSubtitle(subtitle);
    }

    public void addToolbarButton(@NonNull View v) {
        if (getToolbarActivity() == null) {
            return;
        }

        getToolbarActivity().addToolbarButton(v);
    }

    /**
     * A description id of 0 is passed through to the activity as the default.
     */
    public View addToolbarButton(@DrawableRes int drawableId) {
        return addToolbarButton(drawableId, 0);
    }

    public View addToolbarButton(@DrawableRes int drawableId, @StringRes int descriptionId) {
        return addToolbarButton(drawableId, descriptionId, 0);
    }

    /**
     * Returns null when there is no toolbar host, so callers must check the result.
     */
    public View addToolbarButton(@DrawableRes int drawableId, @StringRes int descriptionId, @IdRes int viewId) {
        if (getToolbarActivity() == null) {
            return null;
        }

        return getToolbarActivity().addToolbarButton(drawableId, descriptionId, viewId);
    }

    public void removeControls() {
        if (getToolbarActivity() == null) {
            return;
        }

        getToolbarActivity().removeControls();
    }

    public void setNavigationIcon(@DrawableRes int icon) {
        if (getToolbarActivity() == null) {
            return;
        }

        getToolbarActivity().setNavigationIcon(icon);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart and onStop reports activityStarted and activityStopped in pairs.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
