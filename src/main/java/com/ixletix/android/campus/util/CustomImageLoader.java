/*
 * A Volley image loader bound to one ImageView that sends a fixed Referer header with every image
 * request it builds. The get overloads without a size and with a scale type drop the caller's
 * listener and use an inner listener that puts the bitmap into the bound view and then reports to
 * an optional callback. The overload with only a size passes the caller's listener on unchanged.
 * On a failed request with a poster given, a KalturaImage view is shown that poster instead.
 */
package com.ixletix.android.campus.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

public class CustomImageLoader extends ImageLoader {

    public interface OnCustomImageLoaderListener {

        void onResult(Bitmap bitmap, boolean isDefaultImageLoaded);
    }

    private ImageView view;

    /**
     * Stays null with the four-argument constructor, so errors there fall back to the error
     * resource id.
     */
    private String poster;
    private String referer;
    private OnCustomImageLoaderListener mOnCustomImageLoaderListener;

    public CustomImageLoader(RequestQueue queue, ImageCache imageCache, ImageView view, String referer) {
        super(queue, imageCache);
        this.view = view;
        this.referer = referer;
    }

    public CustomImageLoader(RequestQueue queue, ImageCache imageCache, ImageView view, String poster, String referer) {
        super(queue, imageCache);

        this.poster = poster;
        this.view = view;
        this.referer = referer;
    }

    /**
     * The current listener is copied into each CustomImageListener when it is created, so set it
     * before calling get; a later change does not reach requests already started.
     */
    public void setOnCustomImageLoaderListener(OnCustomImageLoaderListener onCustomImageLoaderListener) {
        mOnCustomImageLoaderListener = onCustomImageLoaderListener;
    }

    private CustomImageListener getCustomImageListener(ImageView imageView, int defaultImageId, int errorImageId) {
        return new CustomImageListener(imageView, defaultImageId, errorImageId, mOnCustomImageLoaderListener);
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener imageListener) {
        // The imageListener argument is ignored; results go to the bound view, with 0 as both the
        // default and error resource ids.
        return super.get(requestUrl, getCustomImageListener(view, 0, 0));
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight) {
        return super.get(requestUrl, imageListener, maxWidth, maxHeight);
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        return super.get(
                requestUrl, getCustomImageListener(view, 0, 0), maxWidth, maxHeight, scaleType);
    }

    @Override
    protected Request<Bitmap> makeImageRequest(final String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
        // Results return through onGetImageSuccess and onGetImageError under cacheKey so the base
        // loader can cache and dispatch them; RGB_565 decodes with two bytes per pixel and no
        // alpha channel.
        return new ImageRequest(requestUrl,
                response -> onGetImageSuccess(cacheKey, response),
                maxWidth, maxHeight,
                scaleType,
                Bitmap.Config.RGB_565,
                error -> onGetImageError(cacheKey, error)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", referer);
                return headers;
            }
        };
    }

    /**
     * Non-static so onErrorResponse can read the outer poster field.
     */
    private class CustomImageListener implements ImageListener {
        private ImageView view;
        private int defaultImageResId;
        private int errorImageResId;
        private OnCustomImageLoaderListener mOnCustomImageLoaderListener;

        CustomImageListener(ImageView imageView, int defaultImageId, int errorImageId, OnCustomImageLoaderListener onCustomImageLoaderListener) {
            defaultImageResId = defaultImageId;
            errorImageResId = errorImageId;
            view = imageView;
            mOnCustomImageLoaderListener = onCustomImageLoaderListener;
        }

        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
            // A loaded bitmap is reported with true as the flag; with the zero default id this
            // loader passes, a null bitmap sets nothing and fires no callback.
            if (response.getBitmap() != null) {
                view.setImageBitmap(response.getBitmap());
                if (mOnCustomImageLoaderListener != null) {
                    mOnCustomImageLoaderListener.onResult(response.getBitmap(), true);
                }
            } else if (defaultImageResId != 0) {
                view.setImageResource(defaultImageResId);
                if (mOnCustomImageLoaderListener != null) {
                    mOnCustomImageLoaderListener.onResult(null, false);
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            // The poster takes precedence; a plain ImageView or an empty poster falls back to the
            // error id, which is 0 here, so nothing is set.
            if (!TextUtils.isEmpty(poster) && view instanceof KalturaImage) {
                ((KalturaImage)view).setDrawable(poster);
            } else if (errorImageResId != 0) {
                view.setImageResource(errorImageResId);
            }

            // Unlike onResponse, every error reaches the callback, with a null bitmap and false.
            if (mOnCustomImageLoaderListener != null) {
                mOnCustomImageLoaderListener.onResult(null, false);
            }
        }
    }
}
