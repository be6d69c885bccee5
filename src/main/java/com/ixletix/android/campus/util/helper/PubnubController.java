/*
 * Waits on a PubNub channel for reports that uploaded media has been encoded, then finishes the
 * work that was waiting on that media. A wall post or a profile picture change is held as pending
 * state until a matching encoded message arrives. The media is then posted to the portfolio, and
 * its success callback either creates the wall post or updates the profile. Channel messages are
 * parsed by the listener and routed by handleMessage to processPubnubMessage, postMedia, and then
 * postWallPost or updateProfile. Results and unmatched messages go out through EventBus. The
 * pending map and the profile fields are shared by these steps, and their writers synchronize on
 * the instance.
 */
package com.ixletix.android.campus.util.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ProfileUpdateEvent;
import com.ixletix.android.campus.model.event.PubnubEvent;
import com.ixletix.android.campus.model.event.wall.WallPostCreatedEvent;
import com.ixletix.android.campus.model.pubnub.PubnubMessage;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.network.dto.profile.media.PostMediaDTO;
import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallPendingPostDTO;
import com.ixletix.android.campus.util.CampusLogger;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class PubnubController implements FileUploadTask.FileUploadCallback {
    private static final String TAG = PubnubController.class.getCanonicalName();
    private static PubnubController _instance;
    private Context mContext;

    private CampusConfig mCampusConfig;
    private PubNub mPubnub;

    /**
     * Creates the single shared controller on the first call. Later calls return that instance and
     * ignore the context they pass.
     */
    public static PubnubController getInstance(Context context) {
        if (_instance == null) {
            synchronized (PubnubController.class) {
                _instance = new PubnubController(context);
            }
        }
        return _instance;
    }

    /**
     * Keeps the application context, which lives as long as the process, so the singleton does not
     * hold on to whatever context was passed in.
     */
    private PubnubController(Context context) {
        mCampusConfig = CampusConfig.getInstance(context.getApplicationContext());
        mPendingPostMap = new HashMap<>();
        mContext = context.getApplicationContext();
    }

    /**
     * Builds the client from the keys in the current session. With no session it only logs, and
     * mPubnub stays null, which subscribe checks after calling this.
     */
    private void init() {
        LoginResponse session = mCampusConfig.getSession();

        if (session == null) {
            CampusLogger.logE(TAG, "Cannot initialize pubnub as session appears to be null");
            return;
        }

        // The origin comes from a string resource, and setSecure(true) makes the client connect
        // over TLS.
        PNConfiguration config = new PNConfiguration()
                .setPublishKey(session.pubnub_publish_key)
                .setSubscribeKey(session.pubnub_subscribe_key)
                .setSecretKey(session.pubnub_secret_key)
                .setOrigin(mContext.getString(R.string.pubnub_origin))
                .setSecure(true);

        mPubnub = new PubNub(config);
        // One listener for the client's life; each subscribe reuses it.
        mPubnub.addListener(new PubNubCallbackListener());
    }

    /**
     * Creates the client on first use, then subscribes to the configured channel with presence
     * events. Later calls reuse the same client and its single listener.
     */
    public void subscribe() {
        if (mPubnub == null) {
            init();
            if (mPubnub == null) {
                CampusLogger.logE(TAG, "Cannot subscribe, pubnub is not initialized");
                return;
            }
        }

        mPubnub.subscribe().channels(Collections.singletonList(mCampusConfig.getPubnubChannel())).withPresence().execute();
    }

    /**
     * Does nothing if the client was never created. Otherwise it keeps the client and listener, so
     * a later subscribe reuses them.
     */
    public void unsubscribe() {
        if (mPubnub == null) {
            return;
        }
        mPubnub.unsubscribeAll();
    }

    /**
     * Pending wall posts keyed by id. handleMessage and processPubnubMessage look them up by a
     * message's entry id, so a post is only picked up when its key equals that entry id.
     */
    private Map<String, WallPendingPostDTO> mPendingPostMap;
    /**
     * These four profile fields are set together by requestPendingProfileUpdate and cleared
     * together only after the profile update succeeds.
     */
    private MediaFile mPendingUpdateMediaFile;
    private BasicInformationDTO mPendingUpdateProfile;
    private FileUploadTask mPendingUpdateProfileTask;
    /**
     * Holds the id reported by the upload task. It is null until onUploaded runs and is compared
     * with message.getId() to recognise the profile update.
     */
    private String mPendingProfileUpdateKalturaId;

    public synchronized void addPendingPost(String tempId, WallPendingPostDTO post) {
        mPendingPostMap.put(tempId, post);
    }

    public synchronized void removePendingPost(String tempId) {
        mPendingPostMap.remove(tempId);
    }

    /**
     * Replaces any earlier profile update, and file must be non-null because its URI is read.
     * Clearing the stored id stops an old upload's message from matching the new request. The new
     * task runs on the thread pool executor, so it does not queue behind other AsyncTasks.
     */
    public synchronized void requestPendingProfileUpdate(MediaFile file, BasicInformationDTO profile) {
        CampusLogger.log(TAG, "requestPendingProfileUpdate");
        mPendingUpdateMediaFile = file;
        mPendingUpdateProfile = profile;
        mPendingProfileUpdateKalturaId = null;

        // Only a task that has not finished is cancelled. A finished one is simply replaced.
        if (mPendingUpdateProfileTask != null && mPendingUpdateProfileTask.getStatus() != AsyncTask.Status.FINISHED) {
            mPendingUpdateProfileTask.cancel(true);
        }

        mPendingUpdateProfileTask = new FileUploadTask(mPendingUpdateMediaFile.getUri(), "image", mContext);
        mPendingUpdateProfileTask.setCallback(this);
        mPendingUpdateProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns null when nothing is stored under that id.
     */
    @Nullable
    public WallPendingPostDTO retrievePendingPost(String tempId) {
        return mPendingPostMap.get(tempId);
    }

    public boolean hasPendingPost(String tempId) {
        return mPendingPostMap.containsKey(tempId);
    }

    /**
     * Stays true from the start of an upload until the profile update succeeds, even after the
     * task itself has finished.
     */
    public boolean hasPendingProfileUpdateTask() {
        return mPendingUpdateProfileTask != null;
    }

    /**
     * The profile update is checked first, then pending wall posts. Any other message is posted
     * sticky, so subscribers that register later still receive the most recent one.
     */
    private synchronized void handleMessage(PubnubMessage message) {
        if (message == null) {
            return;
        }

        // if we have a profile update with a matching id, process this message
        if (mPendingUpdateMediaFile != null && !TextUtils.isEmpty(mPendingProfileUpdateKalturaId) && mPendingProfileUpdateKalturaId.equals(message.getId())) {
            CampusLogger.log(TAG, "handleMessage: handle profile update message");
            processPubnubMessage(message);
            return;
        }

        if (mPendingPostMap.containsKey(message.getEntryId())) {
            processPubnubMessage(message);
        } else {
            // post pubnub message to all awaiting listeners
            EventBus.getDefault().postSticky(new PubnubEvent(message));
        }
    }

    /**
     * Only encoded messages trigger work here. A matching message that is not yet encoded leaves
     * the pending state untouched, so a later encoded message can still match.
     */
    private void processPubnubMessage(PubnubMessage message) {
        CampusLogger.log(TAG, "requested to process a new message");
        if (message == null) {
            return;
        }

        if (message.isEncoded()) {
            // media file is encoded
            if (mPendingUpdateMediaFile != null && !TextUtils.isEmpty(mPendingProfileUpdateKalturaId) && mPendingProfileUpdateKalturaId.equals(message.getId())) {
                CampusLogger.log(TAG, "handleMessage: handle encoded profile update message");
                // upload completed, update profile by first posting in portfolio
                mPendingUpdateProfile.picture = message.getEntryId();
                postMedia(mPendingUpdateMediaFile.getTitle(), message.getEntryId(), true);
            } else if (mPendingPostMap.containsKey(message.getEntryId())) {
                // wall post media, upload completed, so we can process the new wall post
                postMedia(mPendingPostMap.get(message.getEntryId()));
                // The entry is removed right after the post is handed off, so a repeated encoded
                // message for the same entry does not post it twice.
                mPendingPostMap.remove(message.getEntryId());
            } else {
                EventBus.getDefault().postSticky(new PubnubEvent(message));
            }
        }
    }

    /**
     * Only onSuccess is overridden, so the pending profile fields stay set unless the request
     * succeeds.
     */
    private void updateProfile() {
        if (mCampusConfig == null || mPendingUpdateProfile == null) {
            return;
        }
        CampusLogger.log(TAG, "updateProfile");
        mCampusConfig.updateUserProfile(false, true, mPendingUpdateProfile, null, new HandledDataRequestCallback<BaseResponse<StatusDTO>>() {
            @Override
            public void onSuccess(BaseResponse<StatusDTO> response) {
                CampusLogger.log(TAG, "Profile updated");
                // profile updated on endpoint
                EventBus.getDefault().post(new ProfileUpdateEvent(mPendingUpdateProfile));
                mPendingUpdateMediaFile = null;
                mPendingUpdateProfile = null;
                mPendingUpdateProfileTask = null;
                mPendingProfileUpdateKalturaId = null;
            }
        });
    }

    /**
     * Takes the title and the image-or-video choice from the attachment, so the post must have a
     * non-null attachment.
     */
    private void postMedia(WallPendingPostDTO pendingPost) {
        if (mCampusConfig == null || pendingPost == null) {
            return;
        }
        postMedia(pendingPost.getAttachment().getTitle(), pendingPost.getAttachmentEntryId(), pendingPost.getAttachment().isImage(), pendingPost);
    }

    /**
     * The profile path passes a null pending post. The success callback then relies on the picture
     * match to take the profile branch.
     */
    private void postMedia(String title, String entryId, boolean isImage) {
        postMedia(title, entryId, isImage, null);
    }
    /**
     * Posts a new media entry to portfolio
     *
     * @param title                    The media file title
     * @param entryId                  The media file entry id
     * @param isImage                  True if file is image, false if video
     * @param pendingPost              The pending wall post, or null for a profile update
     */
    private void postMedia(String title, final String entryId, final boolean isImage, final WallPendingPostDTO pendingPost) {
        if (mCampusConfig == null) {
            return;
        }

        // A missing title is sent as an empty string.
        if (title == null) {
            title = "";
        }

        mCampusConfig.postMedia(title, isImage ? "photo" : "video", entryId, new HandledDataRequestCallback<PostMediaDTO>() {
            @Override
            public void onSuccess(PostMediaDTO response) {
                CampusLogger.log(TAG, "Successfully posted a new media file to portfolio");

                // Example: processPubnubMessage set picture to "abc". When the portfolio post for
                // entry "abc" succeeds, the profile is updated. Any other entry goes to
                // postWallPost with its pending post, which returns at once if that post is null.
                if (mPendingUpdateProfile != null && !TextUtils.isEmpty(mPendingUpdateProfile.picture) && mPendingUpdateProfile.picture.equals(entryId)) {
                    // media file entryId matches the pending profile update entryId
                    updateProfile();
                } else {
                    // media file entryId matches a newly created post entryId
                    postWallPost(pendingPost);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CampusLogger.logE(TAG, "Error posting a new media file to portfolio");
            }
        });
    }

    /**
     * Posts a new wall post to the portfolio wall
     *
     * @param pendingPost         The pending wall post data object
     */
    private void postWallPost(final WallPendingPostDTO pendingPost) {
        if (mCampusConfig == null || pendingPost == null) {
            return;
        }

        mCampusConfig.createWallPost(pendingPost.getPostText(), pendingPost.getWallType(), pendingPost.getWallId(), pendingPost.getAttachmentEntryId(), pendingPost.getAttachment().getPostContentType(), new HandledDataRequestCallback<BaseResponse<NewPostResultDTO>>() {
            @Override
            public void onSuccess(BaseResponse<NewPostResultDTO> response) {
                CampusLogger.log(TAG, "Successfully created a new wall post");
                // Builds a SUCCESS message from the attachment ids and posts it sticky, so
                // PubnubEvent listeners see the wall post as done, just as they would for a
                // channel message.
                PubnubMessage pubnubMessage = new PubnubMessage();
                pubnubMessage.setEntryId(pendingPost.getAttachmentEntryId());
                pubnubMessage.setId(pendingPost.getAttachmentId());
                pubnubMessage.setStatus("SUCCESS");
                EventBus.getDefault().postSticky(new PubnubEvent(pubnubMessage));

                // The created post sent with the event is the first element of the response body.
                EventBus.getDefault().post(new WallPostCreatedEvent(
                        pendingPost.getUserId(),
                        pendingPost.getPostText(),
                        pendingPost.getAttachmentEntryId(),
                        pendingPost.getAttachment().getPostContentType(),
                        response.body[0]
                ));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CampusLogger.logE(TAG, "Error creating a new wall post");
            }
        });
    }

    @Override
    public void onUploaded(String kalturaId) {
        // Upload to kaltura has completed; keep the id if a profile update is pending
        CampusLogger.log(TAG, "onUploaded: " + kalturaId);
        // An empty id is ignored. If the encoded message arrives before this callback stores the
        // id, handleMessage does not treat it as the profile update.
        if (TextUtils.isEmpty(kalturaId)) {
            return;
        }

        if (mPendingUpdateMediaFile != null) {
            mPendingProfileUpdateKalturaId = kalturaId;
        }
    }

    @Override
    public void onFailed() {

    }

    /**
     * Only message callbacks are handled. Presence and status events are received and ignored.
     */
    private class PubNubCallbackListener extends SubscribeCallback {

        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult event) {

        }

        @Override
        public void status(PubNub pubnub, PNStatus status) {

        }

        @Override
        public void message(PubNub pubnub, PNMessageResult message) {
            try {
                CampusLogger.log(TAG, "Callback: " + message.getChannel() + ", msg: [" + message + "]");
                // The payload is read as a JSON string and then parsed into PubnubMessage.
                // Malformed JSON is logged and the message is dropped.
                handleMessage(new Gson().fromJson(message.getMessage().getAsString(), PubnubMessage.class));
            } catch (JsonSyntaxException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }
    }
}
