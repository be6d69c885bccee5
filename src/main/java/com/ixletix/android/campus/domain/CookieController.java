/*
 * Sets or clears cookies asynchronously and signals completion through Callback. It also adds a
 * session HttpCookie.
 */
package com.ixletix.android.campus.domain;

import java.net.HttpCookie;

public interface CookieController {

    void setCookieAsync(Callback callback);

    void clearCookieAsync(Callback callback);

    void addSessionCookie(HttpCookie sessionCookie);

    interface Callback{
        void onCompleted();
    }
}
