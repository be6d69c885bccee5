package com.ixletix.android.campus.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities of the app, so others can tell whether it is on screen. The
 * application registers one instance with registerActivityLifecycleCallbacks.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int sStartedActivities;

    public static boolean isApplicationInForeground() {
        return sStartedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStartedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (sStartedActivities > 0) {
            sStartedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
