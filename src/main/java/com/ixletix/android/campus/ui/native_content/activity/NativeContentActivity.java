/*
 * Shows one module of native content as a pager of card fragments and sends each card's progress
 * (viewed, answered, completed, submitted) to the server, and also to local storage when the
 * module is stored offline. Card data and one shared answer wrapper come from the
 * NativeContentHelper singleton in onCreate, and answer item i holds the progress of card i.
 * Fragments report back through the OnNativeBltListener callbacks with their adapter position. The
 * activity then updates the answer items under a lock on the wrapper and takes one of two paths: a
 * BLT module posts the whole wrapper, and any other type sends per-card requests. Navigation is
 * gated by shrinking the adapter count while Next is disabled. Video uploads finish through
 * EventBus events, and an orientation listener works with toggledFullscreen to move video cards in
 * and out of fullscreen.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.domain.native_content.NativeBltBackPressedListener;
import com.ixletix.android.campus.domain.native_content.NativeContentUploadFileListener;
import com.ixletix.android.campus.domain.native_content.NativeContentUploadVideoListener;
import com.ixletix.android.campus.domain.native_content.OnNativeBltListener;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.event.VideoSpeedChangedEvent;
import com.ixletix.android.campus.model.event.native_content.DiscussionChangeEvent;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentBaseFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentBaseVideoFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentChoiceQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentHtmlFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputFormFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentIntroFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentMatchingFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentNoCardFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentOysterFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentShortQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentSubmitFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragmentAutoBundle;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.util.helper.pubnub.task.MediaUploadPendingTask;
import com.ixletix.android.campus.view.CustomTextView;
import com.ixletix.android.campus.view.SmoothCustomViewPager;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;
import com.ixletix.android.campus.view.video.SelectVideoSpeedView;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the card callback interfaces and the video holder's fullscreen callback, so every
 * card fragment in the pager reports to this one activity instance.
 */
public class NativeContentActivity extends AbstractMediaSelectActivity implements OnNativeBltListener, NativeContentVideoResponseFragment.OnNativeBltVideoResponseListener, KalturaVideoHolder.ToggledFullscreenCallback {

    /**
     * Log tag for the upload and offline-save messages written through CampusLogger.
     */
    private static final String TAG = "NativeContentActivity";

    /**
     * Hidden together with the bottom bar while a video is fullscreen and shown again when it
     * leaves fullscreen.
     */
    @BindView(R.id.appbar)
    protected AppBarLayout mAppBar;

    /**
     * Swiping is switched per card in updateCurrentPageNumber; on video, video response and oyster
     * cards only the buttons move between pages.
     */
    @BindView(R.id.pager)
    protected SmoothCustomViewPager mViewPager;

    /**
     * Hidden on intro and submit cards; otherwise shows the position text built in
     * updateCurrentPageNumber.
     */
    @BindView(R.id.top_page_num)
    protected CustomTextView mPageNumTextView;

    /**
     * Click target for the previous card; hidden on the first card.
     */
    @BindView(R.id.back)
    protected LinearLayout mBackLayout;
    @BindView(R.id.back_text)
    protected TextView mBackText;
    /**
     * Made visible while Back is disabled, paired with the dimmed text color set in
     * setBackButtonEnabled.
     */
    @BindView(R.id.back_disable)
    protected LinearLayout mBackDisable;
    @BindView(R.id.next)
    protected LinearLayout mNextLayout;
    @BindView(R.id.next_text)
    protected TextView mNextText;
    /**
     * Made visible while Next is disabled; the same switch also limits how many pages the adapter
     * exposes.
     */
    @BindView(R.id.next_disable)
    protected LinearLayout mNextDisable;

    /**
     * Hidden in fullscreen, and used as the view whose post() defers restoring the saved
     * orientation until the bars are laid out again.
     */
    @BindView(R.id.bottom_bar)
    protected RelativeLayout mBottomLayout;

    /**
     * Dimmed background behind the speed chooser; tapping it hides both, and so does choosing a
     * speed.
     */
    @BindView(R.id.speed_bottom_sheet_bg)
    protected LinearLayout mSpeedBottomSheetBgLayout;
    @BindView(R.id.select_speed)
    protected SelectVideoSpeedView mSelectVideoSpeedView;

    /**
     * Inline progress shown when a non-BLT card starts loading its submissions; hidden by
     * onHideDialog or when offline.
     */
    @BindView(R.id.progress_bar)
    protected ProgressBar mProgressBar;

    /**
     * Stays disabled until BLT comments have been loaded, so pull-to-refresh is only offered when
     * there is a discussion to refresh.
     */
    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * These fields are filled from the launching intent by NativeContentActivityAutoBundle.bind in
     * onCreate, and each server request and offline lookup uses them.
     */
    @AutoBundleField
    protected int mCourseGroupId;
    @AutoBundleField
    protected int mCourseId;
    @AutoBundleField
    protected int mSectionId;
    @AutoBundleField
    protected int mModuleId;
    @AutoBundleField
    protected String mCourseName;
    /**
     * Index of the visible card. It starts from the intent and is then kept in sync by
     * onPageSelected and the Back/Next handlers; fragment callbacks compare their own position
     * against it.
     */
    @AutoBundleField
    protected int mDiscussionPosition;

    /**
     * Set when a landscape reading arrives while the configuration is already landscape; after
     * that, a portrait reading restores the saved orientation and leaves fullscreen.
     */
    private boolean isInReverseMode = false;

    /**
     * Requested orientation saved just before fullscreen forces landscape; it stays null until
     * that first happens, and allowSensorBaseRotation restores it.
     */
    private Integer mCurrentOrientation = null;
    private OrientationEventListener mOrientationEventListener = null;

