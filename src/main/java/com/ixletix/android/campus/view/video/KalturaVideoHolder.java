/*
 * A FrameLayout video player that inflates its own controls around a TextureVideoView and turns a
 * source string into a playable URI, either directly or through an asynchronous manifest or flavor
 * lookup. Playback state lives in isStarted: start() posts mTrackRunnable on mHandler, and every
 * 200 ms it moves the seek bar, the time label, the subtitles and the position callback, until
 * pause(), stop(), onVideoEnd() or release() clears that handler. Fullscreen mode moves this view
 * between its original parent and the activity content view. Size changes register a one-shot
 * global layout listener that recomputes the main layout height and the texture scale. Speed
 * changes travel through EventBus so that every attached holder applies and persists the same
 * speed.
 */
package com.ixletix.android.campus.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.analytics.VideoAnalytics;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.event.VideoSpeedChangedEvent;
import com.ixletix.android.campus.model.native_blt.S3ManifestItem;
import com.ixletix.android.campus.network.BitmapNetworkCache;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.CustomImageLoader;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.SubtitlesHelper;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Receives the player callbacks from the TextureVideoView through setListener in init(), and it is
 * its own touch listener, so a tap on the view toggles the controls.
 */
public class KalturaVideoHolder  extends FrameLayout implements View.OnTouchListener, TextureVideoView.MediaPlayerListener {

    private final static String TAG = "KalturaVideoView";

    /**
     * Collects the playing, paused, seek, speed and end events; start() fills in the id, duration
     * and dimensions before it records PLAYING.
     */
    private VideoAnalytics mVideoAnalytics;
    /**
     * The parent the view had before it first went fullscreen; it is set only while null, so later
     * fullscreen entries keep the first parent.
     */
    private ViewGroup mParentView;
    /**
     * Layout params captured on each fullscreen entry and restored when the view is put back into
     * mParentView.
     */
    private ViewGroup.LayoutParams mCurrentLayoutParams;

    /**
     * True when the duration is at least one hour, e.g. 3,600,000 ms gives toHours 1 but 3,599,999
     * ms gives 0; both time labels use it so their formats match.
     */
    private boolean isTimeWithHours;
    /**
     * Gates mTrackRunnable and setSpeed; it is set before the tracking loop is posted so the first
     * run goes ahead.
     */
    private boolean isStarted;
    private boolean isSubtitlesActive = false;

    private String mSubtitlesUrl;

    /**
     * Last position sent to onVideoPositionChanged, so the listener hears only real changes and
     * not every 200 ms tick.
     */
    private int mPreviousVideoPosition = 0;
    /**
     * Becomes true only at the end of onVideoPrepared, so taps before then never show the
     * controls.
     */
    private boolean isVideoPrepared = false;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Set once a preview image's sampled pixels match the green-lines colour; later texture
     * resizes then also resize the cover bars.
     */
    private boolean isNeedHideGreenLines = false;


    protected GlobalLayoutMatrixListener globalLayoutMatrixListener = new GlobalLayoutMatrixListener();
    protected AttachedListener attachedListener = new AttachedListener();
    /**
     * A fair lock, so the longest-waiting thread acquires it first; it brackets every registration
     * of the layout listener and of the attach listener.
     */
    protected final ReentrantLock globalLayoutMatrixListenerLock = new ReentrantLock(true);

    private SecurePreferencesFactory mSecurePreferencesFactory;
    /**
     * Full source string passed to buildKalturaVideoContent, sent as the analytics id in start();
     * it stays empty for the other source types.
     */
    private String mId = "";

    /**
     * Kept apart from mHandler so that clearing the playback callbacks in pause() or stop() does
     * not cancel a pending hide of the controls, and the reverse.
     */
    private Handler mControlsHandler;
    private Handler mHandler;


