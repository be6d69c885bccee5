/*
 * Variant of JsonObjectRequest that adds an "Api-key" header to every request. Its Builder only
 * adds the key, then mirrors the parent build() so that both constructor paths carry the key
 * through. All parsing, body, caching and error handling are inherited unchanged.
 */
package com.ixletix.android.campus.network.json;

import com.android.volley.AuthFailureError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.domain.network.ErrorResponseHandler;
import com.ixletix.android.campus.domain.network.ResponseParser;
import com.ixletix.android.campus.network.HandledDataRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class JsonWebAPIObjectRequest<T> extends JsonObjectRequest<T> {

    private String apiKey;

    private JsonWebAPIObjectRequest(int method, String url, Map<String, String> params, Map<String, String> headers, TypeReference<T> responseType, ResponseParser responseParser, ErrorResponseHandler errorResponseHandler, HandledDataRequestCallback<T> listener, boolean shouldCache, String apiKey){
        super(method, url, params, headers, responseType, responseParser, errorResponseHandler, listener, shouldCache);
        this.apiKey= apiKey;
    }

    private JsonWebAPIObjectRequest(int method, String url, Map<String, String> headers, String body, TypeReference<T> responseType, ResponseParser responseParser, ErrorResponseHandler errorResponseHandler, HandledDataRequestCallback<T> listener, boolean shouldCache, String apiKey){
        super(method, url, headers, body, responseType, responseParser, errorResponseHandler, listener, shouldCache);
        this.apiKey= apiKey;
    }
    /**
     * Builds a fresh map so that the parent's header map is never modified.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        Map<String,String> newHeaders= new HashMap<>();
        // Added before the caller's headers, so a caller header with the exact key "Api-key"
        // overrides this value.
        newHeaders.put("Api-key", this.apiKey);
        if(headers!=null){
            newHeaders.putAll(headers);
        }
        return newHeaders;
    }


    public static final class Builder<T> extends JsonObjectRequest.Builder<T> {
        private String apiKey;

        /**
         * Returns the parent builder type, so call this first in a chain. For example, new
         * Builder<T>().setApiKey(k).setUrl(u) compiles, but calling it after setUrl does not.
         */
        public JsonObjectRequest.Builder setApiKey(String apiKey){
            this.apiKey= apiKey;
            return this;
        }

        /**
         * Uses the same checks as the parent; the API key itself is not validated and may be null.
         */
        @Override
        public JsonObjectRequest<T> build(){
            checkParameters();
            if (mRequestBody != null) {
                return new JsonWebAPIObjectRequest<>(mMethod, mUrl, mHeaders, mRequestBody, mResponseType, mResponseParser, mErrorResponseHandler, mCallback, mCache, apiKey);
            } else {
                return new JsonWebAPIObjectRequest<>(mMethod, mUrl, mParams, mHeaders, mResponseType, mResponseParser, mErrorResponseHandler, mCallback, mCache, apiKey);
            }
        }
    }

}
