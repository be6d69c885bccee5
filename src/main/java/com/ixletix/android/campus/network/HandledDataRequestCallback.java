package com.ixletix.android.campus.network;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixletix.android.campus.util.CampusLogger;

/**
 * Volley listener of every JsonObjectRequest: the parsed response goes to onSuccess, errors to
 * onErrorResponse, and a cached copy of a supported response to onCacheResponse before the network
 * answer arrives.
 */
public abstract class HandledDataRequestCallback<T> implements Response.Listener<T>, Response.ErrorListener {

    private static final String TAG = HandledDataRequestCallback.class.getSimpleName();

    public abstract void onSuccess(T result);

    @Override
    public void onResponse(T response) {
        onSuccess(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        CampusLogger.logE(TAG, "request failed: " + error);
    }

    /**
     * Subclasses that show cached data call super, then render the response themselves.
     */
    public void onCacheResponse(@NonNull T response) {
        CampusLogger.log(TAG, "cached response received");
    }
}
