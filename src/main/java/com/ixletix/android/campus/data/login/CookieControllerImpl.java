/*
 * Lazily creates one PersistentCookieStore and, at that moment, installs a CookieManager over it
 * as the process-wide default CookieHandler. From then on, HTTP connections that consult the
 * default handler send and keep the stored cookies. The two async methods do their store work on a
 * new thread, then post the callback to the main looper. addSessionCookie works on the calling
 * thread.
 */
package com.ixletix.android.campus.data.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixletix.android.campus.domain.CookieController;
import com.ixletix.android.campus.network.PersistentCookieStore;
import com.ixletix.android.campus.util.CampusLogger;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;

/**
 * Installs a CookieManager over the PersistentCookieStore as the process-wide CookieHandler, so
 * every HttpURLConnection (and so every Volley request) sends and keeps the server's cookies.
 * Callbacks run on the main thread.
 */
public class CookieControllerImpl implements CookieController {

    private static final String TAG = CookieControllerImpl.class.getSimpleName();

    private final Context mContext;
    /**
     * Bound to the main looper, so onCompleted runs on the UI thread whatever thread finished the
     * work.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private PersistentCookieStore mCookieStore;

    public CookieControllerImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void setCookieAsync(Callback callback) {
        // Only forces the store and handler into existence. Calling this first means the store is
        // built off the main thread.
        new Thread(() -> {
            getCookieStore();
            mMainHandler.post(callback::onCompleted);
        }).start();
    }

    @Override
    public void clearCookieAsync(Callback callback) {
        // The store is created first if needed, so clearing also installs the handler.
        new Thread(() -> {
            getCookieStore().removeAll();
            mMainHandler.post(callback::onCompleted);
        }).start();
    }

    @Override
    public void addSessionCookie(HttpCookie sessionCookie) {
        // A cookie with no path is given "/", so the store matches it for every path on its
        // domain.
        if (sessionCookie.getPath() == null) {
            sessionCookie.setPath("/");
        }
        getCookieStore().add(URI.create("http://" + sessionCookie.getDomain() + "/"), sessionCookie);
        CampusLogger.log(TAG, "session cookie stored for " + sessionCookie.getDomain());
    }

    /**
     * Synchronized, so two threads racing on the first call still build only one store and set the
     * default handler once.
     */
    private synchronized PersistentCookieStore getCookieStore() {
        if (mCookieStore == null) {
            mCookieStore = new PersistentCookieStore(mContext);
            CookieHandler.setDefault(new CookieManager(mCookieStore, CookiePolicy.ACCEPT_ALL));
        }
        return mCookieStore;
    }
}
