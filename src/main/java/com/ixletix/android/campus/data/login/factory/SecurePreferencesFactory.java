/*
 * Holds one SecurePreferences instance, backed by a fixed file name and password, and exposes
 * typed getters and setters for stored user settings. getInstance creates a shared factory on
 * first use and returns that same factory on later calls, whatever context is passed.
 */
package com.ixletix.android.campus.data.login.factory;

import android.content.Context;

import com.securepreferences.SecurePreferences;

/**
 * Factory class that returns object of type {@link SecurePreferences}
 */
public final class SecurePreferencesFactory {

    private static final String FILENAME = "prefs.xml";
    private static final String PASSWORD = "PREFS_PASSWORD_PLACEHOLDER";

    private final Context mContext;
    private SecurePreferences mSecurePreferences;

    private static SecurePreferencesFactory mInstance = null;

    public static SecurePreferencesFactory getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SecurePreferencesFactory(context);
        }
        return mInstance;
    }

    public SecurePreferencesFactory(Context context) {
        // Keeps the application context rather than the caller's, so the shared instance does not
        // hold on to the Activity that created it.
        mContext = context.getApplicationContext();
        mSecurePreferences = getSecurePreferences();
    }

    /**
     * Each call opens a new SecurePreferences object; the accessors below all use the one made in
     * the constructor.
     */
    public SecurePreferences getSecurePreferences() {
        return new SecurePreferences(mContext, PASSWORD, FILENAME);
    }

    private static final String PREF_SPEED_KEY = "video_speed_position";

    public void setVideoSpeedPosition(int position) {
        mSecurePreferences.edit().putInt(PREF_SPEED_KEY, position).apply();
    }

    public int getVideoSpeedPosition() {
        // Returns position 1 when no speed has been stored.
        return mSecurePreferences.getInt(PREF_SPEED_KEY, 1);
    }

    private static final String PREF_USER_EMAIL = "user_email";

    public void setUserEmail(String email) {
        mSecurePreferences.edit().putString(PREF_USER_EMAIL, email).apply();
    }

    public String getUserEmail() {
        return mSecurePreferences.getString(PREF_USER_EMAIL, "");
    }

}