    /**
     * Card definitions, shared with the fragments through NativeContentHelper; the answer items
     * use the same indices.
     */
    private List<NativeContentDataItem> mDataItems;
    private NativeContentItem mContentItem;
    private NativeContentAnswerWrapperItem mNativeContentAnswerWrapperItem;
    /**
     * Answer items of the shared wrapper. Every mutation is made while holding the wrapper's
     * monitor, because the offline save reads it on the worker thread.
     */
    private List<NativeContentAnswerItem> mNativeContentAnswerItems;
    private CardsPagerAdapter mCardsPagerAdapter;
    /**
     * The only upload currently awaited. Events for other URIs are ignored, and it is cleared once
     * a completed or failed event arrives.
     */
    private MediaFile mUploadMediaFile;
    /**
     * Task registered with the upload controller; it is removed again when the upload fails.
     */
    private PubnubTask mPubnubTask;
    /**
     * Non-null only when the module is stored offline; it decides whether the worker thread exists
     * and whether answers are saved locally.
     */
    private OfflineModule mOfflineModule;
    private WorkerThread mWorkerThread;
    /**
     * Read by the comments request callback so that a response arriving after onDestroy does not
     * touch the cache or the views.
     */
    private boolean isDestroyed = false;
    /**
     * Tracks the video fullscreen state, so a landscape reading in portrait configuration only
     * asks for fullscreen when not already in it.
     */
    private boolean isFullscreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before ButterKnife binds the views below.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_native_content);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ButterKnife.bind(this);
        // Intent extras are bound here, before the offline lookup, which needs the course, section
        // and module ids.
        NativeContentActivityAutoBundle.bind(this, getIntent());

        // Card data arrives through the helper singleton rather than the intent, so the helper
        // must be filled before this activity starts.
        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mDataItems = NativeContentHelper.getInstance().getNativeContentData();
        mNativeContentAnswerWrapperItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper();

        // Without cards or a content item the activity ends here, before any listener, worker
        // thread or view setup.
        if (mDataItems == null || mContentItem == null) {
            finish();
            return;
        }

        // The answer list shares indices with mDataItems: entry i stores the attempts and flags
        // for card i.
        mNativeContentAnswerItems = mNativeContentAnswerWrapperItem.getCards();

        // Rotation drives video fullscreen. In portrait and not fullscreen, a landscape reading
        // asks the current video card to go fullscreen. Once the configuration is landscape, the
        // first landscape reading arms isInReverseMode, and a later portrait reading restores the
        // saved orientation and exits fullscreen.
        mOrientationEventListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Nothing happens while the user has locked screen rotation.
                if (Utils.isScreenOrientationLocked(NativeContentActivity.this)) return;

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (isInReverseMode) {
                        // Reverse mode is cleared first, so one portrait reading exits fullscreen
                        // only once.
                        if (Utils.checkConfirmPortaintRotation(orientation)) {
                            isInReverseMode = false;
                            allowSensorBaseRotation();
                            // go back to portrait manually
                            exitFromFullscreenMode();
                        }
                    } else if (Utils.checkConfirmLandscapeRotation(orientation)) {
                        isInReverseMode = true;
                    }
                } else if (!isFullscreen && Utils.checkConfirmLandscapeRotation(orientation)) {
                    enterToFullscreenMode();
                }
            }
        };

        // An offline copy is only loaded when one is stored for this exact course, section and
        // module triple.
        if (OfflineMode.getInstance(this).getContentController().hasModule(mCourseId, mSectionId, mModuleId)) {
            mOfflineModule = OfflineMode.getInstance(this).getContentController().load(mCourseId, mSectionId, mModuleId);
        }

        if (mOfflineModule != null) {
            // The worker exists only for offline modules and serializes the local saves of the
            // answer wrapper.
            mWorkerThread = new WorkerThread("WorkerThread");
            mWorkerThread.start();
            // Must follow start(): the handler is built on the thread's looper, which
            // HandlerThread.getLooper waits for until the thread has prepared it.
            mWorkerThread.prepareHandler();
        }

        // Runs last because it reads the cards, the answers and mOfflineModule set above.
        initView();
    }

    @Override
    public void onBackPressed() {
        // The visible card gets the first chance to handle Back; instantiateItem returns the
        // existing fragment for that position when the adapter already holds it.
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
            if (fragment instanceof NativeBltBackPressedListener) {
                // A true result means the card consumed the press, so the activity stays open.
                if (((NativeBltBackPressedListener) fragment).onBackButtonPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped before the intent data is read.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Results with this request code carry a MediaFile extra, which is handed to the current
        // card as a new video.
        if (requestCode == 250) {
            MediaFile file = (MediaFile) data.getParcelableExtra("bundle_key_media_file");
            if (file != null) {
                hasNewVideo(file);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sticky registration delivers an upload event posted while the activity was stopped; the
        // check prevents registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        // Rotation is only tracked while resumed; onPause disables the listener again.
        mOrientationEventListener.enable();
    }

    @Override
    protected void onPause() {
        mOrientationEventListener.disable();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Unregistering in onStop means upload events posted after that wait as sticky events
        // until onResume registers again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Set before super so callbacks already queued see the flag.
        isDestroyed = true;
        if (mWorkerThread != null) {
            // quit() is queued behind pending work, so answer saves already posted still run
            // before the looper stops.
            mWorkerThread.post(mWorkerThread::quit);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same route as hardware Back, so cards can intercept it
        // too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing to fetch: the content was handed over through NativeContentHelper before onCreate.
     */
    @Override
    protected void loadData() { }

    // --------------------------------------------------------------------------------------
    // EVENT CALLBACKS

    @Override
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {

    }

    /**
     * Intentionally left without behavior for this screen.
     */
    @Override
    public void setEmptyView(String text) {

    }

    // --------------------------------------------------------------------------------------
    // INTERFACE CALLBACKS
    @Override
    public void onNextButtonEnabled(int adapterPosition, boolean enabled) {
        // Neighbouring fragments stay alive in the pager and also report, so only the visible card
        // may change the bottom bar; for example, a report from card 3 while card 2 is shown is
        // ignored.
        if (mDiscussionPosition == adapterPosition) {
            setNextButtonEnabled(enabled);
        }
    }

    @Override
    public void onBackButtonEnabled(int adapterPosition, boolean enabled) {
        // Same position filter as for Next.
        if (mDiscussionPosition == adapterPosition) {
            setBackButtonEnabled(enabled);
        }
    }

    @Override
    public void onModuleSubmitted(int cardPosition) {
        // Records a single answer with the value true and the current timestamp, replacing any
        // earlier answers, and counts one more attempt.
        synchronized (mNativeContentAnswerWrapperItem) {
            NativeContentAnswerItem answerItem = mNativeContentAnswerItems.get(cardPosition);
            List<NativeContentAnswerItem.AnswerItem> answerItemList = answerItem.getAnswers();
            if (answerItemList == null) {
                answerItemList = new ArrayList<>();
                answerItem.setAnswers(answerItemList);
            }
            NativeContentAnswerItem.AnswerItem item = new NativeContentAnswerItem.AnswerItem();
            item.setValue(JsonMapper.getNodeFromObject(true));
            item.setTimestamp(DateUtils.getNativeBltTimestamp());
            answerItemList.clear();
            answerItemList.add(item);
            answerItem.addAttempt();
        }
        // Then Next is enabled for that card, and checkModuleIsSubmitted marks a BLT module as
        // submitted.
        onNextButtonEnabled(cardPosition, true);
        checkModuleIsSubmitted();
    }

    @Override
    public void onCardCompleted(int cardPosition) {
        // Only the first completion of a card sends anything; repeated calls do nothing.
        if (!mNativeContentAnswerItems.get(cardPosition).isCompleted()) {
            mNativeContentAnswerItems.get(cardPosition).setCompleted(true);

            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                updateBltAnswers();
            } else {
                // Non-BLT modules mark just this card as completed on the server.
                setCarnegieHallCardCompleted(cardPosition);
            }
        }
    }

    @Override
    public void onAnswerUpdated(int cardPosition, NativeContentAnswerItem.AnswerItem answer, boolean completed) {
        // Replaces the card's answers with the new one. A null answer leaves the list empty, but
        // it still counts an attempt and sets the completed flag.
        synchronized (mNativeContentAnswerWrapperItem) {
            NativeContentAnswerItem answerItem = mNativeContentAnswerItems.get(cardPosition);
            List<NativeContentAnswerItem.AnswerItem> answerItemList = answerItem.getAnswers();
            if (answerItemList == null) {
                answerItemList = new ArrayList<>();
                answerItem.setAnswers(answerItemList);
            }
            answerItemList.clear();
            if (answer != null) {
                answerItemList.add(answer);
            }
            answerItem.addAttempt();
            answerItem.setCompleted(completed);
        }

        // A BLT module posts the whole wrapper; other types send only this card's answer and show
        // a loading popup until the server replies.
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            updateBltAnswers();
        } else {
            setCarnegieHallCardAnswer(cardPosition);
        }

        // Analytics fire on every completed update, not just the first, because this method does
        // not check the previous flag.
        if (completed) {
            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                String type = NativeContentUtils.getBltCardTypeFromNativeCardType(mDataItems.get(cardPosition).getCardType());
                AnalyticsManager.BLTCompleted(this, mContentItem.getData(), type);
            } else {
                AnalyticsManager.CarnegieHallCompleted(this, mContentItem.getData(), mDataItems.get(cardPosition).getCardName());
            }
        }
    }

    @Override
    public void onShowDialog(@StringRes int message, boolean hasBackButton) {
        // Lets a card show the shared popup, optionally with a back button.
        showPopupLoadingBar(message, hasBackButton);
    }

    @Override
    public void onHideDialog() {
        hideLoadingBar();
        // Also hides the inline progress bar that loadComments shows for non-BLT cards.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public OfflineModule getOfflineModule() {
        // Null when no offline copy of the module exists.
        return mOfflineModule;
    }

    @Override
    public String getCourseName() {
        // Course name taken from the intent; it is also the toolbar title.
        return mCourseName;
    }

    @Override
    public void onShowVideoSpeedChooser() {
        // The background has to become visible with the chooser, because tapping it is what
        // dismisses the sheet.
        mSpeedBottomSheetBgLayout.setVisibility(View.VISIBLE);
        mSelectVideoSpeedView.show();
    }

    @Override
    public void handleResult(int requestCode, MediaFile file) {
        // Media picked through the base activity goes to the visible card: recorded videos through
        // hasNewVideo, gallery files through hasNewFile.
        if (requestCode == REQUEST_RECORD_VIDEO) {
            hasNewVideo(file);
        } else if (requestCode == REQUEST_CHOOSE_FILE_FROM_GALLERY) {
            hasNewFile(file);
        }
    }

    @Override
    public void onNeedLoadVideo(MediaFile file) {
        // Only one upload is tracked. A second call replaces the file and the task, so later
        // events for the first file no longer match and are ignored.
        mUploadMediaFile = file;
        mPubnubTask = new PubnubTask(mUploadMediaFile, new MediaUploadPendingTask(this, mUploadMediaFile));
        // The result comes back asynchronously as a PubnubEventV2, which onEvent matches against
        // mUploadMediaFile by URI.
        PubnubControllerV2.getInstance(this).addTask(mPubnubTask);

        showPopupLoadingBar(R.string.course_module_content_uploading_msg, false);
    }

    @Override
    public void toggledFullscreen(boolean fullscreen, boolean needUpdateWindowFlags) {
        // With needUpdateWindowFlags false, only the bars and the orientation change; the window
        // flags and the system UI visibility stay as they are.
        isFullscreen = fullscreen;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();

        if (fullscreen) {
            if (needUpdateWindowFlags) {
                // Fullscreen hides the status bar and keeps the screen awake while the video
                // plays; the else branch clears both flags again.
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            mAppBar.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);

            // Landscape is forced only when starting from portrait. The prior requested
            // orientation is saved first, so allowSensorBaseRotation can put it back.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCurrentOrientation = getRequestedOrientation();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (needUpdateWindowFlags) {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
            // The bars come back before the orientation is restored.
            mAppBar.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);

            // get back to portrait mode, after all UI is active...
            mBottomLayout.post(this::allowSensorBaseRotation);
        }
    }

    // --------------------------------------------------------------------------------------
    // BUTTONS

    @OnClick(R.id.back)
    protected void onBackClick() {
        // The pre-decrement updates the position before the pager moves; onPageSelected then sets
        // the same value, and the guard keeps it from going below zero.
        if (mDiscussionPosition > 0) {
            mViewPager.setCurrentItem(--mDiscussionPosition, true);
        }
    }

    @OnClick(R.id.next)
    protected void onNextClick() {
        // Upper bound is the last card; for 7 cards, Next stops at position 6.
        if (mDiscussionPosition < getDataSize() - 1) {
            mViewPager.setCurrentItem(++mDiscussionPosition, true);
        }
    }

    @OnClick(R.id.speed_bottom_sheet_bg)
    protected void onBottomSheetBgClick() {
        // Hides the chooser together with its dimmed background.
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    // --------------------------------------------------------------------------------------

    public void onEvent(@NonNull PubnubEventV2 event) {
        // states: 3 - waiting for encoding, 5 - uploaded, 6 - failed
        if (mUploadMediaFile == null
                || event.mediaFile == null
                || !event.mediaFile.getUri().equals(mUploadMediaFile.getUri())
                || (event.state != PubnubEventV2.State.COMPLETED && event.state != PubnubEventV2.State.FAILED && event.state != PubnubEventV2.State.UPLOADED)) {
            // Anything other than completed, failed or uploaded for the tracked file is ignored.
            return;
        }

        // Uploaded is an intermediate step: the popup switches to the encoding message and the
        // file stays tracked, so the final completed or failed event still matches.
        if (event.state == PubnubEventV2.State.UPLOADED) {
            runOnUiThread(() -> {
                hideLoadingBar();
                showPopupLoadingBar(R.string.course_module_content_encoding_msg, false);
            });
            return;
        }

        // Captured in a final local so the UI-thread lambda can use it.
        final boolean failed = event.state == PubnubEventV2.State.FAILED;

        // Removing the sticky copy keeps onResume's sticky registration from delivering the same
        // final event again.
        EventBus.getDefault().removeStickyEvent(event);

        // Events may arrive off the main thread, so the popup, the fragment call and the toast run
        // through runOnUiThread.
        runOnUiThread(() -> {
            hideLoadingBar();
            if (!failed) {
                CampusLogger.log(TAG, "New media file has id = " + event.mediaFile.getEntryId());
                if (mCardsPagerAdapter != null) {
                    // The entry id of the finished upload goes to whichever card is visible when
                    // the event arrives, if that card accepts uploaded videos.
                    Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
                    if (fragment instanceof NativeContentUploadVideoListener) {
                        ((NativeContentUploadVideoListener) fragment).onVideoUploaded(event.mediaFile.getEntryId());
                    }
                }
            } else {
                Toast.makeText(this, R.string.course_module_content_uploading_failed_msg, Toast.LENGTH_SHORT).show();
                // A failed task is taken out of the upload controller so it is not kept as
                // pending.
                if (mPubnubTask != null) {
                    PubnubControllerV2.getInstance(this).removeTask(mPubnubTask);
                }
            }
        });

        // Cleared right away, on the event thread, so any later event for the same file is
        // filtered out above.
        mUploadMediaFile = null;
    }

    // --------------------------------------------------------------------------------------
    // Private methods

    private void initView() {
        // Same guard as in onCreate; none of the setup below works without cards.
        if (mDataItems == null) {
            return;
        }

        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);
        setTitleTextColor(-1);
        setTitle(mCourseName);

        // Pull-to-refresh posts a refresh event and drops the cached comment wrapper, so
        // loadBltComments fetches again instead of returning early. The spinner stops at once
        // because the popup shows the progress.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            EventBus.getDefault().post(new DiscussionChangeEvent(DiscussionChangeEvent.REFRESH_TYPE));
            NativeContentHelper.getInstance().setCommentWrapper(null);
            loadComments();
            mSwipeRefreshLayout.setRefreshing(false);
        });
        // Enabled only once comments are available; see loadBltComments.
        mSwipeRefreshLayout.setEnabled(false);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pageSelected) {
                hideKeyboard();
                mDiscussionPosition = pageSelected;
                updateCurrentPageNumber();
                checkCardIsViewed(pageSelected);

                // Comments are loaded only after the module is submitted, and only for card types
                // listed as having a discussion.
                if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted() && hasCommentsOnCard(pageSelected)) {
                    loadComments();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter must exist before updateCurrentPageNumber, because setNextButtonEnabled
        // changes its item count.
        mCardsPagerAdapter = new CardsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mCardsPagerAdapter);
        mViewPager.setCurrentItem(mDiscussionPosition);

        // These explicit calls cover the starting card; the isViewed check in checkCardIsViewed
        // makes a second call for the same card harmless.
        updateCurrentPageNumber();
        checkCardIsViewed(mDiscussionPosition);

        // The chooser's selected speed is broadcast to the video players, and the sheet is closed.
        mSelectVideoSpeedView.setOnSelectVideoSpeedViewListener(this::setVideoSpeed);
    }

    private boolean hasCommentsOnCard(int position) {
        // Linear search of the allowed discussion types for this content type; a card type missing
        // from the list returns false.
        int cardType = mDataItems.get(position).getCardType();
        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            for (int type : CampusConstants.NativeContent.ALLOWED_CARNEGIE_HALL_DISCUSSIONS) {
                if (type == cardType) {
                    return true;
                }
            }
        } else {
            for (int type : CampusConstants.NativeContent.ALLOWED_BLT_DISCUSSIONS) {
                if (type == cardType) {
                    return true;
                }
            }
        }
        return false;
    }

    private void loadComments() {
        // Without a connection, the refresh gesture is turned off and no load starts.
        if (!Utils.isOnline(this)) {
            mSwipeRefreshLayout.setEnabled(false);
            mProgressBar.setVisibility(View.GONE);
            return;
        }

        // A BLT module fetches its whole discussion once. Other types ask the visible card, which
        // returns whether it started a load; only then is the inline progress bar shown.
        if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            loadBltComments();
        } else {
            if (mCardsPagerAdapter != null) {
                Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
                if (fragment instanceof NativeContentBaseFragment) {
                    if (((NativeContentBaseFragment) fragment).loadCarnegieHallSubmissions(mContentItem.getDataId(), mDataItems.get(mDiscussionPosition).getDataId(), mModuleId)) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void loadBltComments() {
        // When comments are already cached, refresh is simply enabled and no request is sent.
        if (NativeContentHelper.getInstance().hasComments()) {
            mSwipeRefreshLayout.setEnabled(true);
            return;
        }

        showPopupLoadingBar(R.string.native_content_discussion_loading, false);
        CampusConfig.getInstance(this).getAnswersWithCommentsForGuidedDiscussion(mContentItem.getData(), mCourseId, mCourseGroupId, mModuleId, new HandledDataRequestCallback<CommentWrapperDTO>() {
            @Override
            public void onSuccess(CommentWrapperDTO commentWrapperDTO) {
                // A response after onDestroy is dropped without caching it.
                if (isDestroyed) return;
                NativeContentHelper.getInstance().setCommentWrapper(commentWrapperDTO);
                // An init event tells the cards to read the newly cached comments.
                EventBus.getDefault().post(new DiscussionChangeEvent(DiscussionChangeEvent.INIT_TYPE));
                mSwipeRefreshLayout.setEnabled(true);
                hideLoadingBar();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors post the same init event, but nothing is cached and refresh stays
                // disabled.
                EventBus.getDefault().post(new DiscussionChangeEvent(DiscussionChangeEvent.INIT_TYPE));
                hideLoadingBar();
            }
        });
    }

    private void checkCardIsViewed(int position) {
        // Positions past the answer list are ignored. Each card is marked viewed only once.
        if (mNativeContentAnswerItems != null && position < mNativeContentAnswerItems.size()) {
            NativeContentAnswerItem answerItem = mNativeContentAnswerItems.get(position);
            if (!answerItem.isViewed()) {
                answerItem.setViewed(true);

                if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                    // BLT posts the whole wrapper, which carries the new viewed flag.
                    updateBltAnswers();
                } else {
                    // HTML cards of the other type keep the viewed flag only in memory: no server
                    // call, no offline save and no analytics.
                    if (mDataItems.get(position).getCardType() == CampusConstants.NativeContent.HTML_INFO_TYPE) {
                        return;
                    }
                    // A null view argument creates the card's server answer record and saves
                    // offline, without completing the card.
                    setCarnegieHallCardViewed(position, null);
                }

                if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                    String type = NativeContentUtils.getBltCardTypeFromNativeCardType(mDataItems.get(position).getCardType());
                    AnalyticsManager.BLTViewed(this, mContentItem.getData(), type);
                } else {
                    AnalyticsManager.CarnegieHallViewed(this, mContentItem.getData(), mDataItems.get(position).getCardName());
                }
            }
        }
    }

    private void checkModuleIsSubmitted() {
        // Only a BLT module is marked submitted here; other types are marked submitted when their
        // last card is saved.
        if (mNativeContentAnswerWrapperItem == null) {
            return;
        }

        if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            return;
        }

        // Submission happens once; later calls find the flag set and do nothing.
        if (!mNativeContentAnswerWrapperItem.isSubmitted()) {
            mNativeContentAnswerWrapperItem.setSubmitted(true);
            updateBltAnswers();
            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                AnalyticsManager.BLTSubmitted(this, mContentItem.getData());
            } else {
                AnalyticsManager.CarnegieHallSubmitted(this, mContentItem.getData());
            }
        }
    }

    private void updateCurrentPageNumber() {
        if (mDataItems == null) {
            return;
        }

        // The visible card's type decides the page label, the button states and whether swiping is
        // allowed.
        int dataType = mDataItems.get(mDiscussionPosition).getCardType();

        if (dataType == CampusConstants.NativeContent.INTRO_TYPE || dataType == CampusConstants.NativeContent.SUBMIT_TYPE) {
            mPageNumTextView.setVisibility(View.GONE);
        } else {
            mPageNumTextView.setVisibility(View.VISIBLE);
            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                // BLT numbering leaves out the intro and submit cards; for 7 cards at position 3
                // this gives 3 and 5. The other type counts from one: position 3 of 7 cards gives
                // 4 and 7.
                mPageNumTextView.setText(getString(R.string.native_content_page_num, mDiscussionPosition, getDataSize() - 2)); // Without Intro and Submit card types
            } else {
                mPageNumTextView.setText(getString(R.string.native_content_page_num, mDiscussionPosition + 1, getDataSize()));
            }
        }
        // Back is hidden on the first card and Next on the last.
        mBackLayout.setVisibility(mDiscussionPosition == 0 ? View.GONE : View.VISIBLE);
        mNextLayout.setVisibility(mDiscussionPosition == getDataSize() - 1 ? View.GONE : View.VISIBLE);
        // Next is enabled once the card is completed or the whole module is submitted; disabling
        // it also shrinks the adapter count.
        setNextButtonEnabled(mNativeContentAnswerItems.get(mDiscussionPosition).isCompleted() || mNativeContentAnswerWrapperItem.isSubmitted());
        setBackButtonEnabled(true);
        mViewPager.setSwipeEnabled(dataType != CampusConstants.NativeContent.VIDEO_INFO_TYPE && dataType != CampusConstants.NativeContent.VIDEO_RESPONSE_QUESTION_TYPE && dataType != CampusConstants.NativeContent.OYSTER_TYPE);

        // Next stays enabled on unknown cards of an offline module without connection and on file upload cards of a BLT.
        if (dataType == -1 && mOfflineModule != null) {
            // In this branch Next is only forced on while offline; online, the completion rule
            // above still applies.
            if (!Utils.isOnline(this)) {
                setNextButtonEnabled(true);
            }
        } else if (dataType == CampusConstants.NativeContent.FILE_UPLOAD_QUESTION_TYPE && mContentItem.getType() == NativeContentItem.BLT_TYPE) {
            // BLT file upload cards never block Next.
            setNextButtonEnabled(true);
        }
    }

    private void setNextButtonEnabled(boolean isEnabled) {
        // Disabling caps the adapter at the current position plus one, so the user cannot swipe
        // past an unfinished card; at position 2 the count becomes 3. Enabling restores the full
        // card count. The adapter must already exist.
        mNextDisable.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        if (isEnabled) {
            mNextText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            mCardsPagerAdapter.resetMaxItemCount();
        } else {
            mNextText.setTextColor(ContextCompat.getColor(this, R.color.native_content_bottom_bar_text));
            mCardsPagerAdapter.setMaxItemCount(mDiscussionPosition + 1);
        }
    }

    private void setBackButtonEnabled(boolean isEnabled) {
        // Unlike Next, Back changes only the overlay and the text color; the adapter count stays
        // the same.
        mBackDisable.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        if (isEnabled) {
            mBackText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        } else {
            mBackText.setTextColor(ContextCompat.getColor(this, R.color.native_content_bottom_bar_text));
        }
    }

    private void updateBltAnswers() {
        // The whole answer wrapper is copied into a request DTO and posted. The reply is ignored
        // and errors are only printed, so the UI never waits on this call.
        GuidedDiscussionAnswerWrapperDTO answerWrapperDTO = new GuidedDiscussionAnswerWrapperDTO();
        mNativeContentAnswerWrapperItem.copyToNativeBlt(answerWrapperDTO);

        getCampusConfig().postAnswersForGuidedDiscussion(mContentItem.getData(), mCourseId, mCourseGroupId, mModuleId, answerWrapperDTO, new ActivityHandledDataRequestCallback<Object>(this, null) {
            @Override
            public void onHandledException(Exception exception) {
                ThrowableExtension.printStackTrace(exception);
            }

            @Override
            public void onHandledResult(Object o) {

            }
        });

        // The offline copy is queued right after the post, whether or not the post succeeds.
        saveAnswersForOffline();
    }

    private void setCarnegieHallCardViewed(final int cardPosition, final Boolean view) {
        // view is three-valued: null only marks the card viewed, true continues with completion,
        // false continues with sending the answer.
        if (cardPosition == -1) {
            return;
        }

        if (view == null) {
            // Only the plain viewed case saves here; the true and false cases save in the
            // follow-up call.
            saveAnswersForOffline();
        }

        getCampusConfig().createCarnegieHallAnswer(mContentItem.getDataId(), mDataItems.get(cardPosition).getDataId(), mModuleId, new ActivityHandledDataRequestCallback<CarnegieHallSubmissionDTO>(this, null) {
            @Override
            public void onHandledResult(CarnegieHallSubmissionDTO result) {
                // The new server record id is stored on the answer item, so later completion and
                // answer calls can address the record.
                mNativeContentAnswerItems.get(cardPosition).set_id(result.id + "");
                if (view == null) return;

                if (view) {
                    setCarnegieHallCardCompleted(cardPosition);
                } else {
                    setCarnegieHallCardAnswer(cardPosition);
                }
            }

            @Override
            public void onHandledException(Exception exception) {
                ThrowableExtension.printStackTrace(exception);
                // Only the answer path, which showed the loading popup, has to hide it on failure.
                if (view != null && !view) {
                    hideLoadingBar();
                }
            }
        });
    }

    private void setCarnegieHallCardCompleted(int cardPosition) {
        if (cardPosition == -1) {
            return;
        }

        // Completion needs the card's server record. When the id is missing and a connection
        // exists, the record is created first and this method runs again through
        // setCarnegieHallCardViewed with true.
        final String dataIdForAnswerCard = mNativeContentAnswerItems.get(cardPosition).get_id();
        if (TextUtils.isEmpty(dataIdForAnswerCard) && Utils.isOnline(this)) {
            setCarnegieHallCardViewed(cardPosition, true);
            return;
        }

        // Completing the last card marks the whole module submitted.
        if (cardPosition == mDataItems.size() - 1) {
            mNativeContentAnswerWrapperItem.setSubmitted(true);
        }

        saveAnswersForOffline();

        // Completion sends an empty JSON object as the value; the reply is ignored.
        getCampusConfig().setCarnegieHallCardAnswer(mContentItem.getDataId(), mDataItems.get(cardPosition).getDataId(), dataIdForAnswerCard, mModuleId, "{}", new ActivityHandledDataRequestCallback<CarnegieHallSubmissionDTO>(this, null) {
            @Override
            public void onHandledResult(CarnegieHallSubmissionDTO result) {

            }

            @Override
            public void onHandledException(Exception exception) {
                ThrowableExtension.printStackTrace(exception);
            }
        });
    }

    private void setCarnegieHallCardAnswer(final int cardPosition) {
        if (cardPosition == -1) {
            return;
        }

        // The popup stays up until onGetCarnegieHallAnswer or the error path hides it, including
        // when the record is created first.
        showPopupLoadingBar();

        final String dataIdForAnswerCard = mNativeContentAnswerItems.get(cardPosition).get_id();
        // As in completion, a missing record id while online creates the record first and then
        // comes back here through the false branch.
        if (TextUtils.isEmpty(dataIdForAnswerCard) && Utils.isOnline(this)) {
            setCarnegieHallCardViewed(cardPosition, false);
            return;
        }

        if (cardPosition == mDataItems.size() - 1) {
            mNativeContentAnswerWrapperItem.setSubmitted(true);
        }

        // The helper builds the answer value from the card definition and its answer item.
        String value = getAnswerForCarnegieHall(cardPosition);
        saveAnswersForOffline();
        getCampusConfig().setCarnegieHallCardAnswer(mContentItem.getDataId(), mDataItems.get(cardPosition).getDataId(), dataIdForAnswerCard, mModuleId, value, new ActivityHandledDataRequestCallback<CarnegieHallSubmissionDTO>(this, null) {
            @Override
            public void onHandledResult(CarnegieHallSubmissionDTO result) {
                onGetCarnegieHallAnswer(cardPosition, result);
            }

            @Override
            public void onHandledException(Exception exception) {
                ThrowableExtension.printStackTrace(exception);
                hideLoadingBar();

                // With an offline module and no connection, the failed request is treated as done
                // with the local answer, so the card still unlocks.
                if (mOfflineModule != null && !Utils.isOnline(NativeContentActivity.this)) {
                    onGetCarnegieHallAnswer(cardPosition, null);
                }
            }
        });
    }

    private void onGetCarnegieHallAnswer(int cardPosition, @Nullable CarnegieHallSubmissionDTO result) {
        if (result != null) {
            // The server's version of the answer overwrites the local item under the same lock the
            // offline save uses.
            synchronized (mNativeContentAnswerWrapperItem) {
                NativeContentAnswerItem answerItem = mNativeContentAnswerItems.get(cardPosition);
                result.copyToNativeContent(answerItem);
            }
        }

        if (mCardsPagerAdapter != null) {
            // The visible card is notified, even if the result belongs to a different position.
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
            if (fragment instanceof NativeContentBaseFragment) {
                ((NativeContentBaseFragment) fragment).onGetCarnegieHallAnswer();
            }
        }

        // Goes through the position filter, so Next changes only if the answered card is still
        // visible.
        onNextButtonEnabled(cardPosition, mNativeContentAnswerItems.get(cardPosition).isCompleted());
        // A completed last card triggers loading of the discussion comments.
        if (mNativeContentAnswerItems.get(cardPosition).isCompleted() && cardPosition == mDataItems.size() - 1) {
            loadComments();
        }

        hideLoadingBar();
    }

    private String getAnswerForCarnegieHall(int cardPosition) {
        // Delegates to the helper, which pairs the card definition with its answer item at the
        // same position.
        return NativeContentHelper.getInstance().getAnswerForCarnegieHall(mDataItems.get(cardPosition), mNativeContentAnswerItems.get(cardPosition));
    }

    private void allowSensorBaseRotation() {
        // Does nothing until toggledFullscreen has saved an orientation.
        if (mCurrentOrientation != null) {
            setRequestedOrientation(mCurrentOrientation);
        }
    }

    private void hasNewVideo(MediaFile file) {
        // The recorded file gets a generated title before the card sees it.
        file.setTitle(NativeContentUtils.getVideoFileName());
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
            // Cards that do not accept videos ignore the file.
            if (fragment instanceof NativeContentUploadVideoListener) {
                ((NativeContentUploadVideoListener) fragment).onHasNewVideo(file);
            }
        }
    }

    private void hasNewFile(MediaFile file) {
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
            // Only cards that take file uploads receive the file.
            if (fragment instanceof NativeContentUploadFileListener) {
                ((NativeContentUploadFileListener) fragment).onHasNewFile(file);
            }
        }
    }

    private void exitFromFullscreenMode() {
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
            // The visible video card leaves fullscreen, and an event tells any other listeners to
            // do the same.
            if (fragment instanceof NativeContentBaseVideoFragment) {
                ((NativeContentBaseVideoFragment) fragment).setFullscreen(false);
            }
        }
        EventBus.getDefault().post(new DiscussionChangeEvent(DiscussionChangeEvent.EXIT_FROM_FULLSCREEN_TYPE));
    }

    private void enterToFullscreenMode() {
        if (mCardsPagerAdapter != null) {
            Fragment fragment = (Fragment) mCardsPagerAdapter.instantiateItem(mViewPager, mDiscussionPosition);
            if (fragment instanceof NativeContentBaseVideoFragment) {
                // The card decides whether a rotation should put it into fullscreen; otherwise the
                // landscape reading is ignored.
                if (((NativeContentBaseVideoFragment) fragment).isNeedEnterToFullscreenAfterRotation()) {
                    ((NativeContentBaseVideoFragment) fragment).setFullscreen(true);
                }
            }
        }
    }

    private int getDataSize() {
        // Zero when no cards were loaded, so the navigation bounds stay valid.
        return mDataItems == null ? 0 : mDataItems.size();
    }

    private void setVideoSpeed(int speed) {
        // The speed is broadcast, so every subscribed player applies it, not just one card.
        EventBus.getDefault().post(new VideoSpeedChangedEvent(speed));
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    private void saveAnswersForOffline() {
        // if activity is opened from offline mode - cache module.
        if (mOfflineModule != null && mWorkerThread != null) {
            // The save runs on the worker thread. Its handler runs posts in order, so saves happen
            // in the order they are requested, and onDestroy's quit is queued behind them.
            mWorkerThread.post(() -> {
                // Same monitor as the answer updates, so the wrapper is never saved while it is
                // half changed.
                synchronized (mNativeContentAnswerWrapperItem) {
                    // without connection the answers are marked to be synchronized later
                    if (!Utils.isOnline(NativeContentActivity.this)) {
                        CampusLogger.log(TAG, "Updating answers with synchronization in the future");
                        mNativeContentAnswerWrapperItem.setNeedSyncForNativeContent(true);
                    }
                    // Saved under the offline module's id, widened to long.
                    mNativeContentAnswerWrapperItem.save((long) mOfflineModule.getId());
                }
            });
        }
    }

    // --------------------------------------------------------------------------------------
    // Private class
    class WorkerThread extends HandlerThread {

        /**
         * Null until prepareHandler runs, so post must only be called after it.
         */
        private Handler mWorkerHandler;

        WorkerThread(String name) {
            super(name);
        }

        void post(Runnable runnable) {
            // Queues the runnable on this thread's looper.
            mWorkerHandler.post(runnable);
        }

        void prepareHandler() {
            // getLooper waits until the started thread has prepared its looper, so start must come
            // first.
            mWorkerHandler = new Handler(getLooper());
        }
    }

    /**
     * A state adapter with a changeable count: lowering the count is how a disabled Next stops
     * swiping to later cards.
     */
    private class CardsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Number of pages the pager may show; it is at most the card count.
         */
        private int mItemCount;

        CardsPagerAdapter(FragmentManager fm) {
            super(fm);

            // Starts with every card reachable; updateCurrentPageNumber may lower it right after.
            mItemCount = getDataSize();
        }

        @Override
        public Fragment getItem(int position) {
            // Without card data, every page is a placeholder card.
            if (mDataItems == null) {
                return NativeContentNoCardFragmentAutoBundle.builder(position).build();
            }
            // Picks the fragment by the card's type and passes it its position; an unknown type
            // falls through to the placeholder card.
            switch (mDataItems.get(position).getCardType()) {
                case CampusConstants.NativeContent.INTRO_TYPE:
                    return NativeContentIntroFragmentAutoBundle.builder(position).build();

                case CampusConstants.NativeContent.VIDEO_INFO_TYPE:
                    return NativeContentVideoFragmentAutoBundle.builder(position).build();

                case CampusConstants.NativeContent.HTML_INFO_TYPE:
                    return NativeContentHtmlFragmentAutoBundle.builder(position).build();

                case CampusConstants.NativeContent.CHOICE_QUESTION_TYPE:
                    return NativeContentChoiceQuestionFragmentAutoBundle.builder(position).build();

                case CampusConstants.NativeContent.INPUT_QUESTION_TYPE:
                    return NativeContentInputQuestionFragmentAutoBundle.builder(position).build();

                case CampusConstants.NativeContent.SHORT_QUESTION_TYPE:
                    return NativeContentShortQuestionFragmentAutoBundle.builder(position).build();

                case CampusConstants.NativeContent.MATCHING_QUESTION_TYPE:
                    return NativeContentMatchingFragmentAutoBundle.builder(position).build();

                case CampusConstants.NativeContent.VIDEO_RESPONSE_QUESTION_TYPE:
                    return NativeContentVideoResponseFragmentAutoBundle.builder(position).build();

                case CampusConstants.NativeContent.FILE_UPLOAD_QUESTION_TYPE:
                    return NativeContentFileUploadFragmentAutoBundle.builder(position).build();

                case CampusConstants.NativeContent.OYSTER_TYPE:
                    return NativeContentOysterFragmentAutoBundle.builder(position).build();

                case CampusConstants.NativeContent.INPUT_FORM_TYPE:
                    // The input form is the only card that also receives the course id.
                    return NativeContentInputFormFragmentAutoBundle.builder(position, mCourseId).build();

                case CampusConstants.NativeContent.SUBMIT_TYPE:
                    return NativeContentSubmitFragmentAutoBundle.builder(position).build();

                default:
                    return NativeContentNoCardFragmentAutoBundle.builder(position).build();
            }
        }

        @Override
        public int getCount() {
            return mItemCount;
        }

        void setMaxItemCount(int count) {
            if (mItemCount != count) {
                // Counts of zero or less, or larger than the card list, fall back to the full
                // size; for example, 10 with 7 cards gives 7.
                mItemCount = (count > getDataSize() || count <= 0) ? getDataSize() : count;
                // The pager is notified only when the count actually changes.
                notifyDataSetChanged();
            }
        }

        void resetMaxItemCount() {
            // Restores the full card count; it does nothing when the count is already full.
            if (mItemCount != getDataSize()) {
                mItemCount = getDataSize();
                notifyDataSetChanged();
            }
        }
    }
}
