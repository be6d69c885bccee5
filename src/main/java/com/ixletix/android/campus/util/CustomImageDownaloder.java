/*
 * Lets callers attach HTTP request headers to an image download: when the extra object handed to a
 * load is a Map, each of its entries is set as a request property on the connection the base
 * downloader has already built.
 */
package com.ixletix.android.campus.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * This plugin was implemented to enable sending additional headers to a request
 *
 */
public class CustomImageDownaloder extends BaseImageDownloader {

    public CustomImageDownaloder (Context context) {
        super(context);
    }

    public CustomImageDownaloder (Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected HttpURLConnection createConnection (String url, Object extra) throws IOException {
        HttpURLConnection httpURLConnection = super.createConnection(url, extra);

        // A null extra, or one of any other type, leaves the connection exactly as the base class
        // made it.
        if (extra != null && extra instanceof java.util.Map) {
            java.util.Map<String, String> headers = (java.util.Map<String, String>) extra;
            for (java.util.Map.Entry<String, String> header : headers.entrySet()) {
                httpURLConnection.setRequestProperty(header.getKey(), header.getValue());
            }
        }

        return httpURLConnection;
    }
}
