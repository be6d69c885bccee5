package com.ixletix.android.campus.util.web;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class WebContentUtils {
    private WebContentUtils() {
    }

    /**
     * Util method to get web content type.
     *
     * @param content content html
     * @return format item type: blt, wufoo, flipbook, oyster, video or page
     *
     */
    @NonNull
    public static String getContentTypeFrom(@Nullable String content) {
        // Checks run in this order and the first match wins, so a page mentioning both oyster and
        // .mp4 is typed oyster. Null or empty content counts as a page.
        if (TextUtils.isEmpty(content)) {
            return "page";
        } else if (content.contains("gd") && content.contains("guided-discussion")) {
            return "blt";
        } else if (content.contains("wufoo")
                && content.contains("scripts")
                && content.contains("embed")
                && content.contains("form.js")) {
            return "wufoo";
        } else if (content.contains("flipbook-header")) {
            return "flipbook";
        } else if (content.contains("oyster")) {
            return "oyster";
        }else if(content.contains(".mp4") || content.contains(".webm")){
            return "video";
        } else {
            return "page";
        }
    }

    /**
     * Cut out the query part of the URL
     *
     * @return url without parameters
     */
    public static String getUrlWithoutParams(String url) {
        if (TextUtils.isEmpty(url)) return url;
        if (!url.contains("?")) {
            return url;
        } else {
            // Cuts at the first '?', so a fragment after the query is dropped too.
            return url.substring(0, url.indexOf("?"));
        }
    }

    /**
     * Cut out parameters from url, store them in Map
     *
     * @param url url
     * @return map of obtained params
     */
    public static Map<String, String> parseParametersFrom(String url) {
        Map<String, String> paramsMap = new HashMap<>();
        if (TextUtils.isEmpty(url)) return paramsMap;
        if (!url.contains("?")) return paramsMap;

        // Keys and values are kept as written, without decoding. "a?x=1&y=&z=2=3" gives x=1 and
        // z=2: y has no value and is skipped, and text after a second '=' is lost. A repeated key
        // keeps its last value.
        String params = url.substring(url.indexOf("?") + 1);
        String[] paramsArray = params.split("&");

        for (String param : paramsArray) {
            if (param.contains("=")) {
                String[] splittedParams = param.split("=");
                if (splittedParams.length > 1) {
                    paramsMap.put(splittedParams[0], splittedParams[1]);
                }
            }
        }

        return paramsMap;
    }
}
