/*
 * Keeps the cookies in an in-memory java.net store and mirrors them as a JSON array in private
 * shared preferences. The constructor replays the stored array into memory. After that, reads go
 * to memory only, while add, remove and removeAll change memory and then rewrite the whole array
 * through save. Matching cookies to URIs is left entirely to the inner store.
 */
package com.ixletix.android.campus.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixletix.android.campus.util.CampusLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * CookieStore kept in shared preferences, so the server session survives app restarts. Every
 * instance reads the stored cookies when created and writes them back on each change.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String TAG = PersistentCookieStore.class.getSimpleName();
    private static final String PREFS_NAME = "CookiePrefsFile";
    private static final String KEY_COOKIES = "cookies";

    private final SharedPreferences mPreferences;
    /**
     * The default store of a fresh CookieManager does the URI, domain and path matching; this
     * class only adds persistence around it.
     */
    private final CookieStore mStore = new CookieManager().getCookieStore();

    public PersistentCookieStore(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            // The "[]" default makes a first start load nothing.
            JSONArray cookies = new JSONArray(mPreferences.getString(KEY_COOKIES, "[]"));
            for (int i = 0; i < cookies.length(); i++) {
                JSONObject json = cookies.getJSONObject(i);
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                // A missing max_age gives -1, which HttpCookie treats as a session cookie. A
                // stored age counts again from the moment the cookie is rebuilt here.
                cookie.setMaxAge(json.optLong("max_age", -1));
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setVersion(json.optInt("version"));
                // A null URI stores the cookie without tying it to a URI, so later lookups find it
                // by its domain.
                mStore.add(null, cookie);
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop there. Cookies read before it stay loaded, and the
            // next save overwrites the preference with only what is in memory.
            CampusLogger.logE(TAG, e.toString());
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // Writers are synchronized so each save works on the store after exactly one change; the
        // read methods are not synchronized.
        mStore.add(uri, cookie);
        save();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = mStore.remove(uri, cookie);
        save();
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean removed = mStore.removeAll();
        save();
        return removed;
    }

    /**
     * Rewrites the full list on every change. A null domain or path is left out of the JSON by put
     * and comes back as null through optString.
     */
    private void save() {
        JSONArray cookies = new JSONArray();
        try {
            for (HttpCookie cookie : mStore.getCookies()) {
                cookies.put(new JSONObject()
                        .put("name", cookie.getName())
                        .put("value", cookie.getValue())
                        .put("domain", cookie.getDomain())
                        .put("path", cookie.getPath())
                        .put("max_age", cookie.getMaxAge())
                        .put("secure", cookie.getSecure())
                        .put("version", cookie.getVersion()));
            }
        } catch (JSONException e) {
            CampusLogger.logE(TAG, e.toString());
        }
        // apply writes to disk in the background; the in-memory preferences already hold the new
        // value when this returns.
        mPreferences.edit().putString(KEY_COOKIES, cookies.toString()).apply();
    }
}
