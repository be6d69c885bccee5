/*
 * Shows one course module and lets the user page through the other modules of the same section.
 * Content appears in one of three forms: HTML in the WebView, a native video player when the HTML
 * embeds a video, or a native card list filled from the NativeContentHelper singleton. Every load
 * goes through loadData, which runs a chain of steps: copy cookies, fetch the module map, then use
 * the saved offline copy or fetch content online. Each asynchronous callback re-enters loadData or
 * one of the set/present methods. The module maps set page order and completion state, and
 * completion toggles are returned to the caller as the activity result in finishActivity.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenbetro.Completion;
import com.fenbetro.Tasks;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NativeContentModuleAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.domain.misc.LoadingScreenLayout;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallWrapperDTO;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.event.VideoSpeedChangedEvent;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionWrapperDTO;
import com.ixletix.android.campus.model.native_content.EmbedVideoItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.offlinemode.HtmlLink;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.offlinemode.SyncRequest;
import com.ixletix.android.campus.model.offlinemode.UnsupportedOfflineModule;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.PersistentCookieStore;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseContentDTO;
import com.ixletix.android.campus.network.dto.course.CourseModuleCompletionStatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorCompositeObtainer;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.ui.base.activity.AbstractMediaSelectActivity;
import com.ixletix.android.campus.util.AnimationUtils;
import com.ixletix.android.campus.util.CacheHelper;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.util.helper.pubnub.task.MediaUploadPendingTask;
import com.ixletix.android.campus.util.web.CourseContentWebClient;
import com.ixletix.android.campus.util.web.CustomCourseContentWebClient;
import com.ixletix.android.campus.util.web.WebConstants;
import com.ixletix.android.campus.util.web.WebContentPreparator;
import com.ixletix.android.campus.util.web.WebContentUtils;
import com.ixletix.android.campus.view.CustomButton;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;
import com.ixletix.android.campus.view.video.SelectVideoSpeedView;
import com.ixletix.android.campus.view.web.VideoEnabledWebChromeClient;
import com.ixletix.android.campus.view.web.VideoEnabledWebView;

import de.greenrobot.event.EventBus;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

/**
 * The activity is its own listener for the web client, clicks, offline-mode callbacks, WebView
 * fullscreen toggles and pull-to-refresh, so those callbacks all read and write the fields below.
 */
