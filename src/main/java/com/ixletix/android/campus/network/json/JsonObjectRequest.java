/*
 * Volley request that sends either a raw string body or form-encoded parameters, and turns the
 * reply into T through a pluggable ResponseParser. The nested Builder validates the required
 * collaborators, then picks a constructor depending on whether a body was set. While sending,
 * Volley calls getHeaders and getBody, then parseNetworkResponse, then deliverResponse or
 * deliverError. A successful parse also passes the raw JSON and the parsed result to CacheHelper,
 * and errors go to the ErrorResponseHandler rather than to the callback.
 */
package com.ixletix.android.campus.network.json;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.domain.network.ErrorResponseHandler;
import com.ixletix.android.campus.domain.network.ResponseParser;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.util.CacheHelper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class JsonObjectRequest<T> extends Request<T> {
    private final Response.Listener<T> mListener;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private static final String TAG = "NETWORK";
    private final TypeReference<T> mResponseType;
    private final ResponseParser mResponseParser;
    private final ErrorResponseHandler mErrorResponseHandler;
    private static boolean USE_DEBUG = true;
    /**
     * Non-null only for body-built requests, where it takes precedence over parameters in getBody.
     */
    private String mRequestBody = null;
    private static final String PROTOCOL_CHARSET = "utf-8";

    JsonObjectRequest(int method, String url, Map<String, String> params, Map<String, String> headers, TypeReference<T> responseType, ResponseParser responseParser, ErrorResponseHandler errorResponseHandler, HandledDataRequestCallback<T> listener, boolean shouldCache){
        // The callback doubles as Volley's ErrorListener here, but because deliverError is
        // overridden, this class routes errors to mErrorResponseHandler instead.
        super(method, url, listener);
        this.setShouldCache(shouldCache);
        this.mResponseType = responseType;
        this.mParams = params;
        this.mHeaders = headers;
        this.mListener = listener;
        this.mResponseParser = responseParser;
        this.mErrorResponseHandler = errorResponseHandler;
        CampusLogger.log(TAG, url);
    }

    JsonObjectRequest(int method, String url, Map<String, String> headers, String body, TypeReference<T> responseType, ResponseParser responseParser, ErrorResponseHandler errorResponseHandler, HandledDataRequestCallback<T> listener, boolean shouldCache){
        super(method, url, listener);
        this.setShouldCache(shouldCache);
        this.mResponseType = responseType;
        // mParams is forced to null, so a body-built request never sends parameters and its cache
        // key is the bare URL.
        this.mRequestBody = body;
        this.mListener = listener;
        this.mParams = null;
        this.mHeaders = headers;
        this.mResponseParser = responseParser;
        this.mErrorResponseHandler = errorResponseHandler;
        CampusLogger.log(TAG, url);
    }

    @Override
    protected void deliverResponse(T response) {
        // With no callback, a successful result is silently dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }

    }

    @Override
    public void deliverError(VolleyError error) {
        // The handler receives this request as well as the error. The Builder guarantees the
        // handler is non-null.
        mErrorResponseHandler.handleError(error, this);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Only logs the pairs unencoded, for example {a=1, b=2} logs as "a=1&b=2". The map itself
        // is returned unchanged and may be null.
        if(mParams!=null) {
            StringBuilder allParams = new StringBuilder();
            for(Map.Entry<String, String> entry : mParams.entrySet()){
                allParams.append(allParams.length() > 0 ? "&" : "");
                allParams.append(entry.getKey());
                allParams.append("=");
                allParams.append(entry.getValue());
            }
            CampusLogger.log("Info", "loading params: [" + allParams.toString() + "]");
        }
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Supplied headers replace Volley's defaults entirely rather than merging with them.
        if(mHeaders!=null){
            return mHeaders;
        }
        return super.getHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Without a body, parameters are form-encoded using Volley's getParamsEncoding. A null or
        // empty map produces a null body.
        if (mRequestBody == null) {
            Map<String, String> params = getParams();
            if (params != null && params.size() > 0) {
                return encodeParameters(params, getParamsEncoding());
            }
        } else {
            try {
                return mRequestBody.getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException uee) {
                CampusLogger.logE(TAG, "Unsupported Encoding while trying to get the bytes of %s using %s" + mRequestBody + PROTOCOL_CHARSET);
                return null;
            }
        }
        return null;
    }

    /**
     * URL-encodes each key and value in the map's iteration order. An unsupported encoding becomes
     * an unchecked RuntimeException.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding)  {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                // Every pair is followed by '&', so {q=a b} encodes as "q=a+b&", trailing
                // separator included.
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
       // The parser must return a non-null Response, because isSuccess is called on it directly.
       Response<T> parsedResponse= mResponseParser.parseResponse(response, mResponseType);
       if(parsedResponse.isSuccess()){
           String json = mResponseParser.getJson(response);
           // Caching happens only when the parse succeeded and the raw JSON is non-empty. For
           // example, URL "u" with params {a=1} stores under "u{a=1}".
           if(json!=null&&json.length()>0){
               // Cache key is the URL, followed by params.toString() when params exist.
               CacheHelper.getInstance().storeIfSupported((mParams == null ? getUrl() : getUrl() + mParams.toString()), json, parsedResponse.result);
           }
       }
       return parsedResponse;
    }


    /**
     * Builder class for better object building
     * @param <T> class type that class returns
     */
    public static class Builder<T> {
        /**
         * Defaults to 0, Volley's Method.GET, when setMethod is never called.
         */
        int mMethod;
        String mUrl;
        String mRequestBody;
        Map<String, String> mParams;
        Map<String, String> mHeaders;
        TypeReference<T> mResponseType;
        ResponseParser mResponseParser;
        ErrorResponseHandler mErrorResponseHandler;
        /**
         * False unless setCache is called, so requests are not cached by default.
         */
        boolean mCache;

        protected HandledDataRequestCallback<T> mCallback;

        public Builder setCache(boolean cache){
            this.mCache = cache;
            return this;
        }

        public Builder setMethod(int method){
            this.mMethod = method;
            return this;
        }

        public Builder setUrl(String url){
            this.mUrl = url;
            return this;
        }

        public Builder setRequestBody(String body){
            this.mRequestBody = body;
            return this;
        }

        public Builder setResponseParser(ResponseParser responseParser){
            this.mResponseParser = responseParser;
            return this;
        }

        public Builder setErrorResponseHandler(ErrorResponseHandler errorResponseHandler){
            this.mErrorResponseHandler = errorResponseHandler;
            return this;
        }

        public Builder setResponseType(TypeReference<T> responsetype){
            this.mResponseType = responsetype;
            return this;
        }

        public Builder setCallback(HandledDataRequestCallback<T> callback){
            this.mCallback = callback;
            return this;
        }

        public Builder setParams(Map<String, String> params){
            this.mParams = params;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers){
            this.mHeaders = headers;
            return this;
        }

        /**
         * Validation runs first. A non-null body selects the body constructor, in which case
         * mParams is ignored. The callback may be left null.
         */
        public JsonObjectRequest<T> build(){
            checkParameters();
            if (mRequestBody != null) {
                return new JsonObjectRequest<>(mMethod, mUrl, mHeaders, mRequestBody, mResponseType, mResponseParser, mErrorResponseHandler, mCallback, mCache);
            } else {
                return new JsonObjectRequest<>(mMethod, mUrl, mParams, mHeaders, mResponseType, mResponseParser, mErrorResponseHandler, mCallback, mCache);
            }
        }

        /**
         * URL and response type errors throw IllegalArgumentException, and missing parser or
         * handler errors throw IllegalStateException. Package-private so the subclass builder can
         * reuse it.
         */
        void checkParameters(){
            if(mUrl==null||mUrl.length()==0){
                throw new IllegalArgumentException("Url cannot be null or empty");
            }
            if(mResponseType==null){
                throw new IllegalArgumentException("Response type cannot be null");
            }
            if(mResponseParser==null){
                throw new IllegalStateException("Response parser cannot be null");
            }
            if(mErrorResponseHandler==null){
                throw new IllegalStateException("Error response handler cannot be null");
            }
        }

    }

}
