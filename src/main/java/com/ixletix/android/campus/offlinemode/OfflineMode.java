/*
 * Runs a single, process-wide download queue of course modules for offline use, moving each queued
 * module through preparation and then download, one at a time. The queue lives in memory and is
 * mirrored to per-user database rows after adds, removals and completions, so start() can reload
 * it. processModule() takes the head of the queue, and the preparator and downloader callbacks
 * re-enter it after each success, so the chain continues until the queue is empty or something
 * stops it. State moves between IDLE and IN_PROGRESS and is broadcast through the callback
 * service; connection events from EventBus stop work when offline and resume it when back online.
 * Analytics events raised while offline are stored and replayed by synchronizeContent().
 */
package com.ixletix.android.campus.offlinemode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.offlinemode.QueueModule;
import com.ixletix.android.campus.model.offlinemode.SyncRequest;
import com.ixletix.android.campus.model.offlinemode.UnsupportedOfflineModule;
import com.ixletix.android.campus.offlinemode.exception.KalturaVideoErrorException;
import com.ixletix.android.campus.offlinemode.exception.LoginRequiredException;
import com.ixletix.android.campus.offlinemode.exception.RestrictedContentException;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.offlinemode.helper.ContentController;
import com.ixletix.android.campus.offlinemode.helper.OfflineContentDownloader;
import com.ixletix.android.campus.offlinemode.helper.OfflineContentPreparator;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class OfflineMode {

    /**
     * Fixed id for notifications that should replace the previous one; other notifications get a
     * random id.
     */
    private static final int EXCLUSIVE_NOTIFICATION_ID = 7001;

    private static OfflineMode _instance;

    /**
     * The head of this queue is the module being prepared or downloaded; it leaves the head only
     * after a successful download, or through removeFromQueue, clearQueue or restoreQueue.
     */
    private final Queue<OfflineModule> mModuleQueue;
    /**
     * Ids found unsupported in this session; guarded by its own lock because
     * isNotSupportedForDownload reads it without holding the instance lock.
     */
    private final Set<Integer> mUnsupportedModuleIds;
    private volatile State mState;
    private Context mContext;
    private ContentController mContentController;
    private OfflineContentPreparator mPreparator;
    private OfflineContentDownloader mDownloader;
    private Set<ProgressListener> mProgressListeners;
    private CallbackService mCallbackService;

    /**
     * Lazily creates the shared instance with double-checked locking; the first caller's context
     * decides which application context is kept.
     */
    public static OfflineMode getInstance(@NonNull Context context) {
        if (_instance == null) {
            synchronized (OfflineMode.class) {
                if (_instance == null) {
                    _instance = new OfflineMode(context);
                }
            }
        }
        return _instance;
    }

    /**
     * Drops the shared instance only while it is IDLE, unregistering it from EventBus first so it
     * stops receiving connection events; otherwise the call does nothing.
     */
    public static void clearInstance() {
        if (null != _instance) {
            synchronized (OfflineMode.class) {
                if (_instance.getState() == State.IDLE) {
                    EventBus.getDefault().unregister(_instance);
                    _instance = null;
                }
            }
        }
    }

    private OfflineMode(@NonNull Context context) {
        CampusLogger.log(OfflineMode.class.getName(), "Initialization...");
        // Holds the application context rather than the caller's, since the instance is kept in a
        // static field.
        mContext = context.getApplicationContext();
        mContentController = new ContentController(context);
        mModuleQueue = new ConcurrentLinkedQueue<>();
        mUnsupportedModuleIds = new HashSet<>();
        mCallbackService = CallbackService.getInstance();
        mProgressListeners = new HashSet<>();
        mState = State.IDLE;
        // Registration makes onEvent receive ConnectionStateChangeEvent posts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Each state change is logged and pushed to the callback service so listeners can follow the
     * queue.
     */
    private synchronized void setState(@NonNull State state) {
        CampusLogger.log(OfflineMode.class.getName(), "Setting a new state: " + state);
        mState = state;
        getCallbackService().notifyOfflineModeChanged(mState);
    }

    private synchronized void saveQueue() {
        CampusLogger.log(OfflineMode.class.getName(), "Saving queue...");
        // Rewrites the user's rows from scratch: all existing rows for this user are deleted, then
        // one row per queued module is saved, so an empty queue leaves no rows.
        QueueModule.deleteAll(QueueModule.class, "user_id = ?", String.valueOf(getUserId()));
        if (mModuleQueue.size() == 0)
            return;
        for (OfflineModule module : mModuleQueue) {
            QueueModule.createFrom(module).save();
        }
        // Reads the rows back only to log how many were written.
        List<QueueModule> saved = Select.from(QueueModule.class)
            .where(Condition.prop("user_id").eq(getUserId()))
            .list();
        CampusLogger.log(OfflineMode.class.getName(), "Saved queue has " + saved.size() + " records");
    }

    private synchronized void restoreQueue() {
        CampusLogger.log(OfflineMode.class.getName(), "Restoring queue...");
        // Replaces the in-memory queue with the user's saved rows; if the query fails, the error
        // is logged and the queue stays empty.
        mModuleQueue.clear();
        try {
            List<QueueModule> saved = Select.from(QueueModule.class)
                    .where(Condition.prop("user_id").eq(getUserId()))
                    .list();
            for (QueueModule module : saved) {
                mModuleQueue.add(module.to());
            }
        } catch (SQLiteException e) {
            CampusLogger.logE(OfflineMode.class.getName(), e.getMessage());
        }
    }

    private synchronized void processModule() {
        CampusLogger.log(OfflineMode.class.getName(), "Processing module...");
        // Guard against a second concurrent job: callbacks set IDLE before re-entering here, so
        // only one module is worked on at a time.
        if (getState() == State.IN_PROGRESS)
            return;
        // An empty queue ends the chain by returning to IDLE.
        if (mModuleQueue.size() == 0) {
            setState(State.IDLE);
            return;
        }
        // Start the service and mark the queue busy before any async work, so a callback arriving
        // later finds IN_PROGRESS already set.
        mContext.startService(new Intent(mContext, OfflineModeService.class));
        setState(State.IN_PROGRESS);
        final OfflineModule module = mModuleQueue.peek();
        getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.LOADING, module);
        trackOfflineEvent("lms.coursework.offline_content.started_download", module);
        // An unprepared module is sent to preparation first; on success its callback copies the
        // result into this same queued object and calls back here, where the now-prepared module
        // goes on to download.
        if (!module.isPrepared()) {
            prepareModule(module);
            return;
        }
        mDownloader = new OfflineContentDownloader(mContext, module, new OfflineContentDownloader.Callback() {
            @Override
            public void onDownloadComplete(OfflineModule pModule) {
                // Ignore a completion for a module no longer at the head, for example one removed
                // or cleared while its download was finishing.
                if (mModuleQueue.size() == 0) {
                    return;
                }
                if (!mModuleQueue.peek().equalsTo(pModule)) {
                    return;
                }
                // Listeners get a final 100 even if the last progress report was lower.
                for (ProgressListener listener : mProgressListeners) {
                    listener.onProgressChanged(100);
                }
                pModule.setSize(FileUtils.getModuleSize(mContext, pModule));
                pModule.save();
                // Removal, saving and the FINISHED notice come before IDLE is set, so the
                // recursive processModule() below starts on the next module.
                mModuleQueue.remove();
                saveQueue();
                getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.FINISHED, pModule);
                trackOfflineEvent("lms.coursework.offline_content.completed_download", pModule);
                CampusLogger.log(OfflineMode.class.getName(),
                    "Module has been saved. Total unit size: [" + mContentController.getUnitSize(pModule.getUnitId(), pModule.getCourseId()) + "]," +
                        " course size: [" + mContentController.getCourseSize(pModule.getCourseId()) + "]");
                setState(State.IDLE);
                processModule();
            }

            @Override
            public void onDownloadFailed(OfflineModule pModule, Exception pException) {
                getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.ERROR, pModule);
                // The failed module stays at the head; it is retried only when something calls
                // processModule again, such as a connection event or start().
                setState(State.IDLE);
                // I/O errors get a generic message; other failures name the module.
                if (pException instanceof IOException) {
                    notifyUser(false, mContext.getString(R.string.offline_mode_download_error_notification_title), mContext.getString(R.string.offline_mode_download_error_notification_msg_3));
                } else {
                    notifyUser(false, mContext.getString(R.string.offline_mode_download_error_notification_title), String.format(mContext.getString(R.string.offline_mode_download_error_notification_msg), pModule.getModuleTitle()));
                }
            }

            @Override
            public void onProgressChanged(int pProgress) {
                for (ProgressListener listener : mProgressListeners) {
                    listener.onProgressChanged(pProgress);
                }
            }
        });
        mDownloader.download();
    }

    /**
     * With pOverwrite the exclusive id is cancelled and reused, so only one such notification
     * shows; otherwise a time-seeded random id in 0..9999 keeps each notification separate in most
     * cases.
     */
    private void notifyUser(boolean pOverwrite, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, new Intent(), 0);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.icon_notifications)
                .setLargeIcon(BitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false);
        if (pOverwrite) {
            notificationManager.cancel(EXCLUSIVE_NOTIFICATION_ID);
            notificationManager.notify(EXCLUSIVE_NOTIFICATION_ID, notificationBuilder.build());
        } else {
            notificationManager.notify(new Random(new Date().getTime()).nextInt(10000), notificationBuilder.build());
        }
    }

    private void prepareModule(@NonNull final OfflineModule module) {
        mPreparator = new OfflineContentPreparator.Builder(mContext).withModule(module).withCallback(new OfflineContentPreparator.Callback() {
            @Override
            public void onContentPrepared(OfflineModule pModule) {
                // Copies the prepared data into the object still held by the queue, so the head
                // becomes prepared; IDLE is set first because processModule returns early while
                // IN_PROGRESS.
                pModule.copyTo(module);
                setState(State.IDLE);
                processModule();
            }

            @Override
            public void onContentFailed(Exception pException) {
                if (mContext == null) {
                    setState(State.IDLE);
                    return;
                }
                // The video error only notifies the user; the module then falls through to IDLE
                // and stays at the head.
                if (pException instanceof KalturaVideoErrorException) {
                    notifyUser(false, mContext.getString(R.string.offline_mode_download_error_notification_title), String.format(mContext.getString(R.string.offline_mode_download_error_notification_msg), module.getModuleTitle()));
                } else if (pException instanceof OfflineContentPreparator.UnsupportedContentException) {
                    // Because the module is the head and the state is still IN_PROGRESS,
                    // removeFromQueue stops the job, sets IDLE and starts the next module itself,
                    // which is why these branches return without setting state.
                    removeFromQueue(module);
                    synchronized (mUnsupportedModuleIds) {
                        mUnsupportedModuleIds.add(module.getModuleId());
                    }
                    getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.ERROR, module, pException);
                    Toast.makeText(mContext, mContext.getString(R.string.offline_mode_common_error_unsupported_content), Toast.LENGTH_LONG).show();
                    new UnsupportedOfflineModule(module.getModuleId()).save();
                    return;
                } else if (pException instanceof LoginRequiredException) {
                    removeFromQueue(module);
                    Toast.makeText(mContext, String.format(mContext.getString(R.string.offline_mode_download_error_notification_msg_2), module.getModuleTitle()), Toast.LENGTH_LONG).show();
                    return;
                } else if (pException instanceof RestrictedContentException) {
                    removeFromQueue(module);
                    Toast.makeText(mContext, pException.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                // Any other failure leaves the module at the head and the queue IDLE until
                // processing is triggered again.
                setState(State.IDLE);
            }
        }).build();
        mPreparator.prepare();
    }

    /**
     * A user id of 0 is taken as unset and filled with the current user, so the saved row lands
     * under that user.
     */
    private synchronized void add(@NonNull OfflineModule pModule, boolean pStartProcessing) {
        CampusLogger.log(OfflineMode.class.getName(), "Adding a new module...");
        if (pModule.getUserId() == 0) {
            pModule.setUserId(getUserId());
        }
        // Modules already downloaded or already queued are skipped without any notice.
        if (mContentController.hasModule(pModule.getCourseId(), pModule.getUnitId(), pModule.getModuleId())) {
            return;
        }
        if (mModuleQueue.contains(pModule)) {
            return;
        }
        mModuleQueue.add(pModule);
        saveQueue();
        getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.IN_QUEUE, pModule);
        // The module is queued but not started when paused or when the caller asked to defer, as
        // addForLater does.
        if (getState() == State.PAUSED || !pStartProcessing)
            return;
        processModule();
    }

    /**
     * Same filtering as add, but the queue is saved once after the loop instead of once per
     * module.
     */
    private synchronized void addList(@NonNull List<OfflineModule> pModules, boolean pStartProcessing) {
        CampusLogger.log(OfflineMode.class.getName(), "Adding new modules...");
        for (OfflineModule module : pModules) {
            if (module.getUserId() == 0) {
                module.setUserId(getUserId());
            }
            if (mContentController.hasModule(module.getCourseId(), module.getUnitId(), module.getModuleId()))
                continue;
            if (mModuleQueue.contains(module))
                continue;
            mModuleQueue.add(module);
            getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.IN_QUEUE, module);
        }
        saveQueue();
        if (getState() == State.PAUSED || !pStartProcessing)
            return;
        processModule();
    }

    /**
     * Offline, the event is stored as an 'event' SyncRequest that synchronizeContent replays
     * later; online, it goes straight to Answers with a null title or type sent as an empty
     * string. Any exception is printed and dropped, so a tracking failure does not reach the
     * download flow.
     */
    private void trackOfflineEvent(String pEventName, OfflineModule pModule) {
        try {
            if (!Utils.isOnline(mContext)) {
                SyncRequest syncRequest = new SyncRequest("event", pModule.getCourseId(), pModule.getModuleId());
                syncRequest.setModuleType(pModule.getModuleType());
                syncRequest.setEventName(pEventName);
                syncRequest.setModuleName(pModule.getModuleTitle());
                syncRequest.save();
            } else {
                Answers.getInstance().logCustom(
                        new CustomEvent(pEventName)
                            .putCustomAttribute("course", pModule.getCourseId())
                            .putCustomAttribute("course_module_id", pModule.getModuleId())
                            .putCustomAttribute("module_name", pModule.getModuleTitle() != null ? pModule.getModuleTitle() : "")
                            .putCustomAttribute("module_type", pModule.getModuleType() != null ? pModule.getModuleType() : "")
                            .putCustomAttribute("section_id", pModule.getUnitId())
                            .putCustomAttribute("user_id", CampusConfig.getInstance(mContext).getUserIdString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getUserId() {
        return CampusConfig.getInstance(mContext).getUserId();
    }

    /*************************** PUBLIC METHODS ****************************/

    public synchronized State getState() {
        return mState;
    }

    public int getQueueSize() {
        return mModuleQueue.size();
    }

    public OfflineModule getCurrentModule() {
        if (mModuleQueue == null || mModuleQueue.isEmpty())
            return null;
        return mModuleQueue.peek();
    }

    /**
     * Returns a copy, so callers can change the list without touching the live queue.
     */
    public List<OfflineModule> getQueueModules() {
        return new ArrayList<>(Collections.unmodifiableCollection(mModuleQueue));
    }

    /**
     * Checks saved unsupported records first, then ids found earlier in this session.
     */
    public boolean isNotSupportedForDownload(int pModuleId) {
        if (mContentController.hasUnsupportedModule(pModuleId)) {
            return true;
        }
        synchronized (mUnsupportedModuleIds) {
            return mUnsupportedModuleIds.contains(pModuleId);
        }
    }

    /**
     * If the module is the head, stop() cancels its preparation or download first; afterwards, if
     * the queue is IDLE, the next module is started.
     */
    public synchronized void removeFromQueue(@NonNull OfflineModule pModule) {
        CampusLogger.log(OfflineMode.class.getName(), "Removing from queue...");
        if (!mModuleQueue.contains(pModule)) {
            return;
        }
        if (pModule.equalsTo(mModuleQueue.peek())) {
            stop();
        }
        mModuleQueue.remove(pModule);
        saveQueue();
        getCallbackService().notifyOfflineModuleChanged(OfflineModule.State.CANCELED, pModule);
        trackOfflineEvent("offline_content.canceled_download", pModule);
        if (getState() == State.IDLE) {
            processModule();
        }
    }

    /**
     * Works only from IDLE; reloads the user's saved queue, replacing the in-memory one, then
     * resumes from its head.
     */
    public synchronized void start() {
        if (getState() != State.IDLE)
            return;
        CampusLogger.log(OfflineMode.class.getName(), "Starting downloading...");
        restoreQueue();
        processModule();
    }

    /**
     * Only acts while IN_PROGRESS; cancels whichever of preparation or download is running but
     * keeps the head module queued, so a later processModule picks it up again, and logs a paused
     * event for it.
     */
    public synchronized void stop() {
        CampusLogger.log(OfflineMode.class.getName(), "Stopping downloading...");
        if (getState() != State.IN_PROGRESS)
            return;
        setState(State.IDLE);
        if (mPreparator != null && mPreparator.isPreparing()) {
            mPreparator.cancel();
        }
        if (null != mDownloader) {
            mDownloader.cancel();
        }
        if (mModuleQueue.size() > 0) {
            OfflineModule module = mModuleQueue.peek();
            if (null != module) {
                trackOfflineEvent("offline_content.paused_download", module);
            }
        }
    }

    public ContentController getContentController() {
        return mContentController;
    }

    public CallbackService getCallbackService() {
        return mCallbackService;
    }

    public void add(@NonNull OfflineModule pModule) {
        add(pModule, true);
    }

    public void addForLater(@NonNull OfflineModule pModule) {
        add(pModule, false);
    }

    public void addList(@NonNull List<OfflineModule> pModules) {
        addList(pModules, true);
    }

    /**
     * Refuses while IN_PROGRESS, which is why cancelAll calls stop() first.
     */
    public void clearQueue() {
        CampusLogger.log(OfflineMode.class.getName(), "Clearing queue...");
        if (getState() == State.IN_PROGRESS)
            return;
        mModuleQueue.clear();
        saveQueue();
    }

    public void cancelAll() {
        CampusLogger.log(OfflineMode.class.getName(), "Cancelling downloading...");
        stop();
        clearQueue();
    }

    public boolean isInQueue(int pCourseId, int pUnitId, int pModuleId) {
        for (OfflineModule queueModule : mModuleQueue) {
            if (queueModule.equalsTo(pCourseId, pUnitId, pModuleId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInQueue(@NonNull OfflineModule pModule) {
        return isInQueue(pModule.getCourseId(), pModule.getUnitId(), pModule.getModuleId());
    }

    /**
     * True only for the head module while a job is IN_PROGRESS.
     */
    public boolean isLoading(int pCourseId, int pUnitId, int pModuleId) {
        if (mModuleQueue.size() == 0 || getState() != State.IN_PROGRESS) {
            return false;
        }
        return mModuleQueue.peek().equalsTo(pCourseId, pUnitId, pModuleId);
    }

    public boolean isLoading(@NonNull OfflineModule pModule) {
        return isLoading(pModule.getCourseId(), pModule.getUnitId(), pModule.getModuleId());
    }

    public void addProgressListener(ProgressListener pListener) {
        if (!mProgressListeners.contains(pListener)) {
            mProgressListeners.add(pListener);
        }
    }

    public void removeProgressListener(ProgressListener pListener) {
        mProgressListeners.remove(pListener);
    }

    /**
     * Runs only when online. Each stored request is replayed by type: 'completion' and 'view' go
     * to CampusConfig, and 'event' is re-sent through trackOfflineEvent, which now sends it
     * directly; unknown types are ignored. All requests are then deleted, including those of
     * unknown type.
     */
    public synchronized void synchronizeContent() {
        if (!Utils.isOnline(mContext))
            return;
        try {
            List<SyncRequest> requests = SyncRequest.listAll(SyncRequest.class);
            if (requests == null || requests.size() == 0)
                return;
            for (SyncRequest pRequest : requests) {
                switch (pRequest.getSyncType()) {
                    case "completion":
                        CampusConfig.getInstance(mContext).setCourseModuleCompletionStatus(pRequest.getCourseId(), pRequest.getModuleId(), pRequest.getValue(), null);
                        break;
                    case "view":
                        CampusConfig.getInstance(mContext).setCourseModuleViewed(pRequest.getCourseId(), pRequest.getModuleId(), null);
                        break;
                    case "event":
                        trackOfflineEvent(pRequest.getEventName(), pRequest.toOfflineModule());
                        break;
                }
            }
            SyncRequest.deleteAll(SyncRequest.class);
        } catch (SQLiteException e) {
            CampusLogger.logE(OfflineMode.class.getName(), e.getMessage());
        }
    }

    /**
     * Offline, a running job is stopped and left at the head. Back online, processing resumes when
     * IDLE, or when PAUSED with modules waiting; processModule with an empty queue just keeps
     * IDLE.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent pEvent) {
        if (null == mContext) {
            return;
        }
        if (!Utils.isOnline(mContext)) {
            if (getState() == State.IN_PROGRESS) {
                stop();
            }
            return;
        }
        if (getState() == State.IDLE || (getState() == State.PAUSED && Utils.isOnline(mContext) && mModuleQueue.size() > 0)) {
            processModule();
        }
    }

    /**
     * OfflineMode states
     */
    public enum State {
        IDLE, PAUSED, IN_PROGRESS;
    }

    public interface ProgressListener {
        void onProgressChanged(int pProgress);
    }

}
