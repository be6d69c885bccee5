/*
 * An AsyncTask that uploads one media file to the session's media upload url. doInBackground
 * resolves the uri to a file, builds a multipart form (channel, service, media type, file, name),
 * posts it with the session key and reads an id from the JSON answer. onPostExecute then passes
 * that id, or the failure, to the callback on the main thread. A null result stands for every
 * failure: no session, no file, an error status or an unreadable answer. setCallback must be
 * called before the task finishes; otherwise the result is dropped.
 */
package com.ixletix.android.campus.util.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one media file as a multipart form to the session's media upload url and reports the
 * uploaded media's id, which later PubNub encoding messages refer to.
 */
public class FileUploadTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = FileUploadTask.class.getSimpleName();

    private final String mUri;
    private final String mMediaType;
    private final Context mContext;
    private FileUploadCallback mCallback;

    /**
     * @param uri       content://, file:// uri or path of the file
     * @param mediaType "image" or "video"
     */
    public FileUploadTask(String uri, String mediaType, Context context) {
        mUri = uri;
        mMediaType = mediaType;
        // The application context is kept so the running task does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public void setCallback(FileUploadCallback callback) {
        mCallback = callback;
    }

    /**
     * The id of the first nested object of the answer that has one; null when the upload failed.
     */
    @Override
    protected String doInBackground(Void... params) {
        LoginResponse session = CampusConfig.getInstance(mContext).getSession();
        File file = FileUtils.getFile(mContext, mUri);
        // A missing session or file returns null here, which reaches the callback as onFailed.
        if (session == null || file == null || !file.exists()) {
            return null;
        }

        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("channel", CampusConfig.getInstance(mContext).getPubnubChannel())
                .addFormDataPart("service", "kaltura")
                .addFormDataPart("media_type", mMediaType)
                .addFormDataPart("datafile", file.getName(), RequestBody.create(MediaType.parse(mMediaType), file))
                .addFormDataPart("name", file.getName())
                .build();
        Request request = new Request.Builder()
                .header("Authorization", session.media_upload_key)
                .url(session.media_upload_url)
                .post(body)
                .build();
        // A new client is built for each upload, with the same upload timeout for connect, write
        // and read.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CampusConstants.Config.UPLOAD_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(CampusConstants.Config.UPLOAD_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(CampusConstants.Config.UPLOAD_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .build();

        // try-with-resources closes the response and its body on every path.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status or a missing body is logged with its code and counts as failure.
            if (!response.isSuccessful() || response.body() == null) {
                CampusLogger.logE(TAG, "Upload failed: " + response.code());
                return null;
            }
            JSONObject answer = new JSONObject(response.body().string());
            // The first top-level value that is an object holding "id" wins. For
            // {"result":{"id":"42"}} the result is "42". getString also turns a numeric id into
            // text.
            Iterator<String> keys = answer.keys();
            while (keys.hasNext()) {
                Object value = answer.get(keys.next());
                if (value instanceof JSONObject && ((JSONObject) value).has("id")) {
                    return ((JSONObject) value).getString("id");
                }
            }
            // An answer with no such nested object is treated as a failed upload.
            return null;
        } catch (IOException | JSONException e) {
            CampusLogger.logE(TAG, "Upload failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String mediaId) {
        // Without a callback the result is discarded.
        if (mCallback == null) {
            return;
        }
        if (mediaId != null) {
            mCallback.onUploaded(mediaId);
        } else {
            mCallback.onFailed();
        }
    }

    public interface FileUploadCallback {

        void onUploaded(String mediaId);

        void onFailed();
    }
}
