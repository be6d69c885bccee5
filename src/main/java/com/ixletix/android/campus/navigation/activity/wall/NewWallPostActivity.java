/*
 * Lets a user write a wall post and attach one image or video, uploads the attachment and returns
 * the post data to the calling screen as the activity result. Picking media (gallery, camera or
 * portfolio) ends in attachMediaFile or mediaFromPortfolio. For a new file, uploadMediaFile posts
 * it over multipart HTTP, the response id is stored by onUploaded, and a later matching
 * PubnubEvent supplies the entry id or the encoded flag. Every change to the text, the upload
 * flags or the connection goes through updateButtonsState, which enables the toolbar post button.
 * onClick either queues a pending post in PubnubController or finishes with a request to post now.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.async.http.body.StringPart;
import com.koushikdutta.ion.Ion;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEvent;
import com.ixletix.android.campus.navigation.activity.ImageBrowserActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.wall.WallPendingPostDTO;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.FileUploadTask;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.DetailImageView;
import com.ixletix.android.campus.view.DetailKalturaImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@ToolbarLayout(R.layout.toolbar_layout)
public class NewWallPostActivity extends AbstractMediaSelectActivity
        implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener,
        FileUploadTask.FileUploadCallback {

    /**
     * Log tag for general messages; upload progress is logged under UPLOADING_TAG instead.
     */
    private static final String TAG = NewWallPostActivity.class.getSimpleName();

    /**
     * Request code checked both in onRequestPermissionsResult and in handleResult; a granted
     * result leads to takeNewPhoto.
     */
    public static final int REQUEST_WRITE_STORAGE = 202;
    /**
     * Intent extra read in onCreate; it defaults to 0 when absent and is copied into any pending
     * post.
     */
    public static final String KEY_WALL_ID = "wall_id";
    /**
     * Intent extra read in onCreate; it is returned unchanged in the result intent and copied into
     * pending posts.
     */
    public static final String KEY_WALL_TYPE = "wall_type";

    @BindView(R.id.container)
    protected View mContainerView;

    @BindView(R.id.post_content_scrollview)
    protected ScrollView mPostScrollContentView;

    @BindView(R.id.post_title)
    protected TextView mPostTitleView;

    @BindView(R.id.post_image)
    protected DetailKalturaImageView mPostImageView;

    @BindView(R.id.post_image_local)
    protected DetailImageView mPostImageViewLocal;

    @BindView(R.id.play_video_button)
    protected View mPlayVideoButton;

    @BindView(R.id.date)
    protected CustomTextView mPostDate;

    @BindView(R.id.poster_image)
    protected View mPosterImage;

    @BindView(R.id.poster_fullname)
    protected View mFullname;

    @BindView(R.id.text_input)
    protected EditText mInput;

    @BindView(R.id.post_attachment)
    protected View mAttachmentContainer;

    @BindView(R.id.attachment_uploading_container)
    protected View mAttachmentUploadingContainer;

    @BindView(R.id.post_uploading_indicator)
    protected ProgressBar mPostUploadingIndicatorView;

    @BindView(R.id.attachment_uploading_text)
    protected CustomTextView mAttachmentUploadingText;

    @BindView(R.id.take_photo)
    protected View mTakePhotoView;

    @BindView(R.id.footer)
    protected View mFooterView;

    /**
     * True from the start of an upload until a matching PubnubEvent arrives or the upload is
     * cancelled; while true, a post with only an attachment can't be sent.
     */
    private boolean mIsUploading;
    /**
     * Set when Pubnub reports the attachment as encoded, or for portfolio media; onClick finishes
     * without queuing a pending post only when this is true or no attachment is shown.
     */
    private boolean mIsEncoded;
    /**
     * Id taken from the upload response; a PubnubEvent is acted on only when its message id equals
     * this value.
     */
    private String mAttachmentId;
    /**
     * Media entry id, set from an "uploaded" Pubnub message or from portfolio media; a non-null
     * value lets the post button enable without text.
     */
    private String mAttachmentEntryId;
    private MediaFile mSelectedMediaFile;
    private FileUploadTask mFileUploadTask;
    private static final String UPLOADING_TAG = "Media uploading";
    /**
     * True only after mediaFromPortfolio; onActivityResult resets it before handling each result.
     */
    private boolean mIsFromPortfolio = false;
    private int mWallId;
    private String mWallType;

    @OnClick(R.id.take_photo)
    protected void onCameraClick() {
        showTakePhotoPopupMenu();
    }

    @OnClick(R.id.post_content_scrollview)
    protected void onScrollViewClick() {
        // Focus moves to the input before the keyboard is shown, so typed text lands in the post
        // body.
        mInput.requestFocus();
        Utils.showKeyboard(this, mInput);
    }

    @OnClick(R.id.poster_image)
    protected void onPosterImageClick() {
        // User id 0 is passed to the profile screen builder as is.
        startActivity(ProfileActivityAutoBundle.builder()
                .mUserId(0)
                .build(this));
    }

    @OnClick(R.id.post_removed)
    protected void onPostRemoveClicked() {
        // Remove keeps mSelectedMediaFile so the snackbar undo can attach it again.
        removeAttachment();
    }

    @OnClick(R.id.post_image_local)
    protected void onPosterImageLocalClick() {
        onPostImageClick();
    }

    @OnClick(R.id.post_image)
    protected void onPostImageClick() {
        // Portfolio media already has an entry id, so it opens the remote attachment details
        // screen. Local media opens an image browser or video player instead.
        if (mIsFromPortfolio) {
            Intent intent = new Intent(NewWallPostActivity.this, WallPostAttachmentDetailsActivity.class);
            intent.putExtra("entry_id", mSelectedMediaFile.getEntryId());
            intent.putExtra("is_video", !mSelectedMediaFile.isImage());
            ViewUtils.startActivityAnim(this, intent);
        } else {
            // Type 0 is handled as an image everywhere in this class; any other type is played as
            // a video from its resolved local path.
            if (mSelectedMediaFile.getType() == 0) {
                ViewUtils.startActivityAnim(this,
                        ImageBrowserActivityAutoBundle.builder(mSelectedMediaFile.getUri())
                                .mTitle(mSelectedMediaFile.getTitle())
                                .build(this));
            } else {
                ViewUtils.startActivityAnim(this,
                        VideoPlayerActivityAutoBundle.builder("file://" + getFilePath(true))
                                .build(this));
            }
        }
    }

    private String getFilePath(boolean anyPath) {
        String result = mSelectedMediaFile.getCompressedUri() != null && anyPath ?
                mSelectedMediaFile.getCompressedUri() :
                mSelectedMediaFile.getUri();
        if (result == null) {
            return "";
        }
        // Content URIs can't be opened as files directly, so they are mapped to a real path first.
        if (result.startsWith("content://")) {
            result = FileUtils.getRealPathFromURI(this, Uri.parse(result));
        }
        CampusLogger.log(TAG, result);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_wall_post);

        setTitle(getString(R.string.wall_post_new));
        setToolbarBackgroundResource(R.color.post_header_background);
        setNavigationIcon(R.drawable.icon_close);

        // Views must be bound before any of the @BindView fields below are touched.
        ButterKnife.bind(this);
        if (getIntent() != null){
            mWallId = getIntent().getIntExtra(KEY_WALL_ID, 0);
            mWallType = getIntent().getStringExtra(KEY_WALL_TYPE);
        }

        // The post button starts disabled; updateButtonsState enables it once there is text or a
        // finished attachment.
        addToolbarButton(R.drawable.icon_post_on_wall_button_disabled, 0, R.id.wall_post_new, this);
        changeButtonEnabledState(R.id.wall_post_new, false);

        ((KalturaImage) mPosterImage).getImageThumbByEntryIdWithPosterName(
                CampusConfig.getInstance(this).getUserPicture(),
                50,
                50,
                CampusConfig.getInstance(this).getUserName()
        );

        ((CustomTextView) mFullname).setText(CampusConfig.getInstance(this).getUserName());
        mPostDate.setText(getCurrentTime());

        // Tints the upload spinner white with SRC_IN so only its drawn pixels change colour.
        mPostUploadingIndicatorView.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(this, android.R.color.white),
                PorterDuff.Mode.SRC_IN);

        // The keyboard is shown after 100 ms, which gives the window time to attach first.
        new Handler().postDelayed(() -> Utils.showKeyboard(this, mInput), 100);

        mInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit can flip the post button, since non-blank text alone is enough to
                // enable it.
                updateButtonsState();
            }
        });

        Answers.getInstance().logCustom(new CustomEvent("ui.wall-post-controller"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first avoids registering twice, which greenrobot EventBus rejects, when
        // onResume runs without a preceding onStop. The sticky registration then redelivers a
        // PubnubEvent posted while the screen was stopped.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onStop() {
        // Events are received only between onResume and onStop; sticky events posted in between
        // wait for the next registration.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wall_post_new) {
            // A tap during an active upload is ignored, even if the button was enabled by text
            // alone.
            if (isNeedToUpload() && mIsUploading) {
                return;
            }

            // The attachment is shown but not yet encoded, so the post is handed to
            // PubnubController keyed by entry id, to be completed when encoding is reported. The
            // caller is told not to post now.
            if (isNeedToUpload() && !mIsEncoded) {
                WallPendingPostDTO model = new WallPendingPostDTO();
                model.setAttachment(mSelectedMediaFile);
                model.setAttachmentId(mAttachmentId);
                model.setAttachmentEntryId(mAttachmentEntryId);
                model.setPostText(mInput.getText().toString());
                model.setWallId(mWallId);
                model.setWallType(mWallType);
                model.setUserId(getCampusConfig().getUserId());

                PubnubController.getInstance(this).addPendingPost(mAttachmentEntryId, model);
                setResultAndFinish(false);
            } else {
                // No attachment or an already encoded one: the caller is asked to publish the post
                // immediately.
                setResultAndFinish(true);
            }
        }
    }

    /**
     * Builds the result intent read by the calling screen. isRequestToPost tells it whether to
     * publish now (true) or leave it to the queued pending post (false).
     */
    private void setResultAndFinish(boolean isRequestToPost) {
        Intent intent = new Intent();

        // Line breaks become HTML breaks that keep the newline; "a\r\nb" becomes "a<br />\nb".
        intent.putExtra("wall_post_text", mInput.getText().toString().replaceAll("(\r\n|\n)", "<br />\n"));
        intent.putExtra("wall_post_time", mPostDate.getText().toString());
        intent.putExtra("wall_type", mWallType);
        intent.putExtra("wall_request_to_post", isRequestToPost);
        // Attachment extras are added only when an entry id exists, so an attachment still
        // uploading is left out of the result.
        if (!TextUtils.isEmpty(mAttachmentEntryId) && mSelectedMediaFile != null) {
            intent.putExtra("wall_post_attachment_entry_id", mAttachmentEntryId);
            intent.putExtra("wall_post_attachment_title", mSelectedMediaFile.getTitle());
            intent.putExtra("wall_post_attachment_type", mSelectedMediaFile.getPostContentType());
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Pubnub event is received and is stored until be removed.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(final PubnubEvent event) {
        if (event == null || event.pubnubMessage == null) {
            return;
        }

        // Only the message for this activity's upload is handled; its sticky copy is removed so
        // re-registering in onResume won't deliver it again.
        if (!TextUtils.isEmpty(mAttachmentId) && mAttachmentId.equals(event.pubnubMessage.getId())) {
            EventBus.getDefault().removeStickyEvent(event);

            // The update is posted to the view so fields and views change on the UI thread,
            // whatever thread delivered the event.
            mContainerView.post(() -> {
                if (event.pubnubMessage.isUploaded()) {
                    // An "uploaded" message supplies the entry id that enables posting; an
                    // "encoded" message only marks the media as ready. Either one ends the
                    // uploading state.
                    mAttachmentEntryId = event.pubnubMessage.getEntryId();
                } else if (event.pubnubMessage.isEncoded()) {
                    mIsEncoded = true;
                }
                setUploading(false);
            });
        }
    }

    /**
     * Update state of post button if the network
     * state is changed.
     *
     * @param event connection state event.
     */
    @Override
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        updateButtonsState();
    }

    /**
     * Clears the shown attachment and the entry id and stops any upload, but leaves
     * mSelectedMediaFile set for undo. isNeedToUpload turns false here because it also checks the
     * container's visibility.
     */
    private void removeAttachment() {
        mPostTitleView.setText("");
        mPostImageView.setImageBitmap(null);
        mAttachmentContainer.setVisibility(View.GONE);
        mTakePhotoView.setVisibility(View.VISIBLE);
        mPlayVideoButton.setVisibility(View.GONE);
        mAttachmentEntryId = null;
        mIsEncoded = false;

        cancelUploading();

        Snackbar snackbar = Snackbar.make(mContainerView, R.string.new_wall_post_attachment_delete_msg, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(ContextCompat.getColor(this, android.R.color.white));
        // Undo re-runs attachMediaFile on the kept file. This starts a fresh upload, or for
        // portfolio media goes back through mediaFromPortfolio because mIsFromPortfolio is still
        // set.
        snackbar.setAction(R.string.common_undo, view -> attachMediaFile(mSelectedMediaFile));

        View view = snackbar.getView();

        // The snackbar is lifted by the footer's height so it doesn't cover the footer; only
        // Coordinator and Frame layout params carry a bottom margin to adjust.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).bottomMargin = mFooterView.getHeight();
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) view.getLayoutParams()).bottomMargin = mFooterView.getHeight();
        }
        view.setLayoutParams(layoutParams);
        snackbar.show();
    }

    /**
     * An attachment counts only while its container is visible, so a removed but still selected
     * file returns false.
     */
    private boolean isNeedToUpload() {
        return mSelectedMediaFile != null && mAttachmentContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Formats the current time, for example 3:05 PM as "3:05 PM", in US locale, and puts it into
     * the wall_post_current_time string; the same text is returned in the result intent.
     */
    private String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("h:mm a", Locale.US);
        df.setCalendar(GregorianCalendar.getInstance());
        String formattedDate = df.format(GregorianCalendar.getInstance().getTime());
        return String.format(getString(R.string.wall_post_current_time), formattedDate);
    }

    private void uploadMediaFile() {
        // A running upload is cancelled first. That unsubscribes Pubnub, which is why subscribe is
        // called again right below.
        if (mIsUploading) {
            cancelUploading();
        }

        setUploading(true);
        // Subscribing before the request goes out lets the upload's status messages reach
        // onEvent(PubnubEvent).
        PubnubController.getInstance(this).subscribe();
        CampusLogger.log(UPLOADING_TAG, "Uploading started");

        // The constant 2 selects the OkHttp branch, uploadFileOk.
        switch (2) {
            case 0:
                CampusLogger.log(UPLOADING_TAG, "Native uploading method.");
                final String mediaType = mSelectedMediaFile.getType() == 0 ? "image" : "video";
                mFileUploadTask = new FileUploadTask(
                        mSelectedMediaFile.getCompressedUri() != null ? mSelectedMediaFile.getCompressedUri() : mSelectedMediaFile.getUri(),
                        mediaType,
                        NewWallPostActivity.this);
                mFileUploadTask.setCallback(this);
                mFileUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 1:
                CampusLogger.log(UPLOADING_TAG, "Ion uploading method.");
                uploadFileIon();
                break;
            case 2:
                CampusLogger.log(UPLOADING_TAG, "OkHttp uploading method.");
                uploadFileOk();
                break;
        }
    }

    /**
     * Sends the compressed file, or the original if none, as multipart form data to the session's
     * media upload URL. The server reports back through Pubnub on the configured channel. A
     * missing session or missing file removes the attachment instead.
     */
    private void uploadFileOk() {
        final LoginResponse response = CampusConfig.getInstance(this).getSession();
        if (response == null) {
            removeAttachment();
            return;
        }

        String pubnubChannel = CampusConfig.getInstance(this).getPubnubChannel();
        String compressedUri = mSelectedMediaFile.getCompressedUri() != null ?
                mSelectedMediaFile.getCompressedUri() :
                mSelectedMediaFile.getUri();
        String typeString = mSelectedMediaFile.getType() == 0 ? "image" : "video";

        MediaType mediaTypeData = MediaType.parse(typeString);
        File file = FileUtils.getFile(this, compressedUri);
        if (file == null || !file.exists()) {
            removeAttachment();
            return;
        }

        // Files over 299,999,999 bytes are refused before upload, so a 300,000,000-byte video
        // shows the size error and is removed.
        if (file.length() > 299999999) {
            AlertUtil.alert(NewWallPostActivity.this,
                    getString(R.string.video_uploading_file_size_error),
                    getString(R.string.error));
            removeAttachment();
            return;
        }

        // Each timeout is 60 seconds, matching the Ion path; a large video has to finish each
        // write and read phase within that limit.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // The form carries the Pubnub channel, the "kaltura" service name, "image" or "video" as
        // the media type, and the file itself under "datafile".
        RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("channel", pubnubChannel)
                        .addFormDataPart("service", "kaltura")
                        .addFormDataPart("media_type", typeString)
                        .addFormDataPart("datafile", file.getName(), RequestBody.create(mediaTypeData, file))
                        .build();

        Request request = new Request.Builder()
                .header("Authorization", response.media_upload_key)
                .url(response.media_upload_url)
                .post(requestBody)
                .build();

        // enqueue runs the request off the main thread; its callbacks also run on an OkHttp
        // background thread, so they only set a field here rather than touch views.
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                CampusLogger.logE(UPLOADING_TAG, "Error: " + e.getMessage());
                onFailed();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response)
                    throws IOException {
                try {
                    if (response.body() == null) {
                        onFailed();
                        return;
                    }
                    String result = response.body().string();
                    CampusLogger.log(UPLOADING_TAG, result);
                    JSONObject jsonObj = JSONObjectInstrumentation.init(result);
                    // Each top-level value that is an object with an "id" passes that id to
                    // onUploaded. For {"file":{"id":"a1"}}, mAttachmentId becomes "a1"; if several
                    // match, the last one iterated wins.
                    if (jsonObj.length() > 0) {
                        Iterator<String> keys = jsonObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object object = jsonObj.get(key);
                            if (object instanceof JSONObject && ((JSONObject) object).has("id")) {
                                String attachmentId = ((JSONObject) object).getString("id");
                                NewWallPostActivity.this.onUploaded(attachmentId);
                            }
                        }
                    }
                } catch (JSONException e) {
                    CampusLogger.logE(UPLOADING_TAG, e.getMessage());
                    onFailed();
                }
            }
        });
    }

    /**
     * Same multipart upload as uploadFileOk, done through Ion with a 60,000 ms timeout. The file
     * name is also sent as a separate "name" part.
     */
    private void uploadFileIon() {
        final LoginResponse response = CampusConfig.getInstance(this).getSession();
        if (response == null) {
            return;
        }

        String pubnubChannel = CampusConfig.getInstance(this).getPubnubChannel();
        String compressedUri = mSelectedMediaFile.getCompressedUri() != null ?
                mSelectedMediaFile.getCompressedUri() :
                mSelectedMediaFile.getUri();

        List<Part> parts = new ArrayList<>();
        parts.add(new StringPart("channel", pubnubChannel));
        parts.add(new StringPart("service", "kaltura"));
        parts.add(new StringPart("media_type", mSelectedMediaFile.getType() == 0 ? "image" : "video"));
        parts.add(new StringPart("name", FileUtils.getFile(this, compressedUri).getName()));

        Ion.with(this)
                .load(response.media_upload_url)
                .setHeader("Authorization", response.media_upload_key)
                .setTimeout(60000) // 60 seconds
                .setMultipartFile("datafile", FileUtils.getFile(this, compressedUri))
                .addMultipartParts(parts)
                .asString()
                .setCallback((e, result) -> {
                    if (e != null) {
                        CampusLogger.logE(UPLOADING_TAG, e.getMessage());
                        onFailed();
                        return;
                    }

                    CampusLogger.log(UPLOADING_TAG, result);

                    try {
                        // An empty response body is ignored; otherwise ids are picked out the same
                        // way as in uploadFileOk.
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObj = JSONObjectInstrumentation.init(result);
                            if (jsonObj.length() > 0) {
                                Iterator<String> keys = jsonObj.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    Object object = jsonObj.get(key);
                                    if (object instanceof JSONObject && ((JSONObject) object).has("id")) {
                                        String attachmentId = ((JSONObject) object).getString("id");
                                        NewWallPostActivity.this.onUploaded(attachmentId);
                                    }
                                }
                            }
                        }
                    } catch (JSONException jsone) {
                        CampusLogger.logE(UPLOADING_TAG, "Error: " + jsone.getMessage());
                        onFailed();
                    }
                });
    }

    /**
     * Stops listening for upload status and cancels the AsyncTask upload if it is still pending or
     * running; it then clears the uploading state, which refreshes the buttons.
     */
    private void cancelUploading() {
        PubnubController.getInstance(this).unsubscribe();

        if (mFileUploadTask != null
                && mFileUploadTask.getStatus() != AsyncTask.Status.FINISHED) {
            mFileUploadTask.cancel(true);
        }

        setUploading(false);
    }

    private void showTakePhotoPopupMenu() {
        PopupMenu menu = new PopupMenu(this, mTakePhotoView);
        menu.setOnMenuItemClickListener(this);
        menu.inflate(R.menu.menu_wall_post_photo_popup);
        // Devices without a camera feature see only the gallery and portfolio choices.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            menu.getMenu().findItem(R.id.wall_take_photo).setVisible(false);
            menu.getMenu().findItem(R.id.wall_take_video).setVisible(false);
        }
        menu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every choice hides the keyboard first, since each one opens another screen or picker.
        if (item.getItemId() == R.id.wall_choose_gallery) {
            Utils.hideKeyboard(this, mInput);
            ViewUtils.startActivityForResultAnim(
                    this,
                    ImageGalleryActivityAutoBundle.builder(true, true).build(this),
                    ImageGalleryActivity.ACTION_CHOOSE_MEDIA_FILE);
        } else if (item.getItemId() == R.id.wall_choose_gallery_video) {
            Utils.hideKeyboard(this, mInput);
            chooseVideoFromGallery();
        } else if (item.getItemId() == R.id.wall_take_photo) {
            Utils.hideKeyboard(this, mInput);
            takeNewPhoto();
        } else if (item.getItemId() == R.id.wall_take_video) {
            Utils.hideKeyboard(this, mInput);
            takeNewVideo();
        } else if (item.getItemId() == R.id.wall_select_portfolio) {
            Utils.hideKeyboard(this, mInput);
            openPortfolio(this);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset before any result is handled, so a new gallery or camera file isn't routed to
        // mediaFromPortfolio. The portfolio branch below sets the flag again through
        // mediaFromPortfolio.
        mIsFromPortfolio = false;
        if (requestCode == ImageGalleryActivity.ACTION_CHOOSE_MEDIA_FILE
                && resultCode == Activity.RESULT_OK) {
            // The gallery returns the chosen MediaFile under "bundle_key_media_file"; the details
            // screen and request 250 use the same key.
            MediaFile mediaFile = data.getParcelableExtra("bundle_key_media_file");
            attachMediaFile(mediaFile);
        } else if (requestCode == ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE
                && resultCode == Activity.RESULT_OK) {
            MediaFile file = data.getParcelableExtra("bundle_key_media_file");
            attachMediaFile(file);
        } else if (requestCode == 250
            && resultCode == Activity.RESULT_OK) {
            MediaFile file = data.getParcelableExtra("bundle_key_media_file");
            // Request 250 with no file in the result leaves the current attachment untouched.
            if (file == null) {
                return;
            }
            mediaFromPortfolio(file);
        }
    }

    /**
     * Shows a newly picked local file and starts uploading it; null input does nothing. Portfolio
     * media is sent to mediaFromPortfolio instead, since it already has an entry id.
     */
    private void attachMediaFile(@Nullable MediaFile mediaFile) {
        if (mediaFile == null) {
            return;
        }
        if (mIsFromPortfolio) {
            mediaFromPortfolio(mediaFile);
            return;
        }
        mSelectedMediaFile = mediaFile;

        mPostTitleView.setText(mSelectedMediaFile.getTitle());
        mAttachmentContainer.setVisibility(View.VISIBLE);

        mAttachmentUploadingContainer.setVisibility(View.GONE);
        mTakePhotoView.setVisibility(View.GONE);

        if (mSelectedMediaFile.isImage()) {
            // The local image is shown without memory or disk caching, using the NONE_SAFE scale
            // type.
            ImageLoaderHelper.getImageLoader(this).displayImage(
                    mSelectedMediaFile.getUri(),
                    mPostImageViewLocal,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(false)
                            .cacheOnDisk(false)
                            .imageScaleType(ImageScaleType.NONE_SAFE)
                            .build());
            mPostImageViewLocal.setVisibility(View.VISIBLE);
            mPostImageView.setVisibility(View.GONE);
            uploadMediaFile();
        } else {
            // Video previews need a real file path, because ThumbnailUtils reads the file to build
            // a full-screen-size frame.
            String path = getFilePath(true);

            mPostImageViewLocal.setImageBitmap(
                    ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
            uploadMediaFile();
            mPostImageViewLocal.setVisibility(View.VISIBLE);
            mPostImageView.setVisibility(View.GONE);
        }

        // After 300 ms, once the attachment has been laid out, the scroll view jumps to the bottom
        // so the attachment is visible.
        new Handler().postDelayed(
                () -> mPostScrollContentView.fullScroll(ScrollView.FOCUS_DOWN),
                300);
    }

    @Override
    public void setEmptyView(String text) {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Every change to the uploading flag refreshes the button and the progress views.
     */
    private void setUploading(boolean isUploading) {
        mIsUploading = isUploading;
        updateButtonsState();
    }

    /**
     * The post button is enabled only when the device is online and there is either non-blank
     * text, or no upload running with an entry id set; && binds tighter than ||. For example, text
     * "  " with entry id "x" and no upload enables it.
     */
    private void updateButtonsState() {
        boolean is_online = Utils.isOnline(this);
        changeButtonEnabledState(
                R.id.wall_post_new, is_online &&
                    (mInput.getText().toString().trim().length() > 0 ||
                            !mIsUploading && mAttachmentEntryId != null));

        // The drawable follows the same condition as the enabled state, so the icon always matches
        // whether the button works.
        changeButtonDrawableId(Utils.isOnline(this) &&
                (mInput.getText().toString().trim().length() > 0 ||
                        !mIsUploading && mAttachmentEntryId != null) ?
                R.drawable.icon_post_on_wall_button :
                R.drawable.icon_post_on_wall_button_disabled,
                R.id.wall_post_new);
        if (mIsUploading) {
            mAttachmentUploadingContainer.setVisibility(View.VISIBLE);
        } else {
            mAttachmentUploadingContainer.setVisibility(View.GONE);
        }

        if (mIsUploading) {
            mAttachmentUploadingText.setText(getResources().getText(R.string.new_wall_post_attachment_uploading));
        } else {
            // The compressing text is set only while not uploading, and the container is hidden at
            // that point.
            mAttachmentUploadingText.setText(getResources().getText(R.string.new_wall_post_attachment_compressing));
        }
        // The play icon shows only for a selected non-image file once it is no longer uploading.
        mPlayVideoButton.setVisibility(
                mIsUploading ||
                        mSelectedMediaFile == null ||
                        mSelectedMediaFile.isImage() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // An empty grantResults array, as on a cancelled request, counts as denied and shows
            // the snackbar.
            if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeNewPhoto();
            } else {
                Snackbar.make(mContainerView,
                        R.string.new_wall_post_error_write_permissions,
                        Snackbar.LENGTH_LONG)
                .show();
            }
        }

    }

    @Override
    public void handleResult(int requestCode, @NonNull MediaFile file) {
        if (requestCode == REQUEST_WRITE_STORAGE) {
            ViewUtils.startActivityForResultAnim(this, ImageGalleryDetailsActivityAutoBundle.builder(file).build(this), ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE);
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            ViewUtils.startActivityForResultAnim(this, ImageGalleryDetailsActivityAutoBundle.builder(file).build(this), ImageGalleryDetailsActivity.ACTION_ATTACH_MEDIA_FILE);
        }
    }

    @Override
    public void onUploaded(String attachmentId) {
        mAttachmentId = attachmentId;
    }

    @Override
    public void onFailed() {

    }

    /**
     * Portfolio media already exists on the server. It takes its entry id and is marked encoded
     * and not uploading, so no upload starts, the post button can enable at once, and onClick
     * returns a request to post immediately.
     */
    private void mediaFromPortfolio(MediaFile mediaFile) {
        mSelectedMediaFile = mediaFile;

        mPostTitleView.setText(mSelectedMediaFile.getTitle());
        // The preview is a 64 by 64 thumbnail loaded by entry id into the remote image view, which
        // replaces the local one.
        mPostImageView.getImageThumbByEntryId(mSelectedMediaFile.getEntryId(), 64, 64);
        mPostImageViewLocal.setVisibility(View.GONE);
        mPostImageView.setVisibility(View.VISIBLE);

        mAttachmentEntryId = mSelectedMediaFile.getEntryId();
        mIsEncoded = true;
        mIsUploading = false;
        mIsFromPortfolio = true;
        mAttachmentContainer.setVisibility(View.VISIBLE);

        mTakePhotoView.setVisibility(View.GONE);

        updateButtonsState();
    }
}
