/*
 * Keeps each login item (server configuration, credentials, session and greenlight session) as one
 * JSON string under its own key in the secure preferences that SecurePreferencesFactory supplies.
 * Every getter goes through read, every save through write, and every clear through clear, so all
 * four items follow the same rules. A missing key or JSON that fails to parse reads as null, and
 * saving null removes the key.
 */
package com.ixletix.android.campus.data.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;
import com.ixletix.android.campus.domain.login.LoginDataStorage;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.IOException;

/**
 * Keeps each login item as JSON in the encrypted preferences of SecurePreferencesFactory. A
 * missing or unreadable item reads as null.
 */
public class LoginDataStorageImpl implements LoginDataStorage {

    private static final String TAG = LoginDataStorageImpl.class.getSimpleName();

    /**
     * These strings are the stored keys. Renaming one leaves any value saved under the old name
     * unreachable.
     */
    private static final String KEY_SERVER_CONFIGURATION = "login_server_configuration";
    private static final String KEY_CREDENTIALS = "login_credentials";
    private static final String KEY_SESSION = "login_session";
    private static final String KEY_GREENLIGHT_SESSION = "login_greenlight_session";

    private final SharedPreferences mPreferences;

    public LoginDataStorageImpl(Context context) {
        // Fetched once here. Every read and write of this instance goes to these preferences.
        mPreferences = SecurePreferencesFactory.getInstance(context).getSecurePreferences();
    }

    @Override
    public ServerConfiguration getServerConfiguration() {
        return read(KEY_SERVER_CONFIGURATION, ServerConfiguration.class);
    }

    @Override
    public CredentialsDTO getCredentials() {
        return read(KEY_CREDENTIALS, CredentialsDTO.class);
    }

    @Override
    public LoginResponse getSession() {
        return read(KEY_SESSION, LoginResponse.class);
    }

    @Override
    public GreenlightDTO getGreenLightSession() {
        return read(KEY_GREENLIGHT_SESSION, GreenlightDTO.class);
    }

    @Override
    public void saveConfiguration(ServerConfiguration serverConfiguration) {
        write(KEY_SERVER_CONFIGURATION, serverConfiguration);
    }

    @Override
    public void saveCredentials(CredentialsDTO credentials) {
        write(KEY_CREDENTIALS, credentials);
    }

    @Override
    public void saveSession(LoginResponse sessionResponse) {
        write(KEY_SESSION, sessionResponse);
    }

    @Override
    public void saveGreenLightSession(GreenlightDTO greenlightDTO) {
        write(KEY_GREENLIGHT_SESSION, greenlightDTO);
    }

    @Override
    public void clearServerConfiguration() {
        clear(KEY_SERVER_CONFIGURATION);
    }

    @Override
    public void clearCredentials() {
        clear(KEY_CREDENTIALS);
    }

    @Override
    public void clearSession() {
        clear(KEY_SESSION);
    }

    @Override
    public void clearGreenLightSession() {
        clear(KEY_GREENLIGHT_SESSION);
    }

    /**
     * Returns null both when the key is absent and when parsing fails, so callers cannot tell the
     * two cases apart.
     */
    private <T> T read(String key, Class<T> type) {
        String json = mPreferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return JsonMapper.objectOrThrow(json, type);
        } catch (IOException e) {
            // The log line carries only the key and the exception, never the stored JSON.
            CampusLogger.logE(TAG, "cannot read " + key + ": " + e);
            return null;
        }
    }

    /**
     * A null value removes the key, so a later read returns null and no JSON null is stored.
     */
    private void write(String key, Object value) {
        if (value == null) {
            clear(key);
        } else {
            // commit() writes synchronously, so the value is persisted before this returns, at the
            // cost of blocking the calling thread.
            mPreferences.edit().putString(key, JsonMapper.string(value)).commit();
        }
    }

    /**
     * Removing a key that is not present leaves the preferences unchanged.
     */
    private void clear(String key) {
        mPreferences.edit().remove(key).commit();
    }
}