    @OnClick(R.id.play_pause)
    protected void onPlayPauseClick() {
        // Any button press restarts the five-second auto-hide countdown so the controls stay up
        // while the user is interacting.
        startHideControlsTimer();
        if (mVideoView.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    @OnClick(R.id.image_subtitles)
    protected void onSubtitlesClick() {
        startHideControlsTimer();
        // Toggles local state only; the subtitle text keeps being updated by loadSubtitles even
        // while hidden, so turning it on shows the current cue at once.
        isSubtitlesActive = !isSubtitlesActive;
        if (isSubtitlesActive) {
            mImageSubtitles.setImageResource(R.drawable.ic_subtitles_on);
            mSubtitlesTextView.setVisibility(VISIBLE);
        } else {
            mImageSubtitles.setImageResource(R.drawable.ic_subtitles_off);
            mSubtitlesTextView.setVisibility(GONE);
        }

    }

    /**
     * Starts as true so that the setFullscreen(false) call at the end of init() gets past the
     * equality guard and sizes the main layout for inline mode.
     */
    private boolean isFullscreen = true;

    @OnClick(R.id.image_fullscreen)
    protected void onFullscreenClick() {
        startHideControlsTimer();
        setFullscreen(!isFullscreen());
    }

    @OnClick(R.id.image_speed)
    protected void onSpeedClick() {
        // With no listener the button does nothing at all, even in fullscreen where the listener
        // is not used.
        if (mOnKalturaVideoViewListener == null) {
            return;
        }
        startHideControlsTimer();

        // In fullscreen the in-view bottom sheet is shown with its dimmed background; inline, the
        // host is asked to show its own speed picker.
        if (isFullscreen()) {
            mSelectVideoSpeedView.show();
            mSpeedBottomSheetBgLayout.setVisibility(VISIBLE);
        } else {
            mOnKalturaVideoViewListener.onChangeVideoSpeedClick();
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Only a press toggles, and only once the video is prepared; returning false lets the
        // event continue to this view's own touch handling.
        if (isVideoPrepared && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mLayoutController.getVisibility() == View.VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
        }
        return false;
    }

    @OnClick(R.id.select_speed_bottom_sheet_bg)
    protected void onBottomSheetBgClick() {
        mSelectVideoSpeedView.hide();
        mSpeedBottomSheetBgLayout.setVisibility(GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes the available space, so the height and the texture scale are
        // recomputed after the next layout pass.
        updateMatrixOnLayout();
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(mp, what, extra);
        }
    }

    @Override
    public void onVideoPrepared(MediaPlayer mp) {
        mSeekBar.setProgress(0);
        // The seek bar runs in milliseconds, so its progress can be set straight from the player
        // position in mTrackRunnable.
        mSeekBar.setMax(mp.getDuration());
        CampusLogger.log(TAG, "video duration is " + mp.getDuration());

        isTimeWithHours = TimeUnit.MILLISECONDS.toHours(mp.getDuration()) != 0;
        // The total time is formatted once here and appended to every label update; the label
        // starts at position zero.
        mAllTime = DateUtils.getNativeBltTimeForPlayer(getContext(), mp.getDuration(), isTimeWithHours);
        mTimeTextView.setText(DateUtils.getNativeBltTimeForPlayer(getContext(), 0, isTimeWithHours) + " / " + mAllTime);

        mProgressBar.setVisibility(GONE);
        showControls();

        isVideoPrepared = true;

        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onVideoEnd(MediaPlayer mp) {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }

        // Completion is forwarded before local state is reset, and clearing mHandler ends the
        // tracking loop, which would otherwise stop anyway on the next tick because isStarted is
        // false.
        mVideoAnalytics.setEnded(true);

        isStarted = false;
        mHandler.removeCallbacksAndMessages(null);

        mPlayPauseImage.setImageResource(R.drawable.ic_play_white);
        // Pins the bar to the end because the last 200 ms poll may have run just before
        // completion.
        mSeekBar.setProgress(mSeekBar.getMax());
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        updateMatrixOnLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when an object registers twice, and a view can be attached again after
        // being moved by setFullscreen, so the check is required.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the view during a fullscreen switch also runs this, so the holder stops
        // receiving speed events until it is attached again.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mSeekBar.setSecondaryProgress(percent);
    }

    /**
     * Self-rescheduling poll that runs only while isStarted; each run re-posts itself 200 ms
     * later, so one start() gives one loop until mHandler is cleared.
     */
    private Runnable mTrackRunnable = new Runnable() {

        public void run() {
            if (isStarted) {
                int position = mVideoView.getCurrentPosition();

                // While the user drags the thumb the poll leaves the bar alone so it does not pull
                // the thumb back; a zero duration means the player has no media yet.
                if (!isProgressRunnablePaused && mVideoView.getDuration() != 0) {
                    mSeekBar.setProgress(position);
                }

                loadSubtitles();

                if (mOnKalturaVideoViewListener != null && mPreviousVideoPosition != position) {
                    mPreviousVideoPosition = position;
                    mOnKalturaVideoViewListener.onVideoPositionChanged(mPreviousVideoPosition);
                }

                mTimeTextView.setText(DateUtils.getNativeBltTimeForPlayer(getContext(), mVideoView.getCurrentPosition(), isTimeWithHours) + " / " + mAllTime);

                mHandler.postDelayed(this, 200);
            }
        }
    };

    /**
     * Delivered by EventBus through the onEvent naming convention to every registered holder when
     * a speed is picked in any of them.
     */
    public void onEvent(@NonNull VideoSpeedChangedEvent event) {
        setSpeed(event.position);
    }

    public KalturaVideoHolder(Context context) {
        super(context);

        init();
    }

    public KalturaVideoHolder(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public KalturaVideoHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Clears isStarted before releasing so a poll that is already queued does nothing if it runs.
     */
    public void release() {
        isStarted = false;
        if (mVideoView != null) {
            mVideoView.release();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.mOnCompletionListener = onCompletionListener;
    }

    public interface OnVideoViewHideChanged {
        void onHideChanged(boolean isHidden);
    }

    public void setOnVideoViewHideChanged(OnVideoViewHideChanged onVideoViewHideChanged) {
        this.mOnVideoViewHideChanged = onVideoViewHideChanged;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
    }

    public interface OnPlayListener {
        void onActionChanged(boolean isPlay);
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.mOnPlayListener = onPlayListener;
    }

    public interface OnGetVideoHeightListener {
        int getVideoHeight();
    }

    public void setOnGetVideoHeightListener(OnGetVideoHeightListener l) {
        this.mOnGetVideoHeightListener = l;
    }

    /**
     * Order matters: isStarted must be true before the poll is posted and before setSpeed, which
     * applies the stored speed only while started.
     */
    public void start() {
        isStarted = true;

        isProgressRunnablePaused = false;
        mVideoView.start();
        mPlayPauseImage.setImageResource(R.drawable.ic_pause_white);

        mHandler.post(mTrackRunnable);

        mPreviewImage.setVisibility(GONE);

        if (mOnPlayListener != null) {
            mOnPlayListener.onActionChanged(true);
        }

        mVideoAnalytics.setId(mId);
        // Analytics times are in seconds, e.g. a 90,500 ms duration is sent as 90.5.
        mVideoAnalytics.setDuration(mVideoView.getDuration() / 1000f);
        mVideoAnalytics.setDimensions(String.valueOf(getMeasuredWidth()) + "x" + String.valueOf(getMeasuredHeight()));
        mVideoAnalytics.setEvent(AnalyticsManager.VideoEvent.PLAYING, mVideoView.getCurrentPosition() / 1000f);

        // Restores the persisted speed position on every start, because speed is applied to the
        // player only while it is playing.
        setSpeed(mSecurePreferencesFactory.getVideoSpeedPosition());
    }

    public void pause() {
        isStarted = false;

        mVideoView.pause();
        mPlayPauseImage.setImageResource(R.drawable.ic_play_white);

        mHandler.removeCallbacksAndMessages(null);

        if (mOnPlayListener != null) {
            mOnPlayListener.onActionChanged(false);
        }

        mVideoAnalytics.setEvent(AnalyticsManager.VideoEvent.PAUSED, mVideoView.getCurrentPosition() / 1000f);
    }

    /**
     * Sends the same PAUSED analytics event as pause(); the two differ only in the call made on
     * the video view.
     */
    public void stop() {
        isStarted = false;

        mVideoView.stop();
        mPlayPauseImage.setImageResource(R.drawable.ic_play_white);

        mHandler.removeCallbacksAndMessages(null);

        if (mOnPlayListener != null) {
            mOnPlayListener.onActionChanged(false);
        }

        mVideoAnalytics.setEvent(AnalyticsManager.VideoEvent.PAUSED, mVideoView.getCurrentPosition() / 1000f);
    }

    public int getDuration() {
        return (mVideoView != null) ? mVideoView.getDuration() : 0;
    }

    public void loadVideo(String videoSource) {
        if (videoSource.contains("manifest.json")) {
            loadS3Manifest(videoSource);
        } else {
            Uri uri = Uri.parse(videoSource);
            if (uri.getScheme() != null) {
                if (uri.getScheme().equalsIgnoreCase("kaltura")) {
                    buildKalturaVideoContent(videoSource);
                } else if (uri.getScheme().equalsIgnoreCase("files")) {
                    loadCarnegieHallManifest(videoSource.replace("files://", ""));
                } else {
                    setVideoURI(uri);
                }
            } else {
                loadCarnegieHallManifest(videoSource);
            }
        }
    }

    public void setVideoURI(Uri uri) {
        // pause() first clears the tracking loop, marks the player as not started and records a
        // PAUSED event before the new data source is set.
        pause();
        mVideoView.setDataSource(uri);
    }

    public void setSubtitlesUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }

        // Preparation is asynchronous; the url is stored and the button enabled only on success,
        // so until then loadSubtitles returns straight away.
        SubtitlesHelper.getInstance().prepare(getContext(), url, prepared -> {
            if (prepared) {
                mSubtitlesUrl = url;
                mImageSubtitles.setVisibility(VISIBLE);
                mImageSubtitles.setEnabled(true);
            }
        });
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public void setFullscreen(boolean isFullscreen) {
        // Calls with the current mode return early, so the view is never removed or added twice
        // for the same mode.
        if (this.isFullscreen == isFullscreen) {
            return;
        }
        this.isFullscreen = isFullscreen;

        if (isFullscreen) {
            // Fullscreen puts the view into the activity content view at MATCH_PARENT size, after
            // taking it out of its parent; the content view comes from getRootView() while the
            // view is still attached.
            View rootView = getRootView().findViewById(android.R.id.content);
            ViewParent parentView = getParent();

            if (parentView instanceof ViewGroup) {
                if (mParentView == null) {
                    mParentView = (ViewGroup) parentView;
                }
                mCurrentLayoutParams = getLayoutParams();
                mParentView.removeView(KalturaVideoHolder.this);
            } else {
                CampusLogger.logE(TAG, "Parent View is not a ViewGroup");
            }

            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).addView(KalturaVideoHolder.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                CampusLogger.logE(TAG, "RootView is not a ViewGroup");
            }
        } else {
            ViewParent parentView = getParent();
            // The view is restored only when the saved parent is still in a hierarchy; addView
            // appends it as the last child, and then the saved params are applied again.
            if (parentView instanceof ViewGroup && mParentView != null && mParentView.getParent() != null) {
                ((ViewGroup) parentView).removeView(KalturaVideoHolder.this);
                mParentView.addView(KalturaVideoHolder.this);
                setLayoutParams(mCurrentLayoutParams);
            }
        }

        if (mOnKalturaVideoViewListener != null) {
            mOnKalturaVideoViewListener.onFullscreenModeSwitched(isFullscreen());
        }

        // Runs on every mode change, so the main layout height follows the new mode right away,
        // not only after a configuration change.
        setVideoViewHeight(isFullscreen);
    }

    public interface OnKalturaVideoViewListener {
        void onFullscreenModeSwitched(boolean isFullscreen);
        void onVideoPositionChanged(int position);
        void onChangeVideoSpeedClick();
    }

    public void setOnKalturaVideoViewListener(OnKalturaVideoViewListener onKalturaVideoViewListener) {
        this.mOnKalturaVideoViewListener = onKalturaVideoViewListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    public void setPreviewEntryId(String previewEntryId) {
        if (previewEntryId == null) {
            return;
        }

        // Requests a thumbnail for the entry through the shared image loader; its load callback in
        // init() checks the result for green lines.
        mPreviewImage.getImageThumbByEntryId(previewEntryId, 500, 0, mCustomImageLoader);
        mPreviewImage.setVisibility(VISIBLE);
    }

    public void setPreviewImageUrl(String previewUrl) {
        if (previewUrl == null) {
            return;
        }

        mPreviewImage.setImageUrl(previewUrl, mCustomImageLoader);
        mPreviewImage.setVisibility(VISIBLE);
    }

    public void setPreviewImagePath(String previewPath) {
        // ARGB_8888 decoding keeps full colour, so the exact comparison with the green-lines
        // colour works on the sampled pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(previewPath, options);
        if (bitmap != null) {
            mPreviewImage.setImageBitmap(bitmap);
            mPreviewImage.setVisibility(VISIBLE);
            // Samples the top-left and top-right pixels; a match on either is enough.
            int color1 = bitmap.getPixel(0, 0);
            int color2 = bitmap.getPixel(bitmap.getWidth() - 1, 0);
            if (color1 == CampusConstants.NativeBlt.VIDEO_GREEN_LINES_COLOR || color2 == CampusConstants.NativeBlt.VIDEO_GREEN_LINES_COLOR) {
                // Posted so the sizes of the main layout are measured before the cover bars are
                // computed from them.
                mMainLayout.post(() -> {
                    hideGreenLines(bitmap.getWidth(), bitmap.getHeight());
                    isNeedHideGreenLines = true;
                });
            }
        }
    }

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen, boolean isAnimated);
    }

    /**
     * Package-private, so only classes in this package can implement it; onError passes player
     * errors on to it.
     */
    interface OnErrorListener {
        void onError(MediaPlayer mp, int what, int extra);
    }

    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private OnPreparedListener mOnPreparedListener;
    private OnPlayListener mOnPlayListener;
    private OnGetVideoHeightListener mOnGetVideoHeightListener;
    private OnVideoViewHideChanged mOnVideoViewHideChanged;
    private OnKalturaVideoViewListener mOnKalturaVideoViewListener;
    private OnErrorListener mOnErrorListener;

    private boolean isProgressRunnablePaused;

    private String mAllTime;

    /**
     * Programmatic seeks update the analytics time but, unlike a drag on the seek bar, they do not
     * record a seek event.
     */
    public void seekTo(int position) {
        if (mVideoView != null) {
            mVideoView.seekTo(position);
            mVideoAnalytics.setCurrentTime(position / 1000f);
        }
    }

    public boolean isControlsHided() {
        return mLayoutController.getVisibility() == GONE;
    }

    private CustomImageLoader mCustomImageLoader;

    @BindView(R.id.main)
    protected RelativeLayout mMainLayout;

    @BindView(R.id.video)
    protected TextureVideoView mVideoView;

    @BindView(R.id.layout_controller)
    protected RelativeLayout mLayoutController;

    @BindView(R.id.play_pause)
    protected ImageView mPlayPauseImage;

    @BindView(R.id.seek_bar)
    protected SeekBar mSeekBar;

    @BindView(R.id.time)
    protected TextView mTimeTextView;

    @BindView(R.id.image_subtitles)
    protected ImageView mImageSubtitles;

    @BindView(R.id.subtitles)
    protected TextView mSubtitlesTextView;

    @BindView(R.id.image_fullscreen)
    protected ImageView mImageFullScreen;

    @BindView(R.id.preview)
    protected KalturaImage mPreviewImage;

    @BindView(R.id.progress_bar)
    protected ProgressBar mProgressBar;

    @BindView(R.id.image_speed)
    protected ImageView mSpeedImage;

    @BindView(R.id.select_speed_view)
    protected SelectVideoSpeedView mSelectVideoSpeedView;

    @BindView(R.id.select_speed_bottom_sheet_bg)
    protected LinearLayout mSpeedBottomSheetBgLayout;

    @BindView(R.id.top_line)
    protected LinearLayout mTopLineLayout;

    @BindView(R.id.bottom_line)
    protected LinearLayout mBottomLineLayout;

    @BindView(R.id.green_lines)
    protected RelativeLayout mGreenLinesLayout;

    /**
     * Showing always restarts the timer, so the controls hide again five seconds after the last
     * interaction.
     */
    private void showControls() {
        startHideControlsTimer();
        mLayoutController.setVisibility(VISIBLE);
        if (mOnVideoViewHideChanged != null) {
            mOnVideoViewHideChanged.onHideChanged(false);
        }
    }

    private void hideControls() {
        // Cancels any pending auto-hide so a stale timer cannot fire after a manual hide.
        mControlsHandler.removeCallbacksAndMessages(null);
        mLayoutController.setVisibility(GONE);
        if (mOnVideoViewHideChanged != null) {
            mOnVideoViewHideChanged.onHideChanged(true);
        }
    }

    private void startHideControlsTimer() {
        mControlsHandler.removeCallbacksAndMessages(null);

        // Only one hide can be pending, because earlier ones are removed first; this also drops
        // anything else posted on mControlsHandler.
        mControlsHandler.postDelayed(this::hideControls, 5000);
    }

    public void buildKalturaVideoContent(String id) {
        // A string with no slash is ignored and does not change mId.
        int startIndex = id.lastIndexOf("/");
        if (startIndex < 0) {
            return;
        }
        String entryId = id.substring(startIndex + 1);
        obtainKalturaVideo(entryId);
        CampusLogger.log(TAG, "id is " + id);
        mId = id;
    }

    public void obtainKalturaVideo(final String entryId) {
        setPreviewEntryId(entryId);

        // Flavor lookup is asynchronous; the error argument is not checked, and the URL built from
        // the flavor and entry goes through setVideoURI, which pauses before switching the source.
        new KalturaFlavorObtainer(entryId, getContext()).obtain((flavorId, error) -> {
            CampusLogger.log("info", "obtained flavor id: " + flavorId);
            Uri uri = Uri.parse(new KalturaUtils.URLBuilder(getContext())
                    .withFlavor(flavorId)
                    .withEntry(entryId)
                    .build());

            setVideoURI(uri);
        });
    }

    /**
     * Defers registering the layout listener until the view has a window, then removes itself so
     * it fires once per registration.
     */
    private class AttachedListener implements OnAttachStateChangeListener {

        @Override
        public void onViewAttachedToWindow(View v) {
            globalLayoutMatrixListenerLock.lock();
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutMatrixListener);
            KalturaVideoHolder.this.removeOnAttachStateChangeListener(this);
            globalLayoutMatrixListenerLock.unlock();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        // The layout preview has no players or preferences, so nothing is built there.
        if (isInEditMode()) {
            return;
        }

        // Both handlers are bound to the main looper, so their callbacks can touch views whichever
        // thread constructs this.
        mHandler = new Handler(Looper.getMainLooper());
        mControlsHandler = new Handler(Looper.getMainLooper());

        mVideoAnalytics = new VideoAnalytics(getContext());

        inflate(getContext(), R.layout.view_kaltura_video_controller, this);

        if (isInEditMode()) {
            return;
        }
        ButterKnife.bind(this);

        mSecurePreferencesFactory = SecurePreferencesFactory.getInstance(getContext());

        mCustomImageLoader = new CustomImageLoader(CampusConfig.getInstance(getContext()).getRequestQueue(), new BitmapNetworkCache(), mPreviewImage, CampusConfig.getInstance(getContext()).getRootURL());
        mCustomImageLoader.setOnCustomImageLoaderListener((bitmap, isImageLoaded) -> {
            if (bitmap != null && isImageLoaded) {
                // Samples pixels at (10,10) and (20,10) of the loaded thumbnail and checks them
                // against the same colour that setPreviewImagePath uses.
                int color1 = bitmap.getPixel(10, 10);
                int color2 = bitmap.getPixel(20, 10);
                if (color1 == CampusConstants.NativeBlt.VIDEO_GREEN_LINES_COLOR || color2 == CampusConstants.NativeBlt.VIDEO_GREEN_LINES_COLOR) {
                    mMainLayout.post(() -> {
                        hideGreenLines(bitmap.getWidth(), bitmap.getHeight());
                        isNeedHideGreenLines = true;
                    });
                }
            }
        });

        // PlaybackParams needs API 23, the same check setSpeed makes, so the speed button is
        // hidden below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mSpeedImage.setVisibility(GONE);
        }

        mImageSubtitles.setVisibility(GONE);
        mImageSubtitles.setEnabled(false);
        mSubtitlesTextView.setVisibility(GONE);

        mTimeTextView.setText("00:00 / 00:00");
        setOnTouchListener(this);
        // Controls start hidden; the touch toggle is enabled only after onVideoPrepared.
        hideControls();

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                CampusLogger.log(KalturaVideoHolder.TAG, "onProgressChanged " + isProgressRunnablePaused);
                // Seeks only while a drag is in progress, so the polled setProgress calls, which
                // happen only outside a drag, never cause a seek.
                if (isProgressRunnablePaused) {
                    progress = seekBar.getProgress();
                    CampusLogger.log(KalturaVideoHolder.TAG, "new progress " + progress);
                    mVideoView.seekTo(progress);
                    // The seek event gets whole seconds by integer division, e.g. 12,900 ms
                    // becomes 12, while the current time keeps the fraction as 12.9.
                    mVideoAnalytics.seekTo(progress / 1000);
                    mVideoAnalytics.setCurrentTime(progress / 1000f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                CampusLogger.log(KalturaVideoHolder.TAG, "onStartTrackingTouch");
                isProgressRunnablePaused = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CampusLogger.log(KalturaVideoHolder.TAG, "onStopTrackingTouch");
                isProgressRunnablePaused = false;
            }
        });

        // Every touch on the seek bar restarts the auto-hide timer so the controls do not vanish
        // mid-drag.
        mSeekBar.setOnTouchListener((v, event) -> {
            startHideControlsTimer();
            return super.onTouchEvent(event);
        });

        mSelectVideoSpeedView.setOnSelectVideoSpeedViewListener(position -> {
            // Posts the event, not calling setSpeed directly, so this and every other registered
            // holder handles the change through onEvent.
            EventBus.getDefault().post(new VideoSpeedChangedEvent(position));
            mSelectVideoSpeedView.hide();
            mSpeedBottomSheetBgLayout.setVisibility(GONE);
        });

        mVideoView.setListener(this);

        // Runs before the view has a parent, so nothing is moved; it only sets the inline height
        // and notifies a listener if one is already set.
        setFullscreen(false);
    }

