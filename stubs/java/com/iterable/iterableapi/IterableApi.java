// Stand-in for the Iterable SDK's IterableApi (com.iterable.iterableapi, not served by any registry):
// one shared instance that keeps the account, the registered device token and the push state in memory.
package com.iterable.iterableapi;

import android.content.Context;

public class IterableApi {

    private static final IterableApi sInstance = new IterableApi();

    private String mApiKey;
    private String mEmail;
    private String mApplicationName;
    private String mToken;
    private boolean mPushEnabled;

    public static IterableApi sharedInstanceWithApiKey(Context context, String apiKey, String email, boolean debugMode) {
        synchronized (sInstance) {
            sInstance.mApiKey = apiKey;
            sInstance.mEmail = email;
        }
        return sInstance;
    }

    public synchronized void registerDeviceToken(String applicationName, String token) {
        mApplicationName = applicationName;
        mToken = token;
        mPushEnabled = true;
    }

    public synchronized void disablePush(String iterableAppId, String gcmProjectNumber) {
        mPushEnabled = false;
    }
}
