/*
 * Routes app log messages to Crashlytics: log records debug-level lines, while logE records
 * error-level lines and, when Fabric reports it has been initialized, also sends an Answers custom
 * event keyed by the tag. logE drops null messages entirely.
 */
package com.ixletix.android.campus.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

public class CampusLogger {

    private static final boolean sLog = false;
    private static final String TAG = CampusLogger.class.getSimpleName();

    public static void log(String tag, String message) {
        Crashlytics.log(Log.DEBUG, tag, message);
    }

    /*
     * Reports errors to Answers (if Fabric is up) and to Crashlytics
     */
    public static void logE(String tag, String message) {

        if (message != null) {

            // Answers is only called once Fabric is up; the Crashlytics line below is reached
            // either way.
            if (isFabricInitialized()) {
                Answers.getInstance()
                        .logCustom(new CustomEvent(CampusConstants.AnalyticsEvents.LOG_ERROR)
                                .putCustomAttribute(tag, message));
            }

            Crashlytics.log(Log.ERROR, tag, message);
        }

    }

    /*
     * Truncate messages with more than the 100 characters
     */
    private static String truncateLongMessage(String message) {

        if (message != null) {
            // Example: a 150-character message keeps characters 0 to 99, while one of exactly 100
            // is returned unchanged.
            if (message.length() > 100) {
                message = message.substring(0, 100);
            }
        } else {
            message = "";
        }

        return message;

    }

    private static boolean isFabricInitialized() {
        return Fabric.isInitialized();
    }

}
