// Stand-in for Crashlytics (com.crashlytics.android, not served by any registry): keeps the log lines
// and the user id in memory and echoes each line to logcat.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final int MAX_LINES = 500;
    private static final List<String> sLines = new ArrayList<>();
    private static volatile String sUserIdentifier;

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
        synchronized (sLines) {
            if (sLines.size() == MAX_LINES) {
                sLines.remove(0);
            }
            sLines.add(priority + " " + tag + ": " + msg);
        }
    }

    public static void setUserIdentifier(String identifier) {
        sUserIdentifier = identifier;
    }
}
