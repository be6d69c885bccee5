package com.ixletix.android.campus;

import android.app.Application;
import android.content.Context;

import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.util.ActivityLifecycleHandler;
import com.ixletix.android.campus.util.FontsOverride;
import com.ixletix.android.campus.util.NotificationHelper;
import com.orm.SugarContext;

/**
 * The application: sets up the database, notification channels, fonts, analytics and the
 * foreground tracking. Offline downloads and pending sync requests resume only when a stored
 * session exists, since both talk to the server as the user.
 */
public class CampusApplication extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();

        SugarContext.init(this);
        NotificationHelper.getInstance().createChannels(this);
        FontsOverride.setDefaultFont(this, "DEFAULT", "proxima_nova_regular.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "proxima_nova_regular.ttf");
        FontsOverride.setDefaultFont(this, "DEFAULT_BOLD", "proxima_nova_bold.ttf");
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
        AnalyticsManager.init(this);

        if (CampusConfig.getInstance(this).getSession() != null) {
            OfflineMode offlineMode = OfflineMode.getInstance(this);
            offlineMode.start();
            offlineMode.synchronizeContent();
        }
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }
}
