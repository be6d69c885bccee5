/*
 * Turns incoming GCM push messages into either in-app updates or system notifications.
 * onMessageReceived branches on the "body" key. A non-empty body is a placement message: in the
 * foreground it updates static fields on NotificationsFragment and posts a
 * NotificationsChangedEvent, and in the background it becomes a system notification. Any other
 * payload uses "message" and "event_id" and always becomes a notification. sendNotification is
 * static and needs only a Context; a tap on its notification opens HomeActivity with the event id
 * as an extra.
 */
package com.ixletix.android.campus.util.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.NotificationsChangedEvent;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.fragment.notifications.NotificationsFragment;
import com.ixletix.android.campus.util.ActivityLifecycleHandler;
import com.ixletix.android.campus.util.CampusLogger;

import de.greenrobot.event.EventBus;

public class CampusGcmListenerService extends GcmListenerService {

    private static final String TAG = CampusGcmListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // Defaulting to "" keeps the isEmpty check from failing when the key is absent, so a
        // payload without "body" falls to the generic branch.
        String placement_message = data.getString("body", "");


        if (!placement_message.isEmpty()) {
            // In the foreground no system notification is shown: the fragment's static count and
            // text are changed, and subscribers to NotificationsChangedEvent read them to refresh.
            if(ActivityLifecycleHandler.isApplicationInForeground()){
                NotificationsFragment.placementNotificationCount++;
                NotificationsFragment.placementNotificationText = placement_message;
                EventBus.getDefault().post(new NotificationsChangedEvent());
            }else {
                // The literal "placement" travels as the push_event_id extra instead of an event
                // id.
                sendNotification(this, placement_message, "placement");

                CampusLogger.log(TAG, placement_message);
            }
        } else {
            String message = data.getString("message");
            // A missing event_id becomes "-1", so the extra is never null on this path, while
            // message itself is null when its key is absent.
            String eventId = data.getString("event_id", "-1");

            CampusLogger.log(TAG, message);
            CampusLogger.log(TAG, String.valueOf(eventId));

            sendNotification(this, message, eventId);
        }
    }


    public static void sendNotification(Context context, String messageBody, String eventId) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("push_event_id", eventId);
        // CLEAR_TOP finishes any activities above an existing HomeActivity instead of stacking
        // another copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and notification id 0 are fixed, so every new notification replaces the
        // one before it. FLAG_UPDATE_CURRENT gives it this push's extras; FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        String appName = context.getString(R.string.app_name);


        // The builder is given the "default" channel id, and auto-cancel removes the notification
        // once it is tapped.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "default")
                        .setSmallIcon(R.drawable.icon_notifications)
                        .setContentTitle(appName)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        // getSystemService can return null, in which case nothing is shown and no error is raised.
        if (notificationManager != null) {
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
