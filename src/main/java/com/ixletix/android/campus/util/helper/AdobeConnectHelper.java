package com.ixletix.android.campus.util.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.koushikdutta.ion.Ion;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.AcpAccountDTO;
import com.ixletix.android.campus.network.util.VolleyParams;
import com.ixletix.android.campus.util.CampusLogger;

import java.net.MalformedURLException;
import java.net.URL;

public class AdobeConnectHelper {
    private static final String TAG = AdobeConnectHelper.class.getSimpleName();

    /**
     * Receives the outcome of join: onSuccess once the launch URL is parsed, and onError with the
     * cause for each failure reported through reportError.
     */
    public interface Callback {
        void onError(Exception e);
        void onSuccess();
    }

    private static final String ADOBE_CONNECT_INTENT_PREFIX = "connectpro://";

    /**
     * Marker searched for in the meeting page; the launch URL is the text from the marker up to
     * the next apostrophe.
     */
    private static final String ADOBE_CONNECTION_URL_PATTERN = "swfUrl";

    private Context mContext;
    private Ion mIonClient;

    private String mMeetingUrl;
    private String mCookie;
    private Callback mCallback;

    /**
     * volatile so that the check in join sees writes made from the Ion callbacks; every write goes
     * through the synchronized setInProgress.
     */
    private volatile boolean mIsInProgress;

    public AdobeConnectHelper(String meetingUrl, Context context, Callback callback) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        mContext = context;
        mMeetingUrl = meetingUrl;
        mCallback = callback;

        mIonClient = Ion.getDefault(mContext);
        // This changes the shared default Ion client, so SPDY stays off for every other user of
        // Ion.getDefault in the process.
        mIonClient.getHttpClient().getSSLSocketMiddleware().setSpdyEnabled(false);

