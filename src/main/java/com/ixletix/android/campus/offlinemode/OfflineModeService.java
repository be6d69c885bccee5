/*
 * Keeps a foreground notification up while OfflineMode has a current module, and stops the service
 * once it has none. OfflineMode reports module state changes and download percents through the
 * observer and progress listener. Module changes rewrite the title and text, and percents fill a
 * determinate bar. Connectivity arrives from an EventBus ConnectionStateChangeEvent and, from
 * Lollipop on, a ConnectivityManager network callback. Both flip isOnline and let
 * processingOfOnlineOpportunities switch between an indeterminate bar while offline and the last
 * known percent once back online. Every notification shares one lazily built builder, and all
 * paths respect the isStopped flag.
 */
package com.ixletix.android.campus.offlinemode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.navigation.activity.OfflineModeQueueActivity;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

public class OfflineModeService extends Service implements CallbackService.Callback, OfflineMode.ProgressListener {

    private final static String TAG = OfflineModeService.class.getSimpleName();

    /**
     * Shared by startForeground, every notify call and the cancel in onDestroy, so each update
     * replaces the same notification.
     */
    public final static int NOTIFICATION_ID = 1001;

    private NotificationManager mNotificationManager;

    /**
     * Built once by getNotification and then reused, so a title or text set earlier survives later
     * calls that pass null for them.
     */
    private NotificationCompat.Builder mBuilder;

    private OfflineMode mOfflineMode;

    /**
     * Networkcallback for Android Lollipop.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Whether the device is currently online.
     */
    private boolean isOnline;

    /**
     * Override method for creating the service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mOfflineMode = OfflineMode.getInstance(this);
        mOfflineMode.getCallbackService().addObserver(this);
        mOfflineMode.addProgressListener(this);
        // Passing true sends the first notification through startForeground. If OfflineMode has no
        // current module here, the service stops instead, and isStopped makes the connectivity
        // step below return early.
        updateNotification(true);

        // Seeded before any monitor is registered, so the network callback and onEvent react only
        // to a change from this value.
        isOnline = Utils.isOnline(this);
        processingOfOnlineOpportunities();
        registerConnectivityNetworkMonitor();

        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mOfflineMode.getCallbackService().removeObserver(this);
        mOfflineMode.removeProgressListener(this);

        EventBus.getDefault().unregister(this);

        // The catch covers unregistering a callback that ConnectivityManager never accepted.
        // networkCallback is assigned before registerNetworkCallback runs, so it is set even when
        // registration threw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && networkCallback != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            } catch (IllegalArgumentException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }

        // stopForeground(true) may already have removed the notification; this also clears it when
        // the service is destroyed from outside.
        mNotificationManager.cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public void onOfflineModeStateChanged(OfflineMode.State state) {
        // Each OfflineMode callback ends here, and the current module is read again each time, so
        // an emptied queue is what stops the service.
        updateNotification(false);
    }

    @Override
    public void onOfflineModuleStateChanged(OfflineModule.State state, OfflineModule offlineModule, @Nullable Exception e) {
        updateNotification(false);
    }

    @Override
    public void onOfflineContentRemoved(int courseId, int unitId) {
        updateNotification(false);
    }

    @Override
    public void onGlobalError() {
        updateNotification(false);
    }

    /**
     * Last percent shown in the notification, -1 if none.
     */
    private int mCurrentPercent = -1;

    /**
     * Set once the service has stopped itself.
     */
    private boolean isStopped = false;

    /**
     * Update the notification.
     *
     * @param percent progress percent
     */
    @Override
    public void onProgressChanged(int percent) {
        // After the service stopped itself, a progress update that arrives before onDestroy
        // unregisters the listener must not post the notification again.
        if (isStopped) {
            return;
        }

        updateProgress(percent);
    }

