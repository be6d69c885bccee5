package com.ixletix.android.campus.util.web;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FileDownloadHandler;

import java.util.Map;

/**
 * Course content WebClient specific logic implementation class
 */

public class CourseContentWebClient extends WebViewClient {

    private static final int MAX_LOADING_TIMEOUT_SEC = 15;
    /**
     * True from arming the fallback until a prepare task runs; it stops repeated onPageFinished
     * calls from re-arming, and tells onLoadResource that timers are active.
     */
    private boolean mTaskLaunched;
    private Handler mGlobalHandler;
    private Runnable mMaxLoadingTimeoutTask;
    private Runnable mLastUpdateWatcherTask;
    private CourseContentWebClientCallback mCallback;
    private boolean mShouldDelayPageDisplay = true;

    public interface CourseContentWebClientCallback {
        void onPagePrepared();

        void onPresentationMode(boolean isEnabled, Map<String, String> params);

        void onScreenOrientationChange(ScreenOrientation orientation, Map<String, String> params);

        void onCameraButtonPressed(Map<String, String> parameters);
    }

    public enum ScreenOrientation {
        landscape,
        portrait
    }

    public CourseContentWebClient(CourseContentWebClientCallback callback) {
        this(callback, true);
    }

    public CourseContentWebClient(CourseContentWebClientCallback callback, boolean shouldDelayPageDisplay) {
        super();
        mCallback = callback;
        mGlobalHandler = new Handler();
        // Two separate Runnable instances do the same work, so removeCallbacks can cancel each
        // timer on its own.
        mMaxLoadingTimeoutTask = getPagePrepareTask();
        mLastUpdateWatcherTask = getPagePrepareTask();
        mShouldDelayPageDisplay = shouldDelayPageDisplay;
    }

    private Runnable getPagePrepareTask() {
        return () -> {
            // Stop both pending tasks as the page is considered prepared
            mGlobalHandler.removeCallbacks(mMaxLoadingTimeoutTask);
            mGlobalHandler.removeCallbacks(mLastUpdateWatcherTask);
            mCallback.onPagePrepared();
            // Clearing the flag lets a later onPageFinished, for example for a new page, arm the
            // timers again.
            mTaskLaunched = false;
        };
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        CampusLogger.log("info", "onPageStarted");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CampusLogger.log("info", "onPageFinished");

        if (!mTaskLaunched && mShouldDelayPageDisplay) {
            // Report the page as prepared after 15 seconds at most
            mTaskLaunched = true;
            mGlobalHandler.postDelayed(mMaxLoadingTimeoutTask, 1000 * MAX_LOADING_TIMEOUT_SEC);
        } else if (!mShouldDelayPageDisplay){
            mCallback.onPagePrepared();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        CampusLogger.log("info", "onLoadResource: " + url);

        // If the maximal timeout task was launched, make it wait again further
        if (mTaskLaunched && mShouldDelayPageDisplay) {
            mGlobalHandler.removeCallbacks(mLastUpdateWatcherTask);
            // Each load pushes the quiet-period report to 4 seconds after itself, so loads at 1s
            // and 3s after arming move it to 7s. The 15 second fallback still caps the wait.
            mGlobalHandler.postDelayed(mLastUpdateWatcherTask, 1000 * 4);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
        final String urlWithoutParameters = WebContentUtils.getUrlWithoutParams(urlNewString);
        final Map<String, String> params = WebContentUtils.parseParametersFrom(urlNewString);
        // Cases compare the URL returned by WebContentUtils.getUrlWithoutParams, while the
        // separately parsed parameters go to the callback.
        switch (urlWithoutParameters) {
            case "call://enterPresentationMode":
                mCallback.onPresentationMode(true, params);
                return true;
            case "call://exitPresentationMode":
                mCallback.onPresentationMode(false, params);
                return true;
            case "call://changeOrientation/landscape":
                mCallback.onScreenOrientationChange(ScreenOrientation.landscape, params);
                return true;
            case "call://changeOrientation/portrait":
                mCallback.onScreenOrientationChange(ScreenOrientation.portrait, params);
                return true;
            case "call://cameraClickedButtonPressed":
                mCallback.onCameraButtonPressed(params);
                return true;
            default: {
                // Any other URL is offered to a download handler, and the method returns true
                // whether or not the handler resolves it.
                FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, view.getContext(), urlNewString);
                if (fileDownloadHandler.canResolveFileUrl()) {
                    fileDownloadHandler.load();
                }
            }
        }
        return true;
    }
}