        CampusLogger.log(TAG, "Instance created");
    }

    private synchronized void setInProgress(boolean value) {
        mIsInProgress = value;
    }

    public synchronized void join() {
        CampusLogger.log(TAG, "Requested to join...");
        // A join while a chain is running is ignored, with no callback.
        if (mIsInProgress) {
            return;
        }

        // An empty meeting URL or a null callback is thrown to the caller instead of being
        // reported through the Callback, and the helper stays idle.
        if (TextUtils.isEmpty(mMeetingUrl)) {
            throw new IllegalArgumentException(mContext.getString(R.string.adobe_connect_helper_error_empty_meeting));
        }

        if (mCallback == null) {
            throw new IllegalArgumentException(mContext.getString(R.string.adobe_connect_helper_error_empty_callback));
        }

        if (!checkIfAdobeAppInstalled()) {
            showInstallAdobeDialog();
            // When the app is missing, the install dialog takes the place of the error toast
            // (suppressMessage is true), but onError is still called.
            reportError(true, true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_app_missing)));
            return;
        }

        setInProgress(true);
        login();
    }

    private void login() {
        // Cleared so that a cookie from an earlier join is never reused if this login fails.
        mCookie = null;

        CampusLogger.log(TAG, "Performing login...");

        AcpAccountDTO acpAccountDTO = CampusConfig.getInstance(mContext).getAdobeConnectionData();
        if (acpAccountDTO == null) {
            reportError(true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_empty_data)));
            return;
        }

        VolleyParams.Builder paramsBuilder = new VolleyParams.Builder()
                .addParam("action", "login")
                .addParam("login", acpAccountDTO.acp_username)
                .addParam("password", acpAccountDTO.acp_password)
                .addParam("account-id", acpAccountDTO.acp_accout_id);

        // The credentials travel as query parameters appended to acp_server_url, sent as a plain
        // request that follows redirects.
        String url = acpAccountDTO.acp_server_url + paramsBuilder.getParamsAs(true);

        mIonClient.build(mContext)
                .load(url)
                .followRedirect(true)
                .setLogging(TAG, Log.DEBUG)
                .asString().withResponse()
                .setCallback((e, result) -> {
                    if (e != null) {
                        reportError(true, e);
                        return;
                    }

                    if (result == null || result.getHeaders() == null || result.getHeaders().getHeaders() == null) {
                        reportError(true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_empty_response)));
                        return;
                    }

                    // Only the Set-Cookie value is kept, and obtainDetails sends it back as the
                    // Cookie header, so an empty value ends the chain here.
                    mCookie = result.getHeaders().getHeaders().get("Set-Cookie");
                    if (TextUtils.isEmpty(mCookie)) {
                        reportError(true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_empty_cookie)));
                        return;
                    }

                    CampusLogger.log(TAG, "Login completed");
                    // The second request starts inside this callback, so it runs only after a
                    // successful login.
                    obtainDetails();
                });
    }

    private void obtainDetails() {
        CampusLogger.log(TAG, "Obtaining details...");

        AcpAccountDTO acpAccountDTO = CampusConfig.getInstance(mContext).getAdobeConnectionData();
        if (acpAccountDTO == null) {
            reportError(true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_empty_data)));
            return;
        }

        String url = mMeetingUrl;
        if (url.contains("connectpro://")) {
            url = url.replace("connectpro://", "https://");
        } else {
            try {
                URL apiUrl = new URL(acpAccountDTO.acp_server_url);
                String host = apiUrl.getHost();
                url = "https://" + host + "/" + mMeetingUrl;
            } catch (MalformedURLException e) {
                ThrowableExtension.printStackTrace(e);
                reportError(true, e);
                return;
            }
        }

        mIonClient.build(mContext)
                .load(url)
                .followRedirect(true)
                .setLogging(TAG, Log.DEBUG)
                .addHeader("Cookie", mCookie)
                .asString().withResponse()
                .setCallback((e, result) -> {
                    if (e != null) {
                        reportError(true, e);
                        return;
                    }

                    // An empty body counts as a failure, since parseResponse needs the page text.
                    if (result == null || TextUtils.isEmpty(result.getResult())) {
                        reportError(true, new IllegalStateException(mContext.getString(R.string.adobe_connect_helper_error_empty_response)));
                        return;
                    }

                    parseResponse(result.getResult());
                });
    }

    private void parseResponse(String response) {
        CampusLogger.log(TAG, "Parsing response...");

        // A missing marker, or a missing apostrophe after it, ends the chain with an
        // IllegalStateException that carries no message.
        if (!response.contains(ADOBE_CONNECTION_URL_PATTERN)) {
            reportError(true, new IllegalStateException());
            return;
        }

        String sub = response.substring(response.indexOf(ADOBE_CONNECTION_URL_PATTERN));
        if (!sub.contains("'")) {
            reportError(true, new IllegalStateException());
            return;
        }

        sub = ADOBE_CONNECT_INTENT_PREFIX + Uri.encode(sub.substring(0, sub.indexOf("'")));

        CampusLogger.log(TAG, "Parsed url: " + sub);
        if (mCallback != null) {
            // onSuccess fires before the activity is started, so an ActivityNotFoundException
            // below also produces onError for the same join.
            mCallback.onSuccess();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sub));
        // NEW_TASK is needed because mContext may be a non-activity context, from which the
        // platform refuses to start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            reportError(true, e);
            return;
        }

        // Cleared here only on success; every failure path clears it through reportError with
        // reset true.
        setInProgress(false);
        CampusLogger.log(TAG, "Done");
    }

    private void reportError(boolean reset, Exception e) {
        reportError(reset, false, e);
    }

    /**
     * reset clears mIsInProgress so that join can be called again, and suppressMessage skips the
     * toast while still calling onError.
     */
    private void reportError(boolean reset, boolean suppressMessage, Exception e) {
        CampusLogger.logE(TAG, "Joining error... Url: " + mMeetingUrl);
        if (e != null) {
            ThrowableExtension.printStackTrace(e);
        }

        if (reset) {
            setInProgress(false);
        }

        if (mCallback != null) {
            mCallback.onError(e);
        }

        if (mContext != null && !suppressMessage) {
            Toast.makeText(mContext.getApplicationContext(), "There was an error joining the Live Session. Please try again later", Toast.LENGTH_LONG).show();
        }
    }

    private boolean checkIfAdobeAppInstalled() {
        PackageManager pm = mContext.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that is
            // the only signal used here.
            pm.getPackageInfo("air.com.adobe.connectpro", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    private void showInstallAdobeDialog() {

        new MaterialDialog.Builder(mContext)
                .title(R.string.adobe_connect_helper_install_app_title)
                .content(R.string.adobe_connect_helper_install_app_msg)
                .positiveText(R.string.adobe_connect_helper_install_app_confirm)
                .negativeText(R.string.adobe_connect_helper_install_app_cancel)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    try {
                        // Tries the store app through the market scheme; if no app handles it, the
                        // same listing opens over https instead.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=air.com.adobe.connectpro")));
                    } catch (ActivityNotFoundException e) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=air.com.adobe.connectpro")));
                    }
                })
                .show();
    }
}