@ToolbarLayout(R.layout.toolbar_layout)
@LoadingScreenLayout(R.layout.view_course_content_loading_screen)
public class CourseModuleContentActivity extends AbstractMediaSelectActivity implements CourseContentWebClient.CourseContentWebClientCallback,
        View.OnClickListener, CallbackService.Callback, VideoEnabledWebChromeClient.ToggledFullscreenCallback, SwipeRefreshLayout.OnRefreshListener {

    // [>------- Constants -------<]

    private static final String TAG = "CourseModuleContentActivity";
    /**
     * Intent extra keys read in onCreate. A missing int extra becomes 0 and a missing offline flag
     * becomes false.
     */
    public static final String KEY_MODULE_ID = "module_id";
    public static final String KEY_COURSE_ID = "course_id";
    public static final String KEY_SECTION_ID = "section_id";
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_OFFLINE_ONLY = "offline_only";
    public static final String KEY_MODULE_NAME = "module_name";
    public static final String KEY_MODULE_TYPE = "module_type";
    /**
     * Read as an int that defaults to 1 when absent. A value of 0 makes
     * updateModuleCompletionState hide the mark-as-completed control.
     */
    public static final String KEY_COMPLETION_ENABLED = "KEY_COMPLETION_ENABLED";

    // [>------- Views -------<]

    @BindView(R.id.module_description) protected VideoEnabledWebView mWebView;

    /**
     * Dimmed backdrop behind the video speed picker. It is shown together with the picker, and
     * tapping it or choosing a speed hides both.
     */
    @BindView(R.id.speed_bottom_sheet_bg) protected LinearLayout mSpeedBottomSheetBgLayout;
    @BindView(R.id.select_speed) protected SelectVideoSpeedView mSelectVideoSpeedView;

    /**
     * Gets a tinted indeterminate horizontal drawable in onCreate.
     */
    @BindView(R.id.loading) protected ProgressBar mProgressBar;
    /**
     * Enabled only while the WebView is scrolled to the top (see onStart) and outside presentation
     * mode while online.
     */
    @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.footer) protected View mFooterView;

    /**
     * Paging controls and "current / total" counters, refreshed by setHeader from whichever module
     * map is active.
     */
    @BindView(R.id.navigation_backward) protected View mButtonNavigationBack;
    @BindView(R.id.navigation_forward) protected View mButtonNavigationForward;
    @BindView(R.id.current_page) protected TextView mCurrentPageNumber;
    @BindView(R.id.all_pages) protected TextView mAllPagesCount;

    /**
     * Offline download state shown by updateStatusPanel. The icon may carry a running rotation
     * animation that has to be cancelled before reuse.
     */
    @BindView(R.id.status_icon) protected ImageView mOfflineStatusIconView;
    @BindView(R.id.status_text) protected TextView mOfflineStatusTextView;

    @BindView(R.id.download_status_container) protected View mDownloadStatusContainer;
    /**
     * Tapping this toggles completion through switchCompletionStatus. updateModuleCompletionState
     * detaches the listener for auto-completed modules.
     */
    @BindView(R.id.mark_completed_container) protected View mMarkAsCompletedContainer;
    @BindView(R.id.complete_icon) protected ImageView mCompleteIconView;
    @BindView(R.id.complete_text) protected TextView mCompleteTextView;
    @BindView(R.id.main_content_container) protected View mMainContentContainer;
    /**
     * The WebView is moved between these two containers: the plain one for HTML pages, and the one
     * inside the native video scroll view when the page embeds a video.
     */
    @BindView(R.id.web_view_container) protected LinearLayout mWebViewContainer;
    @BindView(R.id.video_web_view_container) protected LinearLayout mVideoWebViewContainer;
    @BindView(R.id.native_video_scroll) protected ScrollView mNativeVideoScrollView;
    @BindView(R.id.native_video_holder) protected KalturaVideoHolder mNativeVideoHolder;

    /**
     * Card list for native content, shown by setNativeContent in place of the swipe/WebView area.
     */
    @BindView(R.id.native_content_content) protected ViewGroup mNativeBltContentLayout;
    @BindView(R.id.native_content_recycler) protected RecyclerView mNativeBltRecyclerView;

    @BindView(R.id.native_content_completed) protected LinearLayout mNativeContentCompletedLayout;
    @BindView(R.id.native_content_discuss_text) protected TextView mNativeContentDiscussText;

    @BindView(R.id.native_content_title) protected TextView mNativeBltTitle;
    @BindView(R.id.native_content_unsupported_title) protected TextView mNativeBltUnsupportedTitle;
    @BindView(R.id.continue_button) protected CustomButton mNativeBltContinueButton;

    @BindView(R.id.video_content_container) protected View mVideoContentContainer;

    /**
     * Shown when native content cannot be fetched and there is no saved copy to fall back on.
     */
    @BindView(R.id.blt_error) protected LinearLayout mNativeBltErrorLayout;

    // [>------- Data -------<]

    private final WebContentPreparator.Builder mContentBuilder = new WebContentPreparator.Builder();
    /**
     * First item of the online content response. While it or mOfflineModule is non-null, a
     * non-forced loadData returns without reloading.
     */
    private CourseContentDTO mCourseContent;

    private int mModuleId;
    private int mCourseId;
    private int mSectionId;
    private int mCourseGroupId;
    private int mCompletionEnabled;
    private boolean mOfflineDataOnly;
    /**
     * Stays false until setupCookie finishes, whether it succeeds or fails. Until then loadData
     * only starts the cookie copy.
     */
    private boolean mIsCookieLoaded;
    /**
     * Set from page callbacks. While true, back and pause are forwarded to the page's JavaScript.
     */
    private boolean mIsInPresentationMode;
    private MaterialDialog mErrorDialog;

    // [>------- Helpers -------<]

    private VideoEnabledWebChromeClient mWebChromeClient;

    // [>------- Misc -------<]

    private CustomCourseContentWebClient mWebClient;
    private OfflineMode mOfflineMode;
    /**
     * Non-label modules of the section keyed by module id, in response order, so key order gives
     * page order. It is null until loadCourseModules succeeds, and loadData will not fetch online
     * content before that.
     */
    private Map<Integer, CourseModulesDTO> mCourseModuleMap;
    private String mModuleName;
    private String mModuleType;
    /**
     * Saved copy of the current module, or null. It is cleared before an online fetch of a module
     * that was not downloaded.
     */
    private OfflineModule mOfflineModule;
    /**
     * Saved modules of the section in load order. It is filled once when empty and drives paging
     * when there is no online map or in offline-only mode.
     */
    private Map<Integer, OfflineModule> mCourseUnitOfflineModules;
    /**
     * Ids whose completion changed an odd number of times in this session. It is returned in the
     * result intent.
     */
    private List<Integer> mChangedList;
    /**
     * Upload in progress and the page context that asked for it. Both are matched against upload
     * events and cleared once the upload finishes or fails.
     */
    private MediaFile mUploadMediaFile;
    private String mBLTContext;
    private boolean isCurrentModuleNativeContent = false;
    /**
     * Id of the native content last rendered. Comparing against it decides whether the card list
     * keeps its scroll position.
     */
    private String mCurrentContentId = "";
    /**
     * Kept so onStop can remove the same listener instance onStart added.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Orientation requested before the native player went fullscreen, restored when it leaves. It
     * stays null until fullscreen is first entered.
     */
    private Integer mCurrentOrientation = null;
    /**
     * Set after a landscape reading while the configuration is landscape. A later portrait reading
     * then leaves native video fullscreen.
     */
    private boolean isInReverseMode = false;

    // [>-------------------------- Activity lifecycle -----------------------------<]

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_content_screen);
        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);

        // Extras are read before binding views so that setTitle and the web client below already
        // see the module and course ids.
        if (getIntent() != null) {
            mModuleId = getIntent().getIntExtra(KEY_MODULE_ID, 0);
            mCourseId = getIntent().getIntExtra(KEY_COURSE_ID, 0);
            mSectionId = getIntent().getIntExtra(KEY_SECTION_ID, 0);
            mCourseGroupId = getIntent().getIntExtra(KEY_GROUP_ID, 0);
            mOfflineDataOnly = getIntent().getBooleanExtra(KEY_OFFLINE_ONLY, false);
            mModuleName = getIntent().getStringExtra(KEY_MODULE_NAME);
            mModuleType = getIntent().getStringExtra(KEY_MODULE_TYPE);
            mCompletionEnabled = getIntent().getIntExtra(KEY_COMPLETION_ENABLED, 1);
        }

        // Views must be bound before any listener setup or setup() below touches them.
        ButterKnife.bind(this);

        setTitle();
        setToolbarBackgroundResource(R.color.course_module_content_toolbar_color);

        mOfflineMode = OfflineMode.getInstance(this);

        // The web client holds its own copy of the module id. navigateBack/Forward update it when
        // paging.
        mWebClient = new CustomCourseContentWebClient(this, this, false, mModuleId, mSectionId, mCourseId);

        mButtonNavigationBack.setOnClickListener(this);
        mButtonNavigationForward.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Completion clicks are wired here and may be removed or re-added later by
        // updateModuleCompletionState.
        mMarkAsCompletedContainer.setOnClickListener(this);

        // Custom progress drawable tinted with the app theme color and drawn without a track
        // background.
        IndeterminateHorizontalProgressDrawable drawable = new IndeterminateHorizontalProgressDrawable(this);

        drawable.setTint(ContextCompat.getColor(getApplicationContext(), R.color.app_theme));
        drawable.setShowBackground(false);

        mProgressBar.setIndeterminateDrawable(drawable);

        // Logs an analytics event with the opened module id.
        Answers.getInstance().logCustom(new CustomEvent("ui.content-controller")
                .putCustomAttribute("module_id", mModuleId));

        // Configures the WebView and its clients before any content is loaded into it.
        setup();

        // Watches raw sensor angles rather than configuration changes. It does nothing when
        // rotation is locked or the configuration is not landscape. The first landscape reading
        // arms isInReverseMode. A following portrait reading disarms it and exits native video
        // fullscreen, so turning the device upright leaves fullscreen even though the activity is
        // held in landscape.
        mOrientationEventListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {

                if (Utils.isScreenOrientationLocked(CourseModuleContentActivity.this))
                    return;

                if (CourseModuleContentActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (isInReverseMode) {
                        if (Utils.checkConfirmPortaintRotation(orientation)) {
                            isInReverseMode = false;
                            mNativeVideoHolder.setFullscreen(false);
                        }

                    } else {
                        if (Utils.checkConfirmLandscapeRotation(orientation)) {
                            isInReverseMode = true;
                        }
                    }

                }
            }
        };

        // When the native player enters fullscreen, the window flags are switched and landscape is
        // forced. The previously requested orientation is saved first so it can be restored on
        // exit.
        mNativeVideoHolder.setOnKalturaVideoViewListener(new KalturaVideoHolder.OnKalturaVideoViewListener() {
            @Override
            public void onFullscreenModeSwitched(boolean fullscreen) {

                toggledFullscreen(fullscreen);

                if (fullscreen) {
                    mCurrentOrientation = getRequestedOrientation();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (mCurrentOrientation != null) {
                    setRequestedOrientation(mCurrentOrientation);
                }

            }

            @Override
            public void onVideoPositionChanged(int position) {

            }

            // The player's speed button opens the speed picker and its backdrop.
            @Override
            public void onChangeVideoSpeedClick() {
                mSpeedBottomSheetBgLayout.setVisibility(View.VISIBLE);
                mSelectVideoSpeedView.show();
            }
        });

        // Playback starts as soon as the player reports it is prepared.
        mNativeVideoHolder.setOnPreparedListener(mp -> mNativeVideoHolder.start());

        // A chosen speed is broadcast and the picker closed (see setVideoSpeed).
        mSelectVideoSpeedView.setOnSelectVideoSpeedViewListener(this::setVideoSpeed);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pull-to-refresh would otherwise fire while the page is scrolled down, so it is enabled
        // only at scroll position 0. The listener is stored for removal in onStop.
        mSwipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener = () -> {

            if (mWebView.getScrollY() == 0)
                mSwipeRefreshLayout.setEnabled(true);
            else
                mSwipeRefreshLayout.setEnabled(false);

        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Guards against a second registration across repeated resumes. Sticky registration
        // delivers an upload event posted while the activity was paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        // Paired with removeObserver in onStop, so offline status updates arrive only while
        // visible.
        mOfflineMode.getCallbackService().addObserver(this);

        mOrientationEventListener.enable();
    }

    @Override
    protected void onPause() {

        // Tells the page to leave its presentation view before the activity goes to the
        // background.
        if (mIsInPresentationMode) {
            loadJavascript("javascript:backButtonPressedFromAndroid()");
        }

        // Stops sensor callbacks and native playback while not in the foreground. onResume
        // re-enables the listener.
        mOrientationEventListener.disable();
        mNativeVideoHolder.pause();

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Each registration made in onStart/onResume is undone here so no callbacks reach a
        // stopped activity.
        mOfflineMode.getCallbackService().removeObserver(this);

        EventBus.getDefault().unregister(this);

        mSwipeRefreshLayout.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);

        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The chrome client first gets a chance to close a fullscreen HTML video. Otherwise
        // finishActivity is used so the completion-change result is set.
        if (item.getItemId() == android.R.id.home) {
            if (mWebChromeClient.onBackPressed())
                return true;

            finishActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // [>--------------------- Content/config initialization -----------------------<]

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup() {
        // Settings for module HTML. JavaScript is on because pages and the back-button script need
        // it, and the wide viewport with overview mode fits pages to the screen.
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        // Lets embedded media start without a tap on API 17+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            settings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            settings.setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ pages may load some HTTP resources from an HTTPS page, following the
            // compatibility rules.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Swaps mMainContentContainer for mVideoContentContainer when an HTML video goes
        // fullscreen, and reports the switch to toggledFullscreen.
        mWebChromeClient = new VideoEnabledWebChromeClient(mMainContentContainer, mVideoContentContainer, null, mWebView);
        mWebChromeClient.setOnToggledFullscreen(CourseModuleContentActivity.this);
        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // Exposes JavaScriptInterface to page scripts under the name "android".
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");
    }

    /**
     * Copies the saved HTTP cookies into the WebView cookie store on a background task, one
     * "name=value" per cookie on its domain. Success and failure both mark cookies as loaded and
     * re-enter loadData, so a failed copy only loses the cookies and never blocks content.
     */
    private void setupCookie() {
        Tasks.executeInBackground(this, () -> {
            PersistentCookieStore cookieStore = new PersistentCookieStore(CourseModuleContentActivity.this);

            List<HttpCookie> cookies = cookieStore.getCookies();
            if (cookies != null)
                for (HttpCookie cookie : cookies) {
                    CookieManager.getInstance().setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
                }
            return null;
        }, new Completion<Void>() {
            @Override
            public void onSuccess(Context context, Void result) {
                mIsCookieLoaded = true;
                loadData();
            }

            @Override
            public void onError(Context context, Exception e) {
                mIsCookieLoaded = true;
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        loadData(false);
    }

    /**
     * Tapping the backdrop dismisses the speed picker without changing speed.
     */
    @OnClick(R.id.speed_bottom_sheet_bg)
    protected void onBottomSheetBgClick() {
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    /**
     * Without force, it first reuses native content still held by NativeContentHelper for the same
     * content id, redrawing with the scroll kept. It then returns if content is already loaded.
     * Otherwise it advances one step of the chain and returns; the step's callback calls loadData
     * again. For a first online load: cookies are copied, then loadData runs, fetches the module
     * map, runs again, and finally fetches the content. Forced calls from paging or refresh skip
     * both early exits.
     */
    protected void loadData(boolean withForce) {
        if (!withForce) {
            if (isCurrentModuleNativeContent && NativeContentHelper.getInstance().getNativeContentData() != null) {
                List<NativeContentDataItem> data = NativeContentHelper.getInstance().getNativeContentData();
                NativeContentAnswerWrapperItem answerWrapper = NativeContentHelper.getInstance().getNativeContentAnswerWrapper();

                // The helper is a singleton, so its data may belong to another content. Reuse
                // needs the helper's content id to match the id last shown here.
                if (NativeContentHelper.getInstance().getContentItem().getData().equals(mCurrentContentId) && data != null && answerWrapper != null) {
                    setNativeContent(true);
                    return;
                }
            }

            if (mCourseContent != null || mOfflineModule != null) {
                return;
            }
        }

        setLoading(true);
        // Runs on every pass that gets past the early exits, including each re-entry of the chain,
        // so a first online load reaches it once per deferred step.
        setModuleViewedStatus();

        mFooterView.setVisibility(View.VISIBLE);
        if (!mIsCookieLoaded) {
            setupCookie();
            return;
        }

        // Offline, or in offline-only mode, the saved copy is the only source. Online, a
        // downloaded module still takes the saved path, which refreshes native data itself.
        if (Utils.isOnline(this) && !mOfflineDataOnly) {
            if (mCourseModuleMap == null) {
                loadCourseModules();
                return;
            }

            if (mOfflineMode.getContentController().hasModule(mCourseId, mSectionId, mModuleId)) {
                loadInOffline();
                return;
            }

            mOfflineModule = null;

            // The result goes to setContent, and any handled failure shows the blocking error
            // dialog.
            CampusConfig.getInstance(this).getCourseContent(mModuleId, mModuleType, new ActivityHandledDataRequestCallback<BaseResponse<CourseContentDTO>>(this, this) {
                @Override
                public void onHandledResult(BaseResponse<CourseContentDTO> response) {
                    setContent(response);
                }

                @Override
                public void onHandledException(Exception e) {
                    showContentLoadingError();
                }
            });

        } else {
            loadInOffline();
        }
    }

    /**
     * Skipped while finishing or while a dialog is already up, so repeated failures show one
     * dialog. OK closes through finishActivity so the result is still set.
     */
    private void showContentLoadingError() {
        if (isFinishing() || (mErrorDialog != null && mErrorDialog.isShowing()))
            return;

        mErrorDialog = new MaterialDialog.Builder(this)
                .title(R.string.course_module_content_network_error_dialog_title)
                .content(R.string.course_module_content_network_error_dialog_text)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> finishActivity())
                .build();

        mErrorDialog.show();
    }

    /**
     * Loads the saved copy of this module and, once per activity, the section's saved modules in
     * order. When the module itself has no saved copy, nothing is presented.
     */
    private void loadInOffline() {
        mOfflineModule = mOfflineMode.getContentController().load(mCourseId, mSectionId, mModuleId);

        if (mCourseUnitOfflineModules == null || mCourseUnitOfflineModules.size() == 0) {
            List<OfflineModule> offlineModulesList = mOfflineMode.getContentController().load(mCourseId, mSectionId);
            mCourseUnitOfflineModules = new LinkedHashMap<>();
            if (offlineModulesList != null) {
                for (OfflineModule module : offlineModulesList) {
                    mCourseUnitOfflineModules.put(module.getModuleId(), module);
                }
            }
        }

        if (mOfflineModule == null) return;

        // The download and completion controls are shown only for modules the online map marks as
        // available.
        if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            mDownloadStatusContainer.setVisibility(mCourseModuleMap.get(mModuleId).isAvailable() ? View.VISIBLE : View.GONE);
            mMarkAsCompletedContainer.setVisibility(mCourseModuleMap.get(mModuleId).isAvailable() ? View.VISIBLE : View.GONE);
        }

        isCurrentModuleNativeContent = mOfflineModule.isNativeContentModule();

        // Native content prefers fresh data when online. A BLT re-fetches its cards only if none
        // are saved, otherwise just its answers. Offline, saved cards and answers are rendered
        // directly with fromOffline true, so no sync is attempted.
        if (isCurrentModuleNativeContent) {

            mModuleName = mOfflineModule.getModuleTitle();
            NativeContentItem item = mOfflineModule.getNativeContentItem();

            // type 0 is a BLT, anything else is Carnegie Hall content
            if (item.getType() == NativeContentItem.BLT_TYPE) {
                if (Utils.isOnline(this)) {
                    if (mOfflineModule.getNativeContentDataItems() == null || mOfflineModule.getNativeContentDataItems().isEmpty()) {
                        loadNativeBltData(item.getData());
                    } else {
                        loadNativeBltAnswers(item.getData(), null, mOfflineModule.getNativeContentDataItems(), false);
                    }
                } else {
                    checkNativeBltContent(item.getData(), null, mOfflineModule.getNativeContentDataItems(), null, mOfflineModule.getNativeContentAnswerWrapper(), true);
                    updateModuleCompletionState();
                }
            } else {
                if (Utils.isOnline(this)) {
                    loadCarnegieHallContent(item.getData());
                } else {
                    checkCarnegieHallContent(item.getData(), null, mOfflineModule.getNativeContentDataItems(), mOfflineModule.getNativeContentAnswerWrapper(), true);
                    updateModuleCompletionState();
                }
            }
        } else {
            // Plain HTML modules render the saved HTML from the file-system base URL.
            mNativeBltContentLayout.setVisibility(View.GONE);
            mNativeBltErrorLayout.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);

            presentContent(mOfflineModule.getHtml());

            // Completion is read from the saved modules only when offline data is actually used.
            // Pull-to-refresh is turned off when the device is simply offline, but not in
            // offline-only mode.
            if (!Utils.isOnline(this) || mOfflineDataOnly) {
                updateModuleCompletionState();

                if (!mOfflineDataOnly) {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        }
    }

    /**
     * Reads completion from the online map first, then from the saved modules, else treats both
     * values as 0. The icon shows completed only for status 1. The container is only hidden here
     * (completion disabled or status -1) and is shown elsewhere. Auto-completed modules
     * (completionAuto 1) get a dimmed, unclickable icon with no label.
     */
    private void updateModuleCompletionState() {
        int completionStatus = 0;
        int completionAuto = 0;

        if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            completionStatus = mCourseModuleMap.get(mModuleId).completionstatus;
            completionAuto = mCourseModuleMap.get(mModuleId).completionAuto;
        } else if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId)) {
            completionStatus = mCourseUnitOfflineModules.get(mModuleId).getCompletionStatus();
            completionAuto = mCourseUnitOfflineModules.get(mModuleId).getCompletionAuto();
        }

        mCompleteIconView.setImageResource(completionStatus == 1 ? R.drawable.icon_course_module_completed : R.drawable.icon_course_module_uncompleted);

        if (mCompletionEnabled == 0 || completionStatus == -1) {
            mMarkAsCompletedContainer.setVisibility(View.GONE);
        }

        if (completionAuto == 1) {
            mCompleteIconView.setAlpha(0.5F);
            mMarkAsCompletedContainer.setOnClickListener(null);
            mCompleteTextView.setVisibility(View.GONE);
        } else {
            mCompleteIconView.setAlpha(1F);
            mMarkAsCompletedContainer.setOnClickListener(this);
            mCompleteTextView.setVisibility(View.VISIBLE);
        }
    }

    private void loadCourseModules() {
        loadCourseModules(true);
    }

    /**
     * Tries the cached response first and, on failure, retries once without cache before showing
     * the error dialog. Labels are dropped, so pages count only real modules. Example: response
     * [label, 11, 12] gives keys 11, 12, and module 12 becomes page 2 of 2. The callback then
     * resumes the loadData chain.
     */
    private void loadCourseModules(boolean withCache) {
        setLoading(true);

        CampusConfig.getInstance(this).getCourseModules(mCourseId, mSectionId, withCache, new ActivityHandledDataRequestCallback<BaseResponse<CourseModulesDTO>>(this, this) {
            @Override
            public void onHandledResult(BaseResponse<CourseModulesDTO> response) {
                mCourseModuleMap = new LinkedHashMap<>();

                for (CourseModulesDTO courseModule : response.body) {
                    if (!courseModule.isLabel()) {
                        mCourseModuleMap.put(courseModule.moduleid, courseModule);
                    }
                }

                loadData();
            }

            @Override
            public void onHandledException(Exception exception) {
                if (withCache) {
                    loadCourseModules(false);
                } else {
                    showContentLoadingError();
                }
            }
        });
    }

    // [>-------------------- OnBackPress events handling ------------------------------<]

    @Override
    public void onBackPressed() {
        // Back is consumed in order: leave native video fullscreen; leave BLT presentation mode by
        // forcing portrait and re-presenting the built HTML; let other presentation pages handle
        // back in JavaScript; close an HTML fullscreen video; finally finish.
        if (mNativeVideoHolder != null) {
            if (mNativeVideoHolder.isFullscreen()) {
                mNativeVideoHolder.setFullscreen(false);
                return;
            }
        }

        // Only BLT pages are re-presented from the builder. Other pages are expected to leave
        // presentation mode themselves through the web client callback.
        if (mIsInPresentationMode && WebContentUtils.getContentTypeFrom(mContentBuilder.build()).equals("blt")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            switchPresentationMode(false);
            presentContent(mContentBuilder);
            return;
        }

        if (mIsInPresentationMode) {
            loadJavascript("javascript:backButtonPressedFromAndroid()");
            return;
        }

        if (mWebChromeClient.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Every finish, including the one from onBackPressed, goes through finishActivity so the
     * result intent is always set.
     */
    @Override
    public void finish() {
        finishActivity();
    }

    // [>-------------------- General web client callback ------------------------------<]

    @Override
    public void onPagePrepared() {
    }

    @Override
    public void setEmptyView(String message) {
    }

    @Override
    public void onGlobalError() {
    }

    // [>-------------------- Content presentation -------------------------------------<]

    private void setContent(BaseResponse<CourseContentDTO> response) {
        // Ignores responses arriving after destruction. The builder is started with a fixed HTML
        // head, and the module title is taken from the response.
        if (isActivityDestroyed()) return;

        mCourseContent = response.body[0];
        mModuleName = mCourseContent.name;

        // open standard html page
        mContentBuilder.withContent("<!DOCTYPE html>"
                + "<html><head>"
                + "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width, maximum-scale=3, user-scalable=1\"/>"
                + "<link rel=\"stylesheet\" href=\"https://static-cdn.example/flipbook/flipbook.css\" >"
                + "<style>.mejs-overlay-loading{display: none;}</style>"
                + "</head><body>");

        mDownloadStatusContainer.setVisibility(View.VISIBLE);
        mMarkAsCompletedContainer.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mNativeBltErrorLayout.setVisibility(View.GONE);

        // An empty id means the content holds no such reference. A BLT id is checked first, then a
        // segment id, and either one sends the module to the native card view instead of the
        // WebView.
        String blt = NativeContentUtils.getNativeBltId(mCourseContent.content);
        isCurrentModuleNativeContent = !blt.isEmpty();

        if (isCurrentModuleNativeContent) {
            loadNativeBltData(blt);
        } else {
            String carnegieHallId = NativeContentUtils.getSegmentId(mCourseContent.content);
            isCurrentModuleNativeContent = !carnegieHallId.isEmpty();

            if (isCurrentModuleNativeContent) {
                loadCarnegieHallContent(carnegieHallId);
            } else {
                mNativeBltContentLayout.setVisibility(View.GONE);
                // Unavailable or empty modules present a message page themselves and stop here.
                if (!checkAvailability(mContentBuilder)) {
                    return;
                }
                if (!checkContent(mContentBuilder)) {
                    return;
                }

                // Modules of the kaltura subtype get their content wrapped by the builder. Others
                // get the intro, the back-button script and the content in that order.
                if (mCourseContent.assertModuleSubType("kaltura")) {
                    mContentBuilder.applyKalturaWrapper(mCourseContent.content);
                } else {
                    if (!TextUtils.isEmpty(mCourseContent.intro)) {
                        mContentBuilder.appendHtml(mCourseContent.intro);
                    }

                    // Defines backButtonPressedFromAndroid, which onPause and onBackPressed call
                    // in presentation mode. It relies on jQuery ($) being present in the page: it
                    // triggers a touchstart at a fixed point on the controls' back button and
                    // clicks the socratic bar's back button.
                    mContentBuilder.applyScript("<script language=\"javascript\">function backButtonPressedFromAndroid(){var event = $.Event( \"touchstart\", { pageX:200, pageY:200 } );$(\"div.controls .back button\").trigger(event); $(\"div.socraticbar .back button\").click();}</script>");
                    mContentBuilder.appendHtml(mCourseContent.content);
                }

                // Pages with Kaltura placeholders are presented only after buildKalturaContent has
                // resolved every entry to a watch link.
                if (KalturaUtils.hasKalturaContent(mContentBuilder.build())) {
                    buildKalturaContent();
                    //wait for kaltura flavor obtainer
                } else {
                    checkZoomSupport(mContentBuilder);
                    checkModuleAvailability();

                    presentContent(mContentBuilder);
                }
            }
        }
    }

    /**
     * Offline, completion cannot be toggled online, so its control is hidden. Online, both
     * controls follow the module's availability. Also called on every connection change event.
     */
    private void checkModuleAvailability() {
        if (!Utils.isOnline(this)) {
            mMarkAsCompletedContainer.setVisibility(View.GONE);
        } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            mDownloadStatusContainer.setVisibility(mCourseModuleMap.get(mModuleId).isAvailable() ? View.VISIBLE : View.GONE);
            mMarkAsCompletedContainer.setVisibility(mCourseModuleMap.get(mModuleId).isAvailable() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Logs the open, then fetches the segment. On failure, a downloaded module falls back to its
     * saved cards and answers, otherwise the error layout is shown.
     */
    private void loadCarnegieHallContent(String segmentId) {
        CampusLogger.log(TAG, "Load Carnegie Hall data");

        Answers.getInstance().logCustom(new CustomEvent("carnegie_hall").putCustomAttribute("action.open", segmentId));
        CampusConfig.getInstance(this).getCarnegieHall(segmentId, mModuleId, new ActivityHandledDataRequestCallback<CarnegieHallWrapperDTO>(this, this) {
            @Override
            public void onHandledResult(CarnegieHallWrapperDTO result) {
                checkCarnegieHallContent(segmentId, result, null, null, false);
            }

            @Override
            public void onHandledException(Exception exception) {
                if (mOfflineModule != null) {
                    checkCarnegieHallContent(segmentId, null, mOfflineModule.getNativeContentDataItems(), mOfflineModule.getNativeContentAnswerWrapper(), true);
                } else {
                    mNativeBltErrorLayout.setVisibility(View.VISIBLE);

                    ThrowableExtension.printStackTrace(exception);
                }
            }
        });
    }

    /**
     * isSameContent is computed before mCurrentContentId is overwritten. With an online result and
     * no saved copy, elements are sorted and stored; with a saved copy, saved items are reused.
     * Submissions are reduced to the newest per element, then lined up one per data item. Example:
     * element 7 submitted at t1 and t2 (t2 later), element 9 never: the list becomes [7@t2, empty
     * 9]. Downloaded modules fetched online are synchronized first and redrawn from the sync
     * listener; otherwise the cards render at once.
     */
    @SuppressLint("UseSparseArrays")
    private void checkCarnegieHallContent(String id, CarnegieHallWrapperDTO carnegieHallWrapper, List<NativeContentDataItem> dataItems,
                                          NativeContentAnswerWrapperItem answerWrapperItem, boolean fromOffline) {
        if (isActivityDestroyed()) return;

        CampusLogger.log(TAG, "Check CarnegieHall content is from offline " + fromOffline);

        boolean isSameContent = id.equals(mCurrentContentId);

        // Clears any saved "unsupported" marker for this module now that its native content
        // loaded.
        UnsupportedOfflineModule.deleteAll(UnsupportedOfflineModule.class, "module_id = ?", String.valueOf(mModuleId));
        mCurrentContentId = id;

        if (carnegieHallWrapper != null) {

            if (mOfflineModule == null) {
                // Sorts by the elements' natural ordering before they are stored in the helper.
                Collections.sort(carnegieHallWrapper.segment.elements);
                NativeContentHelper.getInstance().setCarnegieHallContent(this, carnegieHallWrapper.segment.id, id, carnegieHallWrapper.segment.elements);
            } else {
                NativeContentHelper.getInstance().setNativeContentItem(mOfflineModule.getNativeContentItem());
                NativeContentHelper.getInstance().setNativeContentDataItems(mOfflineModule.getNativeContentDataItems());
            }

            // keep only the latest submission per element
            Map<Integer, CarnegieHallSubmissionDTO> submissionsDtoMap = new HashMap<>();

            // Uses the parsed creation times, so a later submission replaces an earlier one
            // regardless of list order.
            for (CarnegieHallSubmissionDTO submissionDTO : carnegieHallWrapper.submissions) {
                CarnegieHallSubmissionDTO oldSubmission = submissionsDtoMap.get(submissionDTO.elementId);

                if (oldSubmission != null) {
                    if (DateUtils.getNativeBltDateTime(submissionDTO.createdAt) > DateUtils.getNativeBltDateTime(oldSubmission.createdAt))
                        submissionsDtoMap.put(submissionDTO.elementId, submissionDTO);
                } else {
                    submissionsDtoMap.put(submissionDTO.elementId, submissionDTO);
                }
            }

            List<NativeContentDataItem> dataItemList = NativeContentHelper.getInstance().getNativeContentData();

            List<CarnegieHallSubmissionDTO> submissionsList = new ArrayList<>();

            for (NativeContentDataItem dataItem : dataItemList) {
                CarnegieHallSubmissionDTO submission = submissionsDtoMap.get(dataItem.getDataId());

                // An empty submission carrying only the element id keeps the list aligned with the
                // data items.
                if (submission == null) {
                    submission = new CarnegieHallSubmissionDTO();
                    submission.elementId = dataItem.getDataId();
                }

                submissionsList.add(submission);
            }

            NativeContentHelper.getInstance().setCarnegieHallSubmissions(submissionsList);

        } else {
            NativeContentHelper.getInstance().setNativeContentItem(mOfflineModule.getNativeContentItem());
            NativeContentHelper.getInstance().setNativeContentDataItems(dataItems);
            NativeContentHelper.getInstance().setNativeContentAnswerWrapper(answerWrapperItem);
        }

        // After sync, the cards are redrawn as new content, so scroll starts at the top.
        NativeContentHelper.getInstance().setOnSynchronizationListener(() -> {
            setNativeContent(false);
        });

        List<NativeContentAnswerItem> answerItems = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards();

        // A completed last card marks the whole content as submitted.
        if (answerItems.get(answerItems.size() - 1).isCompleted()) {
            NativeContentHelper.getInstance().getNativeContentAnswerWrapper().setSubmitted(true);
        }

        if (mOfflineModule != null && !fromOffline) {
            NativeContentHelper.getInstance().synchronize(this, mOfflineModule.getId());
        } else {
            setNativeContent(isSameContent);
        }
    }

    /**
     * Logs the open and fetches the cards. For a downloaded module, the fresh cards are saved into
     * it before the answers are requested. On failure, it falls back to the saved cards and
     * answers when downloaded, otherwise shows the error layout.
     */
    private void loadNativeBltData(String id) {
        CampusLogger.log(TAG, "Load native BLT data");

        Answers.getInstance().logCustom(new CustomEvent("blt").putCustomAttribute("action.open", id));
        CampusConfig.getInstance(this).getGuidedDiscussion(id, new ActivityHandledDataRequestCallback<GuidedDiscussionWrapperDTO>(this, this) {
            @Override
            public void onHandledResult(GuidedDiscussionWrapperDTO result) {

                if (mOfflineModule != null && result != null) {
                    mOfflineModule.setNativeBltContent(id, result.cards);
                    mOfflineModule.save();
                }

                loadNativeBltAnswers(id, result == null ? null : result.cards, null, true);
            }

            @Override
            public void onHandledException(Exception exception) {
                if (mOfflineModule != null) {
                    checkNativeBltContent(mOfflineModule.getNativeContentItem().getData(), null, mOfflineModule.getNativeContentDataItems(), null, mOfflineModule.getNativeContentAnswerWrapper(), true);
                } else {
                    mNativeBltErrorLayout.setVisibility(View.VISIBLE);
                    ThrowableExtension.printStackTrace(exception);
                }
            }
        });
    }

    /**
     * On success the cards are checked with fromOffline false, so a downloaded module is
     * synchronized. A failure counts as 404 only when it is a VolleyError whose body parses as
     * JSON with "code" 404. Any other shape (other exception, no response, non-JSON body) lands in
     * the catch and is not 404. A 404 renders the content with no answers; anything else shows the
     * error layout.
     */
    private void loadNativeBltAnswers(String id, List<GuidedDiscussionDTO> bltContent, List<NativeContentDataItem> dataItems, boolean fromOffline) {
        CampusLogger.log(TAG, "Load native BLT answers");

        CampusConfig.getInstance(this).getAnswersForGuidedDiscussion(id, mCourseId, mCourseGroupId, mModuleId, new ActivityHandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO>(this, this) {
            @Override
            public void onHandledResult(GuidedDiscussionAnswerWrapperDTO result) {
                CampusLogger.log(TAG, "Get BLT answers SUCCESS");
                checkNativeBltContent(id, bltContent, dataItems, result, null, false);
            }

            @Override
            public void onHandledException(Exception e) {
                boolean error404 = false;
                String errorString = "";

                try {
                    VolleyError error = (VolleyError) e;
                    byte[] bytes = error.networkResponse.data;
                    errorString = new String(bytes, "UTF-8");
                    error404 = JSONObjectInstrumentation.init(errorString).getInt("code") == 404;
                } catch (Exception ignored) {
                    // ignore, error404 == false
                }

                CampusLogger.logE(TAG, "Get BLT answers EXCEPTION " + errorString);

                if (error404) {
                    checkNativeBltContent(id, bltContent, dataItems, null, null, fromOffline);
                } else {
                    mNativeBltErrorLayout.setVisibility(View.VISIBLE);
                }

                ThrowableExtension.printStackTrace(e);
            }
        });
    }

    /**
     * Picks fresh cards over saved data items, and the fresh answer DTO over the saved answer
     * wrapper, storing both in the helper. Like the segment path, it clears the unsupported
     * marker, synchronizes downloaded modules fetched online, and otherwise renders at once.
     */
    private void checkNativeBltContent(String id, List<GuidedDiscussionDTO> bltContent,
                                       List<NativeContentDataItem> dataItems, GuidedDiscussionAnswerWrapperDTO answerWrapper,
                                       NativeContentAnswerWrapperItem answerWrapperItem, boolean fromOffline) {
        if (isActivityDestroyed()) return;

        CampusLogger.log(TAG, "Check BLT content is from offline " + fromOffline);

        boolean isSameContent = id.equals(mCurrentContentId);

        UnsupportedOfflineModule.deleteAll(UnsupportedOfflineModule.class, "module_id = ?", String.valueOf(mModuleId));
        mCurrentContentId = id;

        if (bltContent != null) {
            NativeContentHelper.getInstance().setNativeBltContent(id, bltContent);
        } else {
            NativeContentHelper.getInstance().setNativeContentItem(new NativeContentItem(0, NativeContentItem.BLT_TYPE, id));
            NativeContentHelper.getInstance().setNativeContentDataItems(dataItems);
        }

        if (answerWrapper != null) {
            NativeContentHelper.getInstance().setNativeBltAnswerWrapper(answerWrapper);
        } else {
            NativeContentHelper.getInstance().setNativeContentAnswerWrapper(answerWrapperItem);
        }

        NativeContentHelper.getInstance().setOnSynchronizationListener(() -> {
            setNativeContent(false);
        });

        if (mOfflineModule != null && !fromOffline) {
            NativeContentHelper.getInstance().synchronize(this, mOfflineModule.getId());
        } else {
            setNativeContent(isSameContent);
        }
    }

    /**
     * Renders the cards held by NativeContentHelper. It hides the WebView area, refreshes header,
     * availability and status, computes the resume card and the continue button, rebuilds the
     * adapter and restores scroll for the same content.
     */
    private void setNativeContent(boolean isSameContent) {
        if (isActivityDestroyed()) return;

        CampusLogger.log(TAG, "Setting native content");

        mSwipeRefreshLayout.setVisibility(View.GONE);

        setHeader();
        checkModuleAvailability();
        updateStatusPanel();

        mNativeBltTitle.setText(Html.fromHtml(mModuleName));

        NativeContentItem contentItem = NativeContentHelper.getInstance().getContentItem();
        NativeContentHelper nativeContentHelper = NativeContentHelper.getInstance();
        List<NativeContentDataItem> contentDataItems = nativeContentHelper.getNativeContentData();
        NativeContentAnswerWrapperItem answerWrapperItem = nativeContentHelper.getNativeContentAnswerWrapper();

        Answers.getInstance().logCustom(new CustomEvent("blt").putCustomAttribute("has_unsupported_content", "" + false));

        // For a submitted segment the completed banner is shown. Its discuss text is hidden when
        // every data item is a video or HTML info card.
        if (answerWrapperItem != null && answerWrapperItem.isSubmitted() && contentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mNativeContentCompletedLayout.setVisibility(View.VISIBLE);
            boolean found = false;

            if (contentDataItems != null) {

                for (NativeContentDataItem item : contentDataItems) {
                    if (item.getCardType() != CampusConstants.NativeContent.VIDEO_INFO_TYPE && item.getCardType() != CampusConstants.NativeContent.HTML_INFO_TYPE) {
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                mNativeContentDiscussText.setVisibility(View.GONE);
            }
        }

        int continueIndex = 0;

        // The resume index is computed only when answers and data items line up one-to-one.
        // Otherwise it stays 0 and the button keeps its previous text.
        if (answerWrapperItem != null && answerWrapperItem.getCards() != null && contentDataItems != null && contentDataItems.size() == answerWrapperItem.getCards().size()) {

            // last card in the leading run of completed cards (card type 8 of a BLT counts as completed)
            for (int i = 0; i < answerWrapperItem.getCards().size(); i++) {
                if (!answerWrapperItem.getCards().get(i).isCompleted() && !(contentDataItems.get(i).getCardType() == CampusConstants.NativeContent.FILE_UPLOAD_QUESTION_TYPE && (contentItem.getType() == NativeContentItem.BLT_TYPE))) {
                    break;
                }
                continueIndex = i;
            }

            // Moves one past the completed run when the next card was viewed or the run's last
            // card is completed. Example: completed [T,T,F,F], nothing viewed: the loop stops at
            // 1, card 1 is completed, so the index is 2 ("resume"). If card 0 is incomplete and
            // card 1 not viewed, it stays 0 ("begin").
            if ((answerWrapperItem.getCards().size() > continueIndex + 1 && answerWrapperItem.getCards().get(continueIndex + 1).isViewed())
                    || answerWrapperItem.getCards().get(continueIndex).isCompleted()) {
                continueIndex++;
            }

            if (answerWrapperItem.isSubmitted()) {
                mNativeBltContinueButton.setText(R.string.native_content_complete);
                mNativeBltContinueButton.setEnabled(false);
            } else {
                // Reaching a final submit card in a BLT offers save when offline with a downloaded
                // copy. Online it offers submit, or lock-and-submit if nothing was saved yet.
                if (continueIndex == contentDataItems.size() - 1 && contentDataItems.get(continueIndex).getCardType() == CampusConstants.NativeContent.SUBMIT_TYPE
                        && contentItem.getType() == NativeContentItem.BLT_TYPE) {

                    if (mOfflineModule != null && !Utils.isOnline(this)) {
                        mNativeBltContinueButton.setText(R.string.native_content_save);
                    } else {
                        mNativeBltContinueButton.setText(answerWrapperItem.isSaved() ? R.string.native_content_submit : R.string.native_content_lock_and_submit);
                    }
                } else {
                    mNativeBltContinueButton.setText(continueIndex == 0 ? R.string.native_content_begin : R.string.native_content_resume);
                }

                mNativeBltContinueButton.setEnabled(true);
            }
        }

        // Lambdas need an effectively final copy of the index.
        int finalContinueIndex = continueIndex;
        mNativeBltContinueButton.setOnClickListener(v -> onNativeBltContinueClick(contentItem, finalContinueIndex));

        mNativeBltUnsupportedTitle.setVisibility(View.GONE);

        if (answerWrapperItem.isSubmitted() && contentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            mNativeBltContinueButton.setVisibility(View.GONE);
        } else {
            mNativeBltContinueButton.setVisibility(View.VISIBLE);
        }

        int scrollPosition;
        int topOffset;

        // Keeps position only when redrawing the same content over an existing adapter. The top
        // offset is the scroll offset left over after whole 48dp steps. Example: 2x density gives
        // 96px steps; offset 250 gives 2 steps and 58px, applied as
        // scrollToPositionWithOffset(pos, -58).
        if (isSameContent && mNativeBltRecyclerView.getAdapter() != null) {

            LinearLayoutManager layoutManager = (LinearLayoutManager) mNativeBltRecyclerView.getLayoutManager();

            scrollPosition = layoutManager.findFirstVisibleItemPosition();

            int offset = mNativeBltRecyclerView.computeVerticalScrollOffset();
            float px48dp = Utils.getPxFromDip(this, 48f);

            int value = (int) (offset / px48dp);

            topOffset = (int) (offset - (value * px48dp));
        } else {
            scrollPosition = 0;
            topOffset = 0;
        }

        // A fresh adapter is built each time. Tapping a card opens it at its own position, and the
        // button opens the computed resume index.
        NativeContentModuleAdapter adapter = new NativeContentModuleAdapter(this, false, contentItem,
                nativeContentHelper.getNativeContentData(), answerWrapperItem,
                continueIndex, position -> onNativeBltContinueClick(contentItem, position));

        mNativeBltRecyclerView.setAdapter(adapter);
        // The layout manager is replaced too, so the scroll is applied to the new manager.
        mNativeBltRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, TAG));

        ((LinearLayoutManager) mNativeBltRecyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, -topOffset);

        mNativeBltContentLayout.setVisibility(View.VISIBLE);
        setLoading(false);
    }

    /**
     * Opens the card screen at the given position with this module's course, group and section
     * ids.
     */
    private void onNativeBltContinueClick(NativeContentItem contentItem, int adapterPosition) {
        RoutingManager.openNativeBlt(this, contentItem, mModuleName, mModuleId, mCourseId, mCourseGroupId, mSectionId, adapterPosition);
    }

    /**
     * Only flipbook pages get the built-in pinch-zoom controls.
     */
    private void checkZoomSupport(WebContentPreparator.Builder contentBuilder) {
        if (WebContentUtils.getContentTypeFrom(contentBuilder.build()).equals("flipbook")) {
            mWebView.getSettings().setBuiltInZoomControls(true);
        }
    }

    /**
     * Online, the view is reported immediately. Offline, it is saved as a "view" SyncRequest for
     * later upload.
     */
    private void setModuleViewedStatus() {
        if (Utils.isOnline(this)) {
            CampusConfig.getInstance(this).setCourseModuleViewed(mCourseId, mModuleId, null);
        } else {
            new SyncRequest("view", mCourseId, mModuleId).save();
        }
    }

    /**
     * Resolves every Kaltura placeholder in the built HTML to a watch link before presenting. With
     * no ids, placeholders are removed and the page shown at once. Each "." around a value in the
     * pattern matches any single character, such as a quote. Each obtained flavor replaces only
     * its own entry's placeholders. The composite callback presents the page after all obtainers
     * report.
     */
    private void buildKalturaContent() {
        KalturaFlavorCompositeObtainer obtainer = new KalturaFlavorCompositeObtainer();

        Set<String> kalturaIds = KalturaUtils.extractKalturaIds(mContentBuilder.build());

        if (kalturaIds == null || kalturaIds.isEmpty()) {

            mContentBuilder.replaceAll(Pattern.compile("\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}"),
                    "");

            presentContent(mContentBuilder);
            return;
        }

        for (String entryId : kalturaIds) {

            obtainer.addObtainer(new KalturaFlavorObtainer(entryId, this), (flavorId, exception) -> {
                CampusLogger.log("info", "obtained flavor id: " + flavorId);
                String watchLink = new KalturaUtils.URLBuilder(this)
                        .withFlavor(flavorId)
                        .withEntry(entryId)
                        .toWatchVideoLink();

                // The entry id is inserted into the regular expression as-is.
                mContentBuilder.replaceAll(Pattern.compile(String.format("\\{kaltura:.%s., width:.(.*?)., height:.(.*?).\\}", entryId)), watchLink);
            });
        }

        // now wait for flavor ids
        obtainer.obtainComposite(() -> {
            presentContent(mContentBuilder);
        });
    }

    /**
     * Cancels any running rotation first, since only the downloading state restarts it. States are
     * checked in priority order: not downloadable (online-only icon, no text), downloaded,
     * downloading (icon spins every 1500 ms), queued, and otherwise downloadable.
     */
    private void updateStatusPanel() {
        if (mOfflineStatusIconView.getAnimation() != null) {
            mOfflineStatusIconView.getAnimation().cancel();
        }

        if (mOfflineMode.isNotSupportedForDownload(mModuleId)
                || (!TextUtils.isEmpty(mModuleType) && WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_TYPES.contains(mModuleType))) {

            mOfflineStatusTextView.setText("");
            mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_online_only);

        } else if (mOfflineMode.getContentController().hasModule(mCourseId, mSectionId, mModuleId)) {

            mOfflineStatusTextView.setText(R.string.course_module_content_downloaded_offline);
            mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_downloaded_light);

        } else if (mOfflineMode.isLoading(mCourseId, mSectionId, mModuleId)) {

            mOfflineStatusTextView.setText(R.string.course_module_content_downloading_offline);
            mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_loading_light);
            mOfflineStatusIconView.startAnimation(AnimationUtils.getCircleRotation(1500));
        } else if (mOfflineMode.isInQueue(mCourseId, mSectionId, mModuleId)) {
            mOfflineStatusTextView.setText(R.string.course_module_content_download_offline_waiting);
            mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_in_queue);
        } else {
            mOfflineStatusTextView.setText(R.string.course_module_content_download_offline);
            mOfflineStatusIconView.setImageResource(R.drawable.icon_course_module_download_light);
        }
    }

    /**
     * Paging buttons become INVISIBLE rather than GONE, so they keep their space in the footer.
     * Completion state is refreshed only when the online map knows the module.
     */
    private void setHeader() {
        mButtonNavigationBack.setVisibility(canNavigateBack() ? View.VISIBLE : View.INVISIBLE);
        mButtonNavigationForward.setVisibility(canNavigateForward() ? View.VISIBLE : View.INVISIBLE);

        mCurrentPageNumber.setText(String.valueOf(getCurrentPageIndex()));

        mAllPagesCount.setText(String.format(getResources().getString(R.string.course_module_content_pages_count), getPagesCount()));

        if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {

            updateModuleCompletionState();
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the saved modules when they contain this module and there is no online map or
     * offline-only mode is on. Otherwise it uses the online map, else 0. The same source rule is
     * repeated in getCurrentPageIndex, canNavigateBack/Forward and navigateBack/Forward, and all
     * of them must change together.
     */
    private int getPagesCount() {

        if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId) && (mCourseModuleMap == null || mOfflineDataOnly)) {
            return mCourseUnitOfflineModules.size();
        } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            return mCourseModuleMap.size();
        }

        return 0;
    }

    /**
     * Returns a 1-based position in the map's key order. Example: keys [11, 12, 15] with module 12
     * give 2. Returns 0 when neither map has the module.
     */
    private int getCurrentPageIndex() {

        if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId) && (mCourseModuleMap == null || mOfflineDataOnly)) {
            return new ArrayList<>(mCourseUnitOfflineModules.keySet()).indexOf(mModuleId) + 1;
        } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            return new ArrayList<>(mCourseModuleMap.keySet()).indexOf(mModuleId) + 1;
        }

        return 0;
    }

    /**
     * When both content and intro are empty, it closes the body after a fixed message, presents it
     * and returns false so the caller stops.
     */
    private boolean checkContent(WebContentPreparator.Builder contentBuilder) {

        if (TextUtils.isEmpty(mCourseContent.content) && TextUtils.isEmpty(mCourseContent.intro)) {
            contentBuilder.appendHtml("This page is empty.");
            contentBuilder.appendBodyEnd();

            presentContent(contentBuilder);
            return false;
        }

        return true;
    }

    /**
     * Unavailable modules show the availability info as HTML plus a date message. The start date
     * is preferred over the due date, and the message is empty when neither is set. The download
     * and completion controls are hidden, and false is returned.
     */
    private boolean checkAvailability(WebContentPreparator.Builder contentBuilder) {

        if (!mCourseContent.isAvailable()) {

            String msg = "";

            if (!TextUtils.isEmpty(mCourseContent.availablefrom))
                msg = "Please check back on " + mCourseContent.availablefrom;
            else if (!TextUtils.isEmpty(mCourseContent.availableuntil))
                msg = "The due date was " + mCourseContent.availableuntil;

            contentBuilder.appendHtml("<h2>This module is currently unavailable.</h2><br/>%1$s<p>%2$s</p>",
                    mCourseContent.availabilityinfo,
                    msg);

            presentContent(contentBuilder);
            mDownloadStatusContainer.setVisibility(View.GONE);
            mMarkAsCompletedContainer.setVisibility(View.GONE);
            return false;
        }

        return true;
    }

    /**
     * Header and loading state are updated first, so even an empty builder clears the spinner. An
     * embedded video switches to the native player and loads only the remaining HTML. History is
     * cleared so WebView back cannot return to the previous module. The server root is the base
     * URL, so relative links resolve against it.
     */
    private void presentContent(WebContentPreparator.Builder contentBuilder) {
        setHeader();
        setLoading(false);

        if (contentBuilder.isEmpty()) {
            return;
        }

        String contentToLoad = contentBuilder.build();

        EmbedVideoItem embedVideoItem = NativeContentUtils.getVideoFromHtml(contentToLoad);

        if (embedVideoItem != null && !TextUtils.isEmpty(embedVideoItem.videoRef)) {
            contentToLoad = embedVideoItem.content;

            setNativeVideoMode(embedVideoItem, false);
        } else {
            unsetNativeVideoMode();
        }

        mWebView.clearHistory();
        mWebView.loadDataWithBaseURL(CampusConfig.getInstance(this).getRootURL(), contentToLoad, "text/html", "utf-8", null);

        updateStatusPanel();
    }

    /**
     * Offline, the video path is the module's saved folder plus the video reference, and subtitles
     * are used only if they map to a local file. Online, the reference and subtitle link are used
     * as given.
     */
    private void setNativeVideoMode(EmbedVideoItem embedVideoItem, boolean fromOffline) {

        if (fromOffline) {
            String videoUrl = mOfflineModule.getFilePath() + "/" + embedVideoItem.videoRef;

            mNativeVideoHolder.setVideoURI(Uri.parse(videoUrl));

            String subtitles = NativeContentUtils.getSubtitlesLink(embedVideoItem.tracks);

            if (!subtitles.isEmpty()) {
                HtmlLink htmlLink = ContentUtils.getLocalPathFromUrl(this, subtitles, mOfflineModule.getFilePath());

                if (htmlLink != null) {
                    mNativeVideoHolder.setSubtitlesUrl(htmlLink.getLocalPath());
                }
            }
        } else {
            mNativeVideoHolder.loadVideo(embedVideoItem.videoRef);
            String subtitles = NativeContentUtils.getSubtitlesLink(embedVideoItem.tracks);

            if (!subtitles.isEmpty()) {
                mNativeVideoHolder.setSubtitlesUrl(subtitles);
            }
        }

        // The WebView is moved only once, while the video container is empty. With wrap-content
        // height, it scrolls together with the player in the scroll view.
        if (mVideoWebViewContainer.getChildCount() == 0) {
            mWebViewContainer.removeView(mWebView);

            mVideoWebViewContainer.addView(mWebView,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        mWebViewContainer.setVisibility(View.GONE);
        mNativeVideoScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Broadcasts the chosen percentage for the player to pick up, then closes the picker.
     */
    private void setVideoSpeed(int percentage) {
        EventBus.getDefault().post(new VideoSpeedChangedEvent(percentage));
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(View.GONE);
    }

    /**
     * Moves the WebView back to full height in its own container if needed, and releases the
     * player every time.
     */
    private void unsetNativeVideoMode() {
        if (mWebViewContainer.getChildCount() == 0) {

            mVideoWebViewContainer.removeView(mWebView);

            mWebViewContainer.addView(mWebView,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
        }

        mWebViewContainer.setVisibility(View.VISIBLE);
        mNativeVideoScrollView.setVisibility(View.GONE);

        mNativeVideoHolder.release();
    }

    /**
     * Runs script through the "javascript:" URL scheme. It is a no-op if the view is not bound.
     */
    private void loadJavascript(String script) {
        if (mWebView == null) {
            return;
        }

        mWebView.loadUrl(script);
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    // [>-------------------- Local data presentation -------------------------------------<]

    private void presentContent(String html) {
        setHeader();
        setLoading(false);

        if (TextUtils.isEmpty(html)) {
            return;
        }

        String baseUrl = "file://" + Environment.getExternalStorageDirectory();

        EmbedVideoItem embedVideoItem = NativeContentUtils.getVideoFromHtml(html);

        if (embedVideoItem != null && !TextUtils.isEmpty(embedVideoItem.videoRef)) {
            html = embedVideoItem.content;

            setNativeVideoMode(embedVideoItem, true);
        } else {
            unsetNativeVideoMode();
        }

        mWebView.clearHistory();
        mWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);

        updateStatusPanel();
    }

    // [>-------------------- "HEADER" Navigation Section ---------------------------------<]

    private boolean canNavigateBack() {

        if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId) && (mCourseModuleMap == null || mOfflineDataOnly)) {
            return new ArrayList<>(mCourseUnitOfflineModules.keySet()).indexOf(mModuleId) > 0;
        } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            return new ArrayList<>(mCourseModuleMap.keySet()).indexOf(mModuleId) > 0;
        }

        return false;
    }

    /**
     * True when the module is not last in the active map. Example: keys [11, 12, 15] with module
     * 12 give true.
     */
    private boolean canNavigateForward() {

        if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId) && (mCourseModuleMap == null || mOfflineDataOnly)) {
            return new ArrayList<>(mCourseUnitOfflineModules.keySet()).indexOf(mModuleId) < mCourseUnitOfflineModules.size() - 1;
        } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            return new ArrayList<>(mCourseModuleMap.keySet()).indexOf(mModuleId) < mCourseModuleMap.size() - 1;
        }

        return false;
    }

    /**
     * Steps to the previous key of the active map and takes its module type. It stops native
     * playback, updates the web client's module id and clears the shared helper, so the next
     * loadData does not reuse the old cards. Force is needed because the old content fields are
     * still set.
     */
    private void navigateBack() {
        if (!canNavigateBack()) return;

        isCurrentModuleNativeContent = false;
        mNativeVideoHolder.release();

        if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId) && (mCourseModuleMap == null || mOfflineDataOnly)) {
            List<Integer> keySet = new ArrayList<>(mCourseUnitOfflineModules.keySet());

            mModuleId = keySet.get(keySet.indexOf(mModuleId) - 1);
            mModuleType = mCourseUnitOfflineModules.get(mModuleId).getModuleType();
        } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            List<Integer> keySet = new ArrayList<>(mCourseModuleMap.keySet());

            mModuleId = keySet.get(keySet.indexOf(mModuleId) - 1);
            mModuleType = mCourseModuleMap.get(mModuleId).moduletype;
        }

        mWebClient.setModuleId(mModuleId);

        NativeContentHelper.getInstance().clear();

        loadData(true);
    }

    /**
     * Mirror of navigateBack, moving to the next key of the active map.
     */
    private void navigateForward() {
        if (!canNavigateForward()) return;

        isCurrentModuleNativeContent = false;

        mNativeVideoHolder.release();

        if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId) && (mCourseModuleMap == null || mOfflineDataOnly)) {
            List<Integer> keySet = new ArrayList<>(mCourseUnitOfflineModules.keySet());

            mModuleId = keySet.get(keySet.indexOf(mModuleId) + 1);
            mModuleType = mCourseUnitOfflineModules.get(mModuleId).getModuleType();
        } else if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            List<Integer> keySet = new ArrayList<>(mCourseModuleMap.keySet());

            mModuleId = keySet.get(keySet.indexOf(mModuleId) + 1);
            mModuleType = mCourseModuleMap.get(mModuleId).moduletype;
        }

        mWebClient.setModuleId(mModuleId);

        NativeContentHelper.getInstance().clear();

        loadData(true);
    }

    // [>-------------------- Inner web client callbacks listener  -------------------------<]

    @Override
    public void onPresentationMode(boolean presentationMode, Map<String, String> response) {
        // The web client reports when the page enters or leaves presentation mode.
        switchPresentationMode(presentationMode);
    }

    @Override
    public void onScreenOrientationChange(CourseContentWebClient.ScreenOrientation screenOrientation, Map<String, String> response) {
        // Pages may request portrait or landscape; any value other than portrait means landscape.
        setRequestedOrientation(screenOrientation == CourseContentWebClient.ScreenOrientation.portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * The page context is kept so the upload result can be handed back to the same page element
     * once the upload finishes.
     */
    @Override
    public void onCameraButtonPressed(Map<String, String> response) {
        if (response.containsKey("context")) {
            mBLTContext = response.get("context");
        }

        takeNewVideo();
    }

    /**
     * Shared click handler for the paging buttons and the completion container, dispatched by view
     * id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navigation_backward) {
            navigateBack();
        } else if (v.getId() == R.id.navigation_forward) {
            navigateForward();
        } else if (v.getId() == R.id.mark_completed_container) {
            switchCompletionStatus();
        }
    }

    /**
     * Presentation mode hides the footer and toolbar. Pull-to-refresh is allowed only outside it
     * and while online.
     */
    private void switchPresentationMode(boolean presentationMode) {
        mIsInPresentationMode = presentationMode;
        mFooterView.setVisibility(presentationMode ? View.GONE : View.VISIBLE);

        ViewUtils.hideToolbar(this, presentationMode);

        mSwipeRefreshLayout.setEnabled(!presentationMode && Utils.isOnline(this));
    }

    /**
     * Downloads need the module in the online map, because its instance name becomes the saved
     * title. Unsupported types and modules flagged not downloadable are skipped. BLT downloads are
     * reported to analytics. Progress arrives later through the offline callbacks.
     */
    @OnClick(R.id.page_description)
    protected void onDownloadModuleClick() {

        if (mCourseModuleMap == null || !mCourseModuleMap.containsKey(mModuleId)) {
            return;
        }

        if (!TextUtils.isEmpty(mModuleType) && WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_TYPES.contains(mModuleType)) {
            return;
        }

        if (mOfflineMode.isNotSupportedForDownload(mModuleId)) {
            return;
        }

        if (isCurrentModuleNativeContent && NativeContentHelper.getInstance().getContentItem().getType() == NativeContentItem.BLT_TYPE) {
            AnalyticsManager.BLTDownloaded(this, mCurrentContentId);
        }

        mOfflineMode.add(new OfflineModule.Builder(mCourseId, mSectionId, mModuleId)
                .withCourseTitle(mModuleName)
                .withModuleTitle(mCourseModuleMap.get(mModuleId).instancename)
                .withCourseGroupId(mCourseGroupId)
                .build());
    }

    /**
     * Flips completion with XOR 1 (0 becomes 1, 1 becomes 0) in the online map and saved module,
     * then redraws. Online, the change is sent to the server; on failure, both copies and the
     * freshly loaded saved module are set back and the id is toggled again. Offline, a
     * "completion" SyncRequest with the user id is saved instead.
     */
    private void switchCompletionStatus() {
        CourseModulesDTO module = null;
        OfflineModule offlineModule = null;

        if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
            module = mCourseModuleMap.get(mModuleId);
        }

        if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId)) {
            offlineModule = mCourseUnitOfflineModules.get(mModuleId);
        }

        if (module == null && offlineModule == null) return;

        int completionStatus = (module == null ? offlineModule.getCompletionStatus() : module.completionstatus) ^ 1;

        if (module != null) {
            module.completionstatus = completionStatus;
        }

        if (offlineModule != null) {
            offlineModule.setCompletionStatus(completionStatus);
            offlineModule.save();
        }

        updateModuleCompletionState();

        if (Utils.isOnline(this)) {
            CampusConfig.getInstance(this).setCourseModuleCompletionStatus(mCourseId, mModuleId, completionStatus, new ActivityHandledDataRequestCallback<BaseResponse<CourseModuleCompletionStatusDTO>>(this, this) {
                @Override
                public void onHandledResult(BaseResponse<CourseModuleCompletionStatusDTO> result) {
                }

                @Override
                public void onHandledException(Exception e) {
                    OfflineModule module = mOfflineMode.getContentController().load(mCourseId, mSectionId, mModuleId);

                    if (module != null) {
                        module.setCompletionStatus(completionStatus ^ 1);
                        module.save();
                    }

                    if (mCourseModuleMap != null && mCourseModuleMap.containsKey(mModuleId)) {
                        mCourseModuleMap.get(mModuleId).completionstatus = completionStatus ^ 1;
                    }

                    if (mCourseUnitOfflineModules != null && mCourseUnitOfflineModules.containsKey(mModuleId)) {
                        mCourseUnitOfflineModules.get(mModuleId).setCompletionStatus(completionStatus ^ 1);
                    }

                    addChangedCompletionModule(mModuleId);
                    updateModuleCompletionState();
                }
            });
        } else {
            new SyncRequest("completion", mCourseId, mModuleId, CampusConfig.getInstance(this).getUserId(), completionStatus).save();
        }

        // Records the change and clears the cached module list, so the caller refetches it.
        addChangedCompletionModule(mModuleId);
        setHeader();
    }

    // [>-------------------- Offline Integration ---------------------------------<]

    @Override
    public void onOfflineModeStateChanged(OfflineMode.State state) {
        updateStatusPanel();
    }

    @Override
    public void onOfflineModuleStateChanged(OfflineModule.State state, OfflineModule offlineModule, @Nullable Exception exception) {
        // Ignores updates for other modules.
        if (!offlineModule.equalsTo(mCourseId, mSectionId, mModuleId)) {
            return;
        }

        updateStatusPanel();
    }

    @Override
    public void onOfflineContentRemoved(int courseId, int sectionId) {
        // Only removals for this course section affect the status panel.
        if (mCourseId != courseId || mSectionId != sectionId) {
            return;
        }

        updateStatusPanel();
    }

    // [>-------------------- Fullscreen Integration ---------------------------------<]

    @Override
    public void toggledFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        if (fullscreen) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            winParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(winParams);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(winParams);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        loadData(true);
    }

    @Override
    public void handleResult(int requestCode, MediaFile result) {
        if (requestCode == REQUEST_RECORD_VIDEO) {

            result.setTitle("");

            mUploadMediaFile = result;

            PubnubControllerV2.getInstance(this).addTask(new PubnubTask(result, new MediaUploadPendingTask(this, result)));

            showPopupLoadingBar(R.string.course_module_content_uploading_msg, false);
        }
    }

    /**
     * Reacts only to the final upload states of the file being uploaded, matched by URI. The
     * sticky event is removed so a later registerSticky does not deliver it again. The context is
     * copied to a local before the fields are cleared, and the UI runnable reads that copy. On
     * success, the page gets the escaped entry id and context; on failure, a toast is shown.
     */
    @SuppressWarnings("unused")
    public void onEvent(@NonNull final PubnubEventV2 event) {

        if (mUploadMediaFile == null) return;

        if (event.mediaFile == null || !event.mediaFile.getUri().equals(mUploadMediaFile.getUri())) return;

        // only the final upload states 5 and 6 are handled; 6 means the upload failed
        switch (event.state) {
            case PubnubEventV2.State.COMPLETED:
            case PubnubEventV2.State.FAILED:
                break;
            default:
                return;
        }

        final boolean errorState = event.state == PubnubEventV2.State.FAILED;

        EventBus.getDefault().removeStickyEvent(event);

        final String bltContext = mBLTContext;

        runOnUiThread(() -> {
            hideLoadingBar();

            if (!errorState) {
                loadJavascript(String.format("javascript:GD.videoRecordingCompleted(\"%1$s\",\"%2$s\");",
                        escapeJsString(event.mediaFile.getEntryId()), escapeJsString(bltContext)));
            } else {
                Toast.makeText(this, R.string.course_module_content_uploading_failed_msg, Toast.LENGTH_SHORT).show();
            }
        });

        mUploadMediaFile = null;
        mBLTContext = null;
    }

    /**
     * Connectivity changes re-evaluate which completion and download controls are visible.
     */
    @Override
    public void onEvent(@NonNull final ConnectionStateChangeEvent event) {
        checkModuleAvailability();
    }

    // [>-------------------- JavaScript Interface ------------------------------<]

    private class JavaScriptInterface {

        @JavascriptInterface
        public void print(String htmlCode) {
        }

    }

    /**
     * Toggles the id: a module changed twice is dropped, since it is back to its start state. The
     * index form of remove is used because passing the int id would be read as an index. The
     * cached module list for the section is cleared either way.
     */
    private void addChangedCompletionModule(int id) {
        if (mChangedList == null)
            mChangedList = new ArrayList<>();

        if (!mChangedList.contains(id)) {
            mChangedList.add(id);
        } else {
            mChangedList.remove(mChangedList.indexOf(id));
        }

        String responseId = CampusConfig.getInstance(this).getCacheKeyForCourseModulesRequest(mCourseId, mSectionId);
        CacheHelper.getInstance().clearSync(responseId);
    }

    /**
     * Returns RESULT_OK with the changed ids when any completion differs from the start, otherwise
     * RESULT_CANCELED. Calling super.finish avoids re-entering the overridden finish.
     */
    public void finishActivity() {

        if (mChangedList != null && mChangedList.size() > 0) {
            Intent data = new Intent();
            // The cast holds because the list is always created as an ArrayList.
            data.putIntegerArrayListExtra("key_modules_comletion_changed", (ArrayList<Integer>) mChangedList);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }

        super.finish();
    }

    /**
     * Dismisses the dialog, blanks the WebView so page scripts and media stop, clears the shared
     * helper so no later screen reuses this module's cards, and releases the player.
     */
    @Override
    protected void onDestroy() {
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
        }

        NativeContentHelper.getInstance().clear();
        mNativeVideoHolder.release();

        super.onDestroy();
    }
}