    private void loadSubtitles() {
        if (mSubtitlesUrl == null) {
            return;
        }

        // Polled from mTrackRunnable, so the text follows the current position at most every 200
        // ms.
        String stringContent = SubtitlesHelper.getInstance().getContentForPosition(mSubtitlesUrl, mVideoView.getCurrentPosition());

        mSubtitlesTextView.setText(stringContent);
    }

    private void setVideoViewHeight(boolean isFullscreen) {
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mMainLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mMainLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mMainLayout.getLayoutParams();
            // Inline height comes from the listener when one is set; otherwise it is 9/16 of the
            // screen width in portrait or of the screen height in landscape, in integer
            // arithmetic, e.g. 1080 * 9 / 16 = 607.
            layoutParams.height = (mOnGetVideoHeightListener != null)
                    ? mOnGetVideoHeightListener.getVideoHeight()
                    : ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        ? Utils.getScreenWidth(getContext()) : Utils.getScreenHeight(getContext())) * 9 / 16;
            mMainLayout.setLayoutParams(layoutParams);
        }
    }

    private void setSpeed(int position) {
        // Below API 23 the position is not even stored, matching the hidden speed button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSecurePreferencesFactory.setVideoSpeedPosition(position);

            float newSpeed = 1;

            // Positions 0 to 4 map to 0.5x, 1x, 1.25x, 1.5x and 2x; any other value falls through
            // to 1x.
            switch (position) {
                case 0:
                    newSpeed = 0.5f;
                    break;
                case 1:
                    // default speed
                    break;
                case 2:
                    newSpeed = 1.25f;
                    break;
                case 3:
                    newSpeed = 1.5f;
                    break;
                case 4:
                    newSpeed = 2;
                    break;
            }

            // When not playing the position is only persisted, and start() applies it later
            // through the same method.
            if (isStarted) {
                PlaybackParams params = new PlaybackParams();
                params.setSpeed(newSpeed);
                mVideoView.setPlaybackParams(params);
                mVideoAnalytics.setPlaybackRate(newSpeed);
            }
        }
    }

    private void loadS3Manifest(String videoUrl) {
        CampusConfig.getInstance(getContext()).getManifestForS3Video(videoUrl, new HandledDataRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                processS3VideoManifest(videoUrl, response);
            }
        });
    }

    private void processS3VideoManifest(String videoUrl, String response) {
        // An empty response or no usable item stops here, leaving the current source and preview
        // as they are.
        if (response == null || response.isEmpty()) {
            return;
        }

        // The manifest's folder is the base for the relative URLs it lists, e.g.
        // "a/b/manifest.json" gives "a/b/".
        String baseVideoUrl = videoUrl.replace("manifest.json", "");

        S3ManifestItem bestS3Video = NativeContentUtils.getBestS3Video(response);
        if (bestS3Video == null) {
            return;
        }

        Uri uri = Uri.parse(bestS3Video.getVideoUrl(baseVideoUrl));

        if (uri == null) {
            return;
        }

        // Preview before source, so the poster is requested while the video is still being set up.
        setPreviewImageUrl(bestS3Video.getPreviewUrl(baseVideoUrl));

        setVideoURI(uri);
    }

    private void loadCarnegieHallManifest(String videoUuid) {
        CampusConfig.getInstance(getContext()).getCarnegieHallManifest(videoUuid, new HandledDataRequestCallback<CarnegieHallMetadata>() {
            @Override
            public void onSuccess(CarnegieHallMetadata response) {
                processCarnegieHallManifest(videoUuid, response);
            }
        });
    }

    private void processCarnegieHallManifest(String videoUuid, CarnegieHallMetadata response) {
        if (response == null) {
            return;
        }

        CarnegieHallMetadata.Source videoAttributes = NativeContentUtils.getBestCarnegieHallVideo(response);

        if (videoAttributes == null) {
            return;
        }

        // Poster and video share the path site + "content/files-api/files/" + uuid, with the
        // chosen source's label as the query; the poster adds "/poster".
        setPreviewImageUrl(CampusConfig.getInstance(getContext()).getSite() +
                "content/files-api/files/" + videoUuid + "/poster?label=" + videoAttributes.getLabel());
        setVideoURI(Uri.parse(CampusConfig.getInstance(getContext()).getSite() +
                "content/files-api/files/" + videoUuid + "?label=" + videoAttributes.getLabel()));

        // Only the first track becomes subtitles, and its path uses the id from the response
        // rather than the uuid passed in.
        if (response.getTracks() != null && !response.getTracks().isEmpty()) {
            CarnegieHallMetadata.Track track = response.getTracks().get(0);
            setSubtitlesUrl(CampusConfig.getInstance(getContext()).getSite() +
                    "content/files-api/files/" + response.getId() + "/tracks/" + track.getUuid());
        }
    }

    private void updateMatrixOnLayout() {
        globalLayoutMatrixListenerLock.lock();
        // Without a window token the view tree observer is not the one it will be attached to, so
        // registration waits for attach through attachedListener.
        if (getWindowToken() == null) {
            addOnAttachStateChangeListener(attachedListener);
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutMatrixListener);
        }
        globalLayoutMatrixListenerLock.unlock();
    }

    /**
     * One-shot listener: it sets the height for the current mode and then removes itself, so it
     * runs once for each updateMatrixOnLayout call.
     */
    private class GlobalLayoutMatrixListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            setVideoViewHeight(isFullscreen);
            // Posted so the texture scale is computed from the main layout size after the new
            // height has been laid out.
            mMainLayout.post(() -> updateTextureViewSize());

            KalturaVideoHolder.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    private void updateTextureViewSize() {
        if (mVideoView == null) {
            return;
        }

        float viewHeight = (float) mMainLayout.getHeight();
        float viewWidth = (float) mMainLayout.getWidth();

        float videoHeight = (float) mVideoHeight;

        float videoWidth = (float) mVideoWidth;

        // Until onVideoSizeChanged reports real dimensions there is nothing to fit, so the scale
        // is left as it is.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }

        // Fits the video inside the layout while keeping its aspect: the smaller ratio wins and
        // the other axis shrinks. E.g. a 1080x1920 layout and a 1280x720 video give sx 0.844 and
        // sy 2.667, so scale 0.844, X scale 1 and Y scale 0.316, and 1920 * 0.316 is about 607,
        // which is 1080 * 720 / 1280.
        float sx = viewWidth / videoWidth;

        float sy = viewHeight / videoHeight;
        float scale = Math.min(sx, sy);
        sx = scale / sx;
        sy = scale / sy;

        mVideoView.setScaleX(sx);
        mVideoView.setScaleY(sy);

        // Re-sizes the cover bars after each rescale, once a preview has shown the lines, using
        // the video's own dimensions instead of the preview bitmap's.
        if (isNeedHideGreenLines) {
            hideGreenLines(mVideoWidth, mVideoHeight);
        }
    }

    // Sizes the top and bottom bars that cover the green lines around the scaled video
    private void hideGreenLines(int videoWidth, int videoHeight) {

        float viewWidth = (float) mMainLayout.getWidth();
        float viewHeight = (float) mMainLayout.getHeight();

        float scaleX = viewWidth / videoWidth;

        float scaleY = viewHeight / videoHeight;
        float fitScale = Math.min(scaleX, scaleY);

        // scale is fitScale relative to the width ratio, so it is 1 whenever width is the limiting
        // side.
        float scale = fitScale / scaleX;
        // E.g. a 1080 px wide video view, scale 1 and a 600 px layout give 1080 * 9 / 25 = 388.8,
        // free space 211.2 and 105 px for each bar.
        float videoHeightScaled = mVideoView.getWidth() * scale * 9.0f / 25.0f;
        float freeSpace = mMainLayout.getHeight() - videoHeightScaled;
        // The free height is split evenly between the top and bottom bars, truncated to whole
        // pixels.
        int lineHeight = (int) (freeSpace / 2);

        ViewGroup.LayoutParams layoutParams = mTopLineLayout.getLayoutParams();
        layoutParams.height = lineHeight;
        mTopLineLayout.setLayoutParams(layoutParams);

        layoutParams = mBottomLineLayout.getLayoutParams();
        layoutParams.height = lineHeight;
        mBottomLineLayout.setLayoutParams(layoutParams);
    }
}
