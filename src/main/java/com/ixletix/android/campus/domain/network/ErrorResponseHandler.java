/*
 * Receives a Volley error together with the JsonObjectRequest that produced it.
 */
package com.ixletix.android.campus.domain.network;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.network.json.JsonObjectRequest;

public interface ErrorResponseHandler {
    void handleError(VolleyError error, JsonObjectRequest<?> request);
}
