/*
 * Collects request parameters into a string map through a chained builder, then hands them out
 * either as the map itself or as a query string. Each add method writes into one map owned by the
 * builder's hidden instance, so build() and getParamsAs() both read the same entries, and a later
 * add also changes what an earlier build() returned.
 */
package com.ixletix.android.campus.network.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixletix.android.campus.CampusConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class VolleyParams {

    private Map<String, String> mParameters;

    private VolleyParams() {
        mParameters = new HashMap<>();
    }

    public static class Builder {
        private VolleyParams mVolleyParams;

        public Builder() {
            mVolleyParams = new VolleyParams();
        }

        public Builder addParam(String key, String value) {
            mVolleyParams.mParameters.put(key, value);
            return this;
        }

        public Builder addParams(@NonNull Map<String, String> params) {
            mVolleyParams.mParameters.putAll(params);
            return this;
        }

        /**
         * Skips both null and empty strings, since TextUtils.isEmpty is true for either.
         */
        public Builder addIfNotNull(String key, String value) {
            if (!TextUtils.isEmpty(value))
                mVolleyParams.mParameters.put(key, value);
            return this;
        }

        public Builder addCastParam(String key, Object value) {
            mVolleyParams.mParameters.put(key, String.valueOf(value));
            return this;
        }

        public Builder addUserId(Context context) {
            mVolleyParams.mParameters.put("userid",  CampusConfig.getInstance(context).getUserIdString());
            return this;
        }

        /**
         * Stores the value as a JSON string with null fields left out; if serialization throws,
         * the trace is printed and the key is simply not added.
         */
        public Builder addJsonObject(String key, Object value) {
            try{
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                mVolleyParams.mParameters.put(key, objectMapper.writeValueAsString(value));
            } catch(Throwable pException) {
                pException.printStackTrace();
            }
            return this;
        }

        public Map<String, String> build() {
            return mVolleyParams.mParameters;
        }

        /**
         * Builds '?k=v&k=v' in the map's iteration order and leaves out entries with null values;
         * e.g. {q=a b} encoded gives '?q=a+b', and an empty map gives an empty string.
         */
        public String getParamsAs(boolean pEncoded) {
            StringBuilder result = new StringBuilder();
            try {
                for (Map.Entry<String, String> parameter : mVolleyParams.mParameters.entrySet()) {
                    if (parameter.getValue() != null) {
                        result.append(result.length() == 0 ? '?' : '&');
                        result.append((!pEncoded) ? parameter.getKey() : URLEncoder.encode(parameter.getKey(), "UTF-8"));
                        result.append('=');
                        result.append((!pEncoded) ? parameter.getValue() : URLEncoder.encode(parameter.getValue(), "UTF-8"));
                    }
                }
                return result.toString();
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required on every Java platform, so this path is not expected
                // to run.
                throw new RuntimeException("Encoding not supported: UTF-8", e);
            }
        }
    }

}
