/*
 * Turns a Volley NetworkResponse into its JSON text, or into a Response typed by a Jackson
 * TypeReference.
 */
package com.ixletix.android.campus.domain.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.fasterxml.jackson.core.type.TypeReference;

public interface ResponseParser {
    String getJson(NetworkResponse networkResponse);
    <T> Response<T> parseResponse(NetworkResponse response, TypeReference<T> typeReference);
}