    /**
     * Event when network changes.
     *
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        // The event's content is not read. The state is polled again, and work happens only when
        // it differs from the cached isOnline, so repeated events for the same state do nothing.
        boolean state = Utils.isOnline(this);
        if (state != isOnline) {
            isOnline = state;
            processingOfOnlineOpportunities();
        }
    }

    /**
     * What happens on a state change.
     */
    private void processingOfOnlineOpportunities() {
        if (isStopped) {
            return;
        }

        if (isOnline) {
            // With -1 no percent has been shown yet, so nothing is redrawn and the current
            // notification stays as it is.
            if (mCurrentPercent != -1) {
                int lastPercent = mCurrentPercent;
                // Clearing mCurrentPercent defeats the equality check in updateProgress, so the
                // same percent is drawn again. Example: at 40, going offline shows the
                // indeterminate bar; back online, this sets -1 and updateProgress(40) paints 40 of
                // 100.
                mCurrentPercent = -1;
                updateProgress(lastPercent);
            }
        } else {
            // Null title and text keep the builder's last module and course titles. Max 100 with
            // indeterminate true shows a moving bar for as long as the device is offline.
            mNotificationManager.notify(NOTIFICATION_ID, getNotification(null, null, 100, 0, true));
        }
    }

    /**
     * Update te progress.
     *
     * @param percent percent for progress
     */
    private void updateProgress(int percent) {
        // Skips the notify when the percent is unchanged. The sentinel -1 never equals a real
        // percent, so the first value always goes through.
        if (percent == mCurrentPercent) {
            return;
        }

        mCurrentPercent = percent;

        mNotificationManager.notify(NOTIFICATION_ID, getNotification(null, null, 100, mCurrentPercent, false));
    }

    /**
     * Shows the current module in the notification, or stops the service when there is none.
     *
     * @param starting whether to start the service in the foreground
     */
    private void updateNotification(boolean starting) {
        if (isStopped) {
            return;
        }

        OfflineModule offlineModule = mOfflineMode.getCurrentModule();

        if (offlineModule == null) {
            // Set before stopping, so every later progress update, module callback or connectivity
            // change returns early instead of posting again.
            isStopped = true;
            // The true argument removes the foreground notification along with the foreground
            // state.
            stopForeground(true);
            stopSelf();
        } else {
            // Max 0 with indeterminate true shows a bar without a percent for the module;
            // mCurrentPercent is left unchanged.
            Notification notification = getNotification(offlineModule.getModuleTitle(), offlineModule.getCourseTitle(), 0, 0, true);
            if (starting) {
                startForeground(NOTIFICATION_ID, notification);
            } else {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * Put together the notification.
     *
     * @param title         title
     * @param contentText   content
     * @param max           maximum count for progress bar
     * @param progress      progress
     * @param indeterminate indeterminate
     * @return Notification
     */
    private Notification getNotification(String title, String contentText, int max, int progress, boolean indeterminate) {
        if (mBuilder == null) {

            Intent resultIntent = new Intent(this, OfflineModeQueueActivity.class);
            // SINGLE_TOP makes a tap reuse a queue activity already on top instead of stacking a
            // second copy.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);

            // The "offline" channel id is passed to the builder.
            mBuilder = new NotificationCompat.Builder(this, "offline")
                    .setSmallIcon(R.drawable.icon_notifications)
                    .setContentIntent(resultPendingIntent);
        }

        if (title != null) {
            mBuilder.setContentTitle(title);
        }

        if (contentText != null) {
            mBuilder.setContentText(contentText);
        }

        // setProgress runs on every call, so each notification replaces the bar shown by the
        // previous one.
        return mBuilder
                .setProgress(max, progress, indeterminate)
                .build();
    }

    /**
     * Register Network Monitor.
     */
    protected void registerConnectivityNetworkMonitor() {
        // Before Lollipop, only the EventBus connectivity event updates isOnline.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        CampusLogger.log(AbstractToolsActivity.class.getSimpleName(), "Registred connectivity receiver");

        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkRequest.Builder builder = new NetworkRequest.Builder();

        // Each callback compares with isOnline first, so another network appearing while already
        // online, or one lost while already offline, triggers nothing.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                if (isOnline) {
                    return;
                }
                isOnline = true;
                processingOfOnlineOpportunities();
            }

            @Override
            public void onLost(Network network) {
                if (!isOnline) {
                    return;
                }
                isOnline = false;
                processingOfOnlineOpportunities();
            }
        };

        // A failed registration is only logged; connectivity changes still reach the service
        // through onEvent.
        if (connectivityManager != null) {
            try {
                connectivityManager.registerNetworkCallback(
                        builder.build(),
                        networkCallback);
            } catch (IllegalArgumentException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }
    }
}
