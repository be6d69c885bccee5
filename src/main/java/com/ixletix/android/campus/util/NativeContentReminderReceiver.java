/*
 * Shows a reminder notification when its broadcast arrives: the course name from COURSE_NAME_EXTRA
 * goes into the text, and a tap opens the app's launch activity. Every reminder reuses the same
 * id, so a new one replaces the previous one instead of stacking.
 */
package com.ixletix.android.campus.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ixletix.android.campus.R;

/**
 * Receives the "<package>.action.DISPLAY_NOTIFICATION" alarm set when lesson answers are saved
 * offline, and reminds the user to submit them for the course in COURSE_NAME_EXTRA. A tap opens
 * the app.
 */
public class NativeContentReminderReceiver extends BroadcastReceiver {

    /**
     * Serves both as the notification id and as the pending intent's request code.
     */
    private static final int NOTIFICATION_ID = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        String courseName = intent.getStringExtra("COURSE_NAME_EXTRA");
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent the reminder still shows, but a tap only dismisses it;
        // FLAG_UPDATE_CURRENT refreshes a pending intent already held under this request code.
        PendingIntent contentIntent = launchIntent == null ? null
                : PendingIntent.getActivity(context, NOTIFICATION_ID, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A missing course name fills the text with an empty string rather than the word "null".
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_DEFAULT)
                .setSmallIcon(R.drawable.icon_notifications)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.native_content_saved_reminder, courseName == null ? "" : courseName))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the system returns no notification service, the reminder is silently skipped.
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
