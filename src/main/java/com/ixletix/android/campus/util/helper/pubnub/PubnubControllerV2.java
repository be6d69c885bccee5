/*
 * Runs queued media uploads one at a time and follows each one through PubNub channel messages
 * until it finishes. addTask appends a task and calls executeNextTask. That method subscribes
 * first if needed, and the connected status callback re-enters it; it then uploads the head task
 * over a multipart HTTP POST. A later channel message marked encoded gives the task its entry id
 * and starts its optional pending task. On completion or failure the head is polled, mInProcess is
 * cleared and the next task starts, with progress posted on EventBus as PubnubEventV2 states; an
 * empty queue ends in unsubscribing.
 */
package com.ixletix.android.campus.util.helper.pubnub;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.async.http.body.StringPart;
import com.koushikdutta.ion.Ion;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.pubnub.PendingTask;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.pubnub.PubnubMessage;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.helper.FileUploadTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PubnubControllerV2 {

    /**
     * TAG and the string constants below are only log labels, so changing them alters log output
     * and nothing else.
     */
    private static final String TAG = PubnubControllerV2.class.getSimpleName();

    private static final String INIT = "init()";
    private static final String SUBSCRIBE = "subscribe()";
    private static final String UNSUBSCRIBE = "unsubscribe()";
    private static final String ADD_TASK = "addTask()";
    private static final String EXECUTE_NEXT_TASK = "executeNextTask()";
    private static final String HANDLE_MESSAGE = "handleMessage(): ";
    private static final String PROCESS_COMPLETED_TASK = "processCompletedTask(), pendingTaskFailed ? ";
    private static final String REMOVE_CURRENT_AND_RUN_NEXT = "removeCurrentAndRunNext()";
    private static final String PROCESS_UPLOADED_TASK = "processUploadedTask()";
    private static final String ENCODED = "isEncoded ? ";

    /**
     * The shared instance returned by getInstance. The public constructor can still build separate
     * instances, each with its own queue and subscription.
     */
    private static PubnubControllerV2 _instance;
    private Context mContext;

    /**
     * FIFO of pending work whose head is the task in progress. The head is peeked when uploading
     * and when a message arrives, and is only polled in removeCurrentAndRunNext, so it stays
     * queued until it completes or fails. ConcurrentLinkedQueue lets getTasks copy it without
     * holding the controller lock.
     */
    private Queue<PubnubTask>   mTaskQueue;
    private PubNubCallbackListener  mPubnubCallbackListener;

    /**
     * Set as soon as subscribe is issued, before the connected status arrives, and cleared only in
     * unsubscribe.
     */
    private boolean mIsSubscribed;
    /**
     * Enforces the one-task-at-a-time rule. It is true from the moment executeNextTask picks a
     * head task until that task completes, fails or is removed, and handleMessage and
     * processCompletedTask ignore events while it is false.
     */
    private volatile boolean mInProcess;

    /**
     * Used only by the AsyncTask upload branch. It is kept so that a still-running upload can be
     * cancelled before a new one starts.
     */
    private FileUploadTask mFileUploadTask;
    private PubNub mPubnub;

    /**
     * The first call creates the instance with the application context of the given context. Later
     * calls ignore their argument.
     */
    public static PubnubControllerV2 getInstance(Context context) {

        if (_instance == null) {
            synchronized (PubnubControllerV2.class) {
                _instance = new PubnubControllerV2(context);
            }
        }

        return _instance;
    }

    /**
     * The queue and the listener are built before init because init may find no session, and a
     * later subscribe retries init while both of them must already exist.
     */
    public PubnubControllerV2(Context context) {
        mContext = context.getApplicationContext();

        mTaskQueue = new ConcurrentLinkedQueue<>();

        mPubnubCallbackListener = new PubNubCallbackListener();

        init();
    }

    /**
     * Creates the PubNub client once, from the keys in the current login session, with the origin
     * taken from resources and secure connections on. With no session mPubnub stays null, and
     * nothing is subscribed until a later subscribe finds a session.
     */
    private void init() {

        CampusLogger.log(TAG, INIT);

        LoginResponse session = CampusConfig.getInstance(mContext).getSession();

        if (session == null) {
            CampusLogger.logE(TAG, "Cannot initialize pubnub as session appears to be null");
            return;
        }

        // An existing client is kept, so repeated init calls from subscribe never replace a client
        // that may already hold the listener.
        if (mPubnub == null) {
            PNConfiguration config = new PNConfiguration()
                    .setPublishKey(session.pubnub_publish_key)
                    .setSubscribeKey(session.pubnub_subscribe_key)
                    .setSecretKey(session.pubnub_secret_key)
                    .setOrigin(mContext.getString(R.string.pubnub_origin))
                    .setSecure(true);
            mPubnub = new PubNub(config);
        }
    }

    /**
     * A second call while subscribed only logs. Otherwise it adds the shared listener, then
     * subscribes with presence to the single channel from CampusConfig. Task work resumes when the
     * listener reports the connected status.
     */
    private synchronized void subscribe() {

        CampusLogger.log(TAG, SUBSCRIBE);

        if (mIsSubscribed) {
            CampusLogger.log(TAG, "already subscribed");
            return;
        }

        // A null client means init found no session earlier, so init is retried once; if there is
        // still no session, the controller stays unsubscribed.
        if (mPubnub == null) {

            init();

            if (mPubnub == null) {
                return;
            }
        }

        // The listener is registered before subscribe executes, so the connected status that
        // re-enters executeNextTask reaches it.
        mPubnub.addListener(mPubnubCallbackListener);
        mPubnub.subscribe()
                .channels(Collections.singletonList(CampusConfig.getInstance(mContext).getPubnubChannel()))
                .withPresence()
                .execute();

        mIsSubscribed = true;

        CampusLogger.log(TAG, "successfully subscribed");
    }

    /**
     * The listener is detached before unsubscribeAll, so the controller stops receiving status and
     * message callbacks for the channel it is leaving.
     */
    private synchronized void unsubscribe() {
        CampusLogger.log(TAG, UNSUBSCRIBE);

        if (mPubnub != null && mIsSubscribed) {
            mPubnub.removeListener(mPubnubCallbackListener);
            mPubnub.unsubscribeAll();
            mIsSubscribed = false;
        } else {
            CampusLogger.logE(TAG, "either pubnub instance is null or not subscribed");
        }
    }

    /**
     * These accessors lock the controller, the same lock as addTask, removeTask and
     * executeNextTask, so the check-then-set in executeNextTask cannot interleave with those
     * calls.
     */
    private synchronized void setInProcess(boolean inProcess) {
        mInProcess = inProcess;
    }

    private synchronized boolean isInProcess() {
        return mInProcess;
    }

    /**************************************************************************
     *
     *                          Task addition
     *
     **************************************************************************/

    public synchronized void addTask(PubnubTask task) {

        // addTask rejects a task already in the queue, judged by PubnubTask equality through
        // contains. Otherwise it appends the task, posts a CREATED event for its media file and
        // tries to start work; if another task is running, executeNextTask returns at once and the
        // new task waits its turn.
        CampusLogger.log(TAG, ADD_TASK);

        if (mTaskQueue.contains(task)) {
            CampusLogger.logE(TAG, "an instance of the same task already exists in queue");
            return;
        }

        mTaskQueue.add(task);

        EventBus.getDefault().post(new PubnubEventV2(
                PubnubEventV2.State.CREATED,
                task.getMediaFile()
        ));

        executeNextTask();
    }

    /**
     * Returns a snapshot copy in queue order, with the current task first. Changes to the returned
     * list do not touch the queue.
     */
    public List<PubnubTask> getTasks() {
        List<PubnubTask> result = new ArrayList<>();

        result.addAll(mTaskQueue);

        return result;
    }

    /**************************************************************************
     *
     *                          Removing task logic
     *
     **************************************************************************/

    public synchronized void removeTask(@NonNull PubnubTask task) {
        // removeTask drops the task from any position in the queue and clears mInProcess without
        // starting another task. While the flag stays false, processCompletedTask ignores results,
        // and the next task starts only on the next addTask or connected status.
        CampusLogger.log(TAG, "Removing from queue...");
        if (!mTaskQueue.contains(task)) {
            return;
        }
        mTaskQueue.remove(task);
        setInProcess(false);
    }

    /**************************************************************************
     *
     *                              Task execution
     *
     **************************************************************************/

    private synchronized void executeNextTask() {

        // executeNextTask is the single entry point for starting work, and its steps must stay in
        // this order. It returns if a task is already running. It subscribes first if needed and
        // returns, because the connected status will call back in. It marks in-process before
        // looking at the queue; a non-empty queue has its head peeked, not removed, and uploaded.
        CampusLogger.log(TAG, EXECUTE_NEXT_TASK);

        if (isInProcess()) {
            CampusLogger.log(TAG, "isInProcess already");
            return;
        }

        if (!mIsSubscribed) {
            subscribe();
            return;
        }

        setInProcess(true);

        // Example: after the last task is polled, removeCurrentAndRunNext calls in here and finds
        // size 0. The flag is reset and the channel is left, so the next addTask subscribes again.
        if (mTaskQueue.size() == 0) {

            CampusLogger.log(TAG, "Task queue appears to be empty, finishing work");

            setInProcess(false);

            unsubscribe();

            return;
        }

        PubnubTask task = mTaskQueue.peek();

        uploadTask(task);
    }

    /**************************************************************************
     *
     *                      Uploading task (different methods)
     *
     **************************************************************************/

    private void uploadTask(PubnubTask task) {

        // The compressed copy of the media is preferred when one exists; otherwise the original
        // uri is used.
        String uri = task.getMediaFile().getCompressedUri() != null ?
                task.getMediaFile().getCompressedUri() :
                task.getMediaFile().getUri();

        CampusLogger.log(TAG, "Task uploading started");

        // METHOD is a local constant fixed at 2, so the switch takes the OkHttp branch. Changing
        // it selects the AsyncTask upload (0) or the Ion upload (1) instead.
        final int METHOD = 2;

        switch (METHOD) {
            case 0:

                // A previous upload that has not finished is cancelled first, since the field can
                // hold only one upload.
                if (mFileUploadTask != null && mFileUploadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    mFileUploadTask.cancel(true);
                }

                CampusLogger.log(TAG, "Native uploading method.");

                mFileUploadTask = new FileUploadTask(uri, task.getMediaFile().getStringType(), mContext);
                mFileUploadTask.setCallback(new FileUploadCallback(task));
                mFileUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            case 1:
                CampusLogger.log(TAG, "Ion uploading method.");

                uploadFileIon(uri, task);
                break;

            case 2:
                CampusLogger.log(TAG, "OkHttp uploading method.");

                uploadFileOk(uri, task);
                break;
        }
    }

    /**
     * Callback for the AsyncTask branch. On failure it only posts a sticky FAILED event, leaving
     * the queue and in-process state as they are; a successful upload does nothing here.
     */
    private class FileUploadCallback implements FileUploadTask.FileUploadCallback {

        private PubnubTask mPubnubTask;

        FileUploadCallback(PubnubTask pubnubTask) {
            mPubnubTask = pubnubTask;
        }

        @Override
        public void onFailed() {
            EventBus.getDefault().postSticky(new PubnubEventV2(
                    PubnubEventV2.State.FAILED,
                    mPubnubTask.getMediaFile()
            ));
        }

        @Override
        public void onUploaded(String uploadedFilePath) {
        }
    }

    /**************************************************************************
     *
     *                           Pubnub logic
     *
     **************************************************************************/

    private class PubNubCallbackListener extends SubscribeCallback {

        /**
         * Runs executeNextTask when the subscription reports the connected category, which resumes
         * the call that returned early after subscribe(). If a task is already running,
         * executeNextTask returns at once. Other categories are only logged.
         */
        @Override
        public void status(PubNub pubnub, PNStatus status) {
            CampusLogger.log(TAG, "Status: " + status.toString());
            if (status.getCategory() == PNStatusCategory.PNConnectedCategory) {
                executeNextTask();
            }
        }

        /**
         * The payload is read as a string and parsed as JSON into PubnubMessage. Malformed JSON is
         * logged and the message dropped, and the current task keeps waiting.
         */
        @Override
        public void message(PubNub pubnub, PNMessageResult pnMessageResult) {
            try {
                CampusLogger.log(TAG, "Callback: " + pnMessageResult.getChannel() + ", msg: [" + pnMessageResult + "]");
                PubnubMessage message = GsonInstrumentation.fromJson(new Gson(),
                        pnMessageResult.getMessage().getAsString(), PubnubMessage.class);
                handleMessage(message);
            } catch (JsonSyntaxException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }

        /**
         * Presence events arrive because of withPresence and are only logged.
         */
        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult pnPresenceEventResult) {
            CampusLogger.log(TAG, "Presence: " + pnPresenceEventResult.toString());
        }
    }

    /**
     * Applies a channel message to whatever task is at the head; no field of the message is
     * compared with that task. Messages are ignored when no task is running. A non-encoded message
     * posts UPLOADED and the task keeps waiting; an encoded one posts ENCODED, stores the
     * message's entry id on the media file and moves on.
     */
    private void handleMessage(PubnubMessage message) {

        CampusLogger.log(TAG, HANDLE_MESSAGE + "received a new message from pubnub: " + message);

        if (message == null || mTaskQueue.size() == 0 || !isInProcess()) {
            CampusLogger.logE(TAG, HANDLE_MESSAGE + "either or one or all conditions weren't met, exiting...");
            return;
        }

        PubnubTask task = mTaskQueue.peek();

        EventBus.getDefault().post(new PubnubEventV2(
                message.isEncoded() ? PubnubEventV2.State.ENCODED : PubnubEventV2.State.UPLOADED,
                task.getMediaFile()
        ));

        CampusLogger.log(TAG, HANDLE_MESSAGE + ENCODED + message.isEncoded());

        if (message.isEncoded()) {
            task.getMediaFile().setEntryId(message.getEntryId());
            processUploadedTask(task);
        }
    }

    /**
     * A task may carry a follow-up PendingTask, whose listener reports back through
     * processCompletedTask. With no pending task the head is removed directly, so neither the
     * completion notification nor a COMPLETED event is sent.
     */
    private void processUploadedTask(PubnubTask task) {
        CampusLogger.log(TAG, PROCESS_UPLOADED_TASK);

        if (task.getPendingTask() != null) {
            task.getPendingTask().execute(new PendingTaskListener(task));
        } else {
            removeCurrentAndRunNext();
        }
    }

    /**
     * Passes a PendingTask result back to the controller. A non-null context id from a successful
     * run is stored on the media file before the COMPLETED event is posted, so subscribers can
     * read it.
     */
    private class PendingTaskListener implements PendingTask.Callback {

        private PubnubTask mPubnubTask;

        public PendingTaskListener(PubnubTask pubnubTask) {
            mPubnubTask = pubnubTask;
        }

        @Override
        public void onCompleted(String contextId) {
            if (contextId != null) {
                mPubnubTask.getMediaFile().setContextId(contextId);
            }
            processCompletedTask(mPubnubTask, false);
        }

        @Override
        public void onFailed() {
            processCompletedTask(mPubnubTask, true);
        }
    }

    /**************************************************************************
     *
     *                    Task completion and notification
     *
     **************************************************************************/

    private void processCompletedTask(PubnubTask task, boolean pendingTaskFailed) {
        // processCompletedTask is the final step for a head task, on success or failure, and
        // returns early when no task is in process. On success it may show a notification. In both
        // cases it posts a sticky COMPLETED or FAILED event, which a subscriber registering later
        // still receives, and then advances the queue.
        CampusLogger.log(TAG, PROCESS_COMPLETED_TASK + pendingTaskFailed);

        if (!isInProcess()) {
            CampusLogger.log(TAG, "isInProcess is false, exiting...");
            return;
        }

        if (!pendingTaskFailed) {
            if (task.isNotifyOnCompletion()) {
                notifyTaskCompleted(task);
            }
        }

        EventBus.getDefault().postSticky(new PubnubEventV2(
                pendingTaskFailed ? PubnubEventV2.State.FAILED : PubnubEventV2.State.COMPLETED,
                task.getMediaFile()
        ));

        removeCurrentAndRunNext();
    }

    /**
     * Shows a notification that opens the attachment details screen, passing the entry id and an
     * is_video flag that is true for any non-image. It needs the entry id set by an encoded
     * message; without one, or without a media file, nothing is shown.
     */
    private void notifyTaskCompleted(@NonNull PubnubTask task) {

        if (mContext == null || task.getMediaFile() == null || task.getMediaFile().getEntryId() == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(mContext, WallPostAttachmentDetailsActivity.class);
        intent.putExtra("entry_id", task.getMediaFile().getEntryId());
        intent.putExtra("is_video", !task.getMediaFile().isImage());

        // The id is random in 0..9999, seeded from the current time, so notifications usually do
        // not replace each other. It is also the request code, so earlier intents stay valid.
        int notificationId = new Random(new Date().getTime()).nextInt(10000);

        // FLAG_CANCEL_CURRENT replaces any existing pending intent with the same request code, so
        // the extras always belong to this task.
        PendingIntent resultIntent = PendingIntent.getActivity(
                mContext.getApplicationContext(),
                notificationId,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
        );

        // DEFAULT_ALL applies the default sound, vibration and lights, and auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.icon_notifications)
                .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher))
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(mContext.getString(R.string.media_upload_notification_text))
                .setContentIntent(resultIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false);

        notificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Drops the head task, which is the one just finished, then clears the flag before calling
     * executeNextTask. In the reverse order executeNextTask would still see mInProcess true and
     * return, and no further task would start.
     */
    private void removeCurrentAndRunNext() {
        CampusLogger.log(TAG, REMOVE_CURRENT_AND_RUN_NEXT);
        mTaskQueue.poll();
        setInProcess(false);
        executeNextTask();
    }

    /**************************************************************************
     *
     *                          Ion uploading
     *
     **************************************************************************/

    private void uploadFileIon(String filePath, PubnubTask task) {

        // Ion upload: sends the file as "datafile" plus the channel, service, media type and file
        // name fields. The session's upload key goes in the Authorization header, with a 60000 ms
        // timeout. Without a session it returns without calling onFailed, so the task stays in
        // process.
        LoginResponse session = CampusConfig.getInstance(mContext).getSession();

        if (session == null) {
            return;
        }

        File file = FileUtils.getFile(mContext, filePath);

        CampusLogger.log(TAG, "File length: " + file.length());

        final String pubnubChannel = CampusConfig.getInstance(mContext).getPubnubChannel();

        List<Part> parts = new ArrayList<>();
        parts.add(new StringPart("channel", pubnubChannel));
        parts.add(new StringPart("service", "kaltura"));
        parts.add(new StringPart("media_type", task.getMediaFile().getStringType()));
        parts.add(new StringPart("name", file.getName()));

        Ion.with(mContext)
                .load(session.media_upload_url)
                .setHeader("Authorization", session.media_upload_key)
                .setTimeout(60000)
                .setMultipartFile("datafile", file)
                .addMultipartParts(parts)
                .asString()
                .setCallback((e, response) -> {

                    if (e != null) {
                        CampusLogger.logE(TAG, e.getMessage());
                        onFailed(task);
                        return;
                    }

                    CampusLogger.log(TAG, response);

                    // An empty response reaches neither onUploaded nor onFailed. Each top-level
                    // value that is a JSON object with an "id" gives one onUploaded call; for
                    // example {"media":{"id":"x"}} gives one call with "x".
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject object = JSONObjectInstrumentation.init(response);
                            if (object.length() > 0) {
                                Iterator<?> keys = object.keys();
                                while (keys.hasNext()) {
                                    Object next = object.get((String) keys.next());
                                    if (next instanceof JSONObject) {
                                        if (((JSONObject) next).has("id")) {
                                            String media_id = ((JSONObject) next).getString("id");
                                            onUploaded(media_id);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException ex) {
                            CampusLogger.logE(TAG, "Error: " + ex.getMessage());
                            onFailed(task);
                        }
                    }
                });
    }

    /**************************************************************************
     *
     *                          OkHttp uploading
     *
     **************************************************************************/

    private void uploadFileOk(String filePath, PubnubTask task) {

        // OkHttp upload: checks the session, the file's existence and its size before building a
        // multipart POST to the session's upload URL. Each early exit goes through onFailed, so
        // the task is marked failed and the queue moves on. The call is enqueued, so its callbacks
        // run on an OkHttp background thread and reach the controller's synchronized methods from
        // there.
        LoginResponse session = CampusConfig.getInstance(mContext).getSession();

        if (session == null) {
            onFailed(task);
            return;
        }

        final String uploadUrl = session.media_upload_url;
        final String authKey = session.media_upload_key;
        final String pubnubChannel = CampusConfig.getInstance(mContext).getPubnubChannel();

        File file = FileUtils.getFile(mContext, filePath);

        if (file == null || !file.exists()) {
            onFailed(task);
            return;
        }

        // Files longer than 299999999 bytes are refused: the user is alerted and the task fails
        // without any network call.
        if (file.length() > 299999999L) {
            AlertUtil.alert(mContext, mContext.getString(R.string.video_uploading_file_size_error), mContext.getString(R.string.error));
            onFailed(task);
            return;
        }

        CampusLogger.log(TAG, "File length: " + file.length());

        // The media type string is used both as the content type of the file part and as the
        // media_type field. A string that cannot be parsed gives a null MediaType.
        MediaType mediaType = MediaType.parse(task.getMediaFile().getStringType());

        // A new client is built for each upload, with the connect, write and read timeouts all set
        // to the same configured number of seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CampusConstants.Config.UPLOAD_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(CampusConstants.Config.UPLOAD_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(CampusConstants.Config.UPLOAD_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .build();

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("channel", pubnubChannel)
                .addFormDataPart("service", "kaltura")
                .addFormDataPart("media_type", task.getMediaFile().getStringType())
                .addFormDataPart("datafile", file.getName(), RequestBody.create(mediaType, file))
                .addFormDataPart("name", task.getMediaFile().getTitle())
                .build();

        Request request = new Request.Builder()
                .header("Authorization", authKey)
                .url(uploadUrl)
                .post(requestBody)
                .build();

        client.newCall(request)
                .enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        CampusLogger.logE(TAG, "Error: " + e.getMessage());
                        onFailed(task);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String responseBody = response.body().string();
                            CampusLogger.log(TAG, responseBody);

                            // The body is parsed as JSON whatever the status code. A non-JSON body
                            // raises JSONException and fails the task. A parsed body only leads to
                            // onUploaded calls, and the task then waits for the encoded channel
                            // message.
                            JSONObject object = JSONObjectInstrumentation.init(responseBody);

                            if (object.length() > 0) {
                                Iterator<?> keys = object.keys();
                                while (keys.hasNext()) {
                                    Object next = object.get((String) keys.next());
                                    if (next instanceof JSONObject) {
                                        if (((JSONObject) next).has("id")) {
                                            String media_id = ((JSONObject) next).getString("id");
                                            onUploaded(media_id);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException ex) {
                            CampusLogger.logE(TAG, "Error: " + ex.getMessage());
                            onFailed(task);
                        }
                    }
                });
    }

    /**
     * Failure path shared by both uploaders. It is handled like a failed pending task: if a task
     * is in process, a sticky FAILED event is posted and the queue advances.
     */
    private void onFailed(PubnubTask task) {
        processCompletedTask(task, true);
    }

    /**
     * Called with each media id parsed from an upload response. The task's state is advanced only
     * by channel messages, not here.
     */
    private void onUploaded(String mediaId) {
    }

}
