/*
 * Plays a card's video alongside a chapter list and an HTML slide pane, switched by three tabs,
 * and records the card's answer as true once the video is watched. onCreate reads cardPosition
 * from the arguments and uses it to look up both the data item and the answer in the shared
 * NativeContentHelper singleton. onViewCreated then builds the tabs and listeners and loads the
 * video. Position callbacks choose the current slide, which drives the web view and the chapter
 * highlight. Completion, or reaching 90%, notifies the listener. In fullscreen the tab bar is
 * moved into the activity's content view, then put back afterwards.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NativeBltChaptersAdapter;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentSlideItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NativeContentOysterFragment extends NativeContentBaseVideoFragment implements MediaPlayer.OnCompletionListener {

    private final static String TAG = "NativeContentVideoFragment";

    /**
     * Index into both the helper's data list and its answer cards. It is filled from the arguments
     * at the start of onCreate.
     */
    @AutoBundleField
    protected int cardPosition;

    @BindView(R.id.main)
    protected LinearLayout mMainLayout;
    @BindView(R.id.tabs)
    protected TabLayout mTabLayout;
    @BindView(R.id.video_view)
    protected KalturaVideoHolder mVideoView;
    @BindView(R.id.chapters_list)
    protected RecyclerView mChaptersRecycler;
    @BindView(R.id.tabs_group)
    protected LinearLayout mTabsViewGroup;
    @BindView(R.id.web_layout)
    protected LinearLayout mWebViewLayout;

    /**
     * Tab bar layout params saved on entering fullscreen and reapplied when the bar returns to
     * mTabsViewGroup.
     */
    private ViewGroup.LayoutParams mTabLayoutParams;
    private WebView mWebView;
    private NativeContentDataItem mDataItem;
    /**
     * Slides with a non-empty title, in their original order; they back the chapters list. This
     * stays null when the card has no slides, and onVideoPositionChanged uses that as its guard.
     */
    private List<NativeContentSlideItem> mSlidesWithTitles;
    /**
     * Start time in seconds of the slide last shown. Starting at -1 makes the first position
     * update with a non-negative slide time refresh the content.
     */
    private int mLastContentTime = -1;
    private NativeBltChaptersAdapter mNativeBltChaptersAdapter;
    /**
     * Answer record for this card. Once onCreate passes the data lookup, it holds the first stored
     * answer or a new empty one.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;

    @Override
    public void onCreate() {
        // Throws IllegalStateException when the arguments lack cardPosition.
        NativeContentOysterFragmentAutoBundle.bind(this, getArguments());

        final List<NativeContentDataItem> nativeContentData = NativeContentHelper.getInstance().getNativeContentData();
        // Without data, mDataItem stays null and onViewCreated skips all setup.
        if (nativeContentData == null) {
            return;
        }
        mDataItem = nativeContentData.get(cardPosition);

        final NativeContentAnswerItem answerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
        final List<NativeContentAnswerItem.AnswerItem> answerItemAnswers = answerItem.getAnswers();
        if (answerItemAnswers != null && answerItemAnswers.size() > 0) {
            mAnswerItem = answerItemAnswers.get(0);
        }

        // A blank record gives setCompletion something to write the value and timestamp into.
        if (mAnswerItem == null) {
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no video URL, no tabs, listeners or playback are set up.
        if (mDataItem == null || mDataItem.getVideoUrl() == null) {
            return;
        }
        initView();
        loadVideo(mDataItem.getVideoPath(), mDataItem.getVideoUrl());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before views are bound or after they are cleared.
        if (mVideoView == null) {
            return;
        }
        if (isVisibleToUser) {
            // Each time the page becomes visible, playback restarts from the beginning.
            mVideoView.start();
            mVideoView.seekTo(0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        CampusLogger.log(TAG, "video was completed");
        setCompletion();
    }

    @Override
    public void onVideoPositionChanged(int position) {
        if (mSlidesWithTitles == null) {
            return;
        }
        // Watching at least 90% of the video counts as completed
        if (mVideoView != null && mVideoView.getDuration() > 0) {
            int completed = position * 100 / mVideoView.getDuration();
            if (completed >= 90) {
                setCompletion();
            }
        }
        // Converts milliseconds to whole seconds, the unit of slide times; 75500 becomes 75.
        position /= 1000;

        int time = 0;
        int positionInList = 0;
        // Picks the last slide that starts at or before the current second. This assumes slides
        // are sorted by ascending time. Before the first slide, it stays on index 0 with time 0.
        for (int i = 0; i < mDataItem.getSlides().size(); i++) {
            NativeContentSlideItem item = mDataItem.getSlides().get(i);
            if (item.time > position) {
                break;
            }
            time = item.time;
            positionInList = i;
        }

        // Reloads the web view only when the slide changes, not on every position tick.
        if (mLastContentTime != time) {
            mLastContentTime = time;
            setContent(positionInList);
        }
    }

    @Override
    public void onFullscreenModeSwitched(boolean isFullscreen) {
        // In fullscreen the tab bar is re-parented onto the activity's content view so it stays
        // reachable over the video.
        super.onFullscreenModeSwitched(isFullscreen);
        if (isFullscreen) {
            View rootView = mTabLayout.getRootView();
            View contentView = rootView.findViewById(android.R.id.content);
            mTabLayoutParams = mTabLayout.getLayoutParams();

            // A view can have only one parent, so it must be detached before addView or Android
            // throws.
            mTabsViewGroup.removeView(mTabLayout);
            if (contentView instanceof ViewGroup) {
                ((ViewGroup) contentView).addView(mTabLayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                CampusLogger.logE(TAG, "RootView of TabLayout is not a ViewGroup");
            }
        } else {
            ViewParent parent = mTabLayout.getParent();

            // The bar is restored only when it has a ViewGroup parent; it is appended at the end
            // of mTabsViewGroup.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mTabLayout);

                mTabsViewGroup.addView(mTabLayout);

                mTabLayout.setLayoutParams(mTabLayoutParams);
                mTabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // The order of addTab defines positions 0, 1 and 2 used by the switch below. The first tab
        // is selected before the listener exists, so setVideoMode is also called directly later.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.native_content_oyster_video), true);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.native_content_oyster_chapters));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.native_content_oyster_slides));

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                switch (tab.getPosition()) {
                    case 0:
                        setVideoMode();
                        break;
                    case 1:
                        setChaptersMode();
                        break;
                    case 2:
                        setSlidesMode();
                        break;
                }

                // In fullscreen the video tab lets the bar follow the player controls' visibility,
                // while the other tabs always show it.
                if (mVideoView.isFullscreen()) {
                    if (tab.getPosition() == 0) {
                        mTabLayout.setVisibility(mVideoView.isControlsHided() ? View.GONE : View.VISIBLE);
                    } else {
                        mTabLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mVideoView.setOnCompletionListener(this);

        final String subtitles = mDataItem.getSubtitlesUrl();
        if (!subtitles.isEmpty()) {
            mVideoView.setSubtitlesUrl(subtitles);
        }

        setVideoMode();

        if (mDataItem.getSlides() != null && mDataItem.getSlides().size() > 0) {
            mSlidesWithTitles = new ArrayList<>();
            String htmlText = null;
            mWebView = getWebViewWithContent(htmlText);
            mWebViewLayout.addView(mWebView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            for (NativeContentSlideItem slideItem : mDataItem.getSlides()) {
                if (!TextUtils.isEmpty(slideItem.title)) {
                    mSlidesWithTitles.add(slideItem);
                }
            }

            // Shows hours when the last slide starts at 3600 s or later: 3700 s is 1 hour, so
            // true; 3599 s is 0, so false.
            final boolean showHours = TimeUnit.SECONDS.toHours(mDataItem.getSlides().get(mDataItem.getSlides().size() - 1).time) != 0;
            mChaptersRecycler.setLayoutManager(new CustomLinearLayoutManager(mContext, TAG));
            // pos indexes the titled subset. The seek converts seconds to milliseconds, and
            // indexOf maps the slide back to the full list. Selecting tab 0 fires the listener,
            // which switches to video mode.
            mNativeBltChaptersAdapter = new NativeBltChaptersAdapter(mContext, mSlidesWithTitles, showHours, pos -> {
                if (pos >= mSlidesWithTitles.size()) {
                    return;
                }

                NativeContentSlideItem item = mSlidesWithTitles.get(pos);

                mVideoView.seekTo(item.time * 1000);
                setContent(mDataItem.getSlides().indexOf(item));
                mTabLayout.getTabAt(0).select();
            });
            mChaptersRecycler.setAdapter(mNativeBltChaptersAdapter);

            // Shows the first slide at once instead of waiting for a position update.
            setContent(0);
        }

        // Pages that are not visible prepare their video but wait for setUserVisibleHint to start
        // it.
        mVideoView.setOnPreparedListener(mp -> {
            if (mVideoView == null) {
                return;
            }
            if (getUserVisibleHint()) {
                mVideoView.start();
            }
        });

        mVideoView.setOnVideoViewHideChanged(isHidden -> {
            if (mVideoView == null) {
                return;
            }
            if (mVideoView.isFullscreen()) {
                if (mTabLayout.getSelectedTabPosition() != 0) {
                    mTabLayout.setVisibility(View.VISIBLE);
                } else {
                    mTabLayout.setVisibility(isHidden ? View.GONE : View.VISIBLE);
                }
            } else {
                mTabLayout.setVisibility(View.VISIBLE);
            }
        });

        // The height is a 16:9 share of the screen width; for example, a width of 1080 gives
        // 1080*9/16 = 607. In landscape it is capped at the main layout height minus the tab bar.
        // It returns 0 once detached.
        mVideoView.setOnGetVideoHeightListener(() -> {
            if (getActivity() == null) {
                return 0;
            }

            int width = Utils.getScreenWidth(mContext);
            final int defHeight = width * 9 / 16;
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return defHeight;
            } else {
                int maxHeight = mMainLayout.getHeight() - mTabLayout.getHeight();

                if (defHeight >= maxHeight) {
                    return maxHeight;
                } else {
                    return defHeight;
                }
            }
        });

        if (!TextUtils.isEmpty(mDataItem.getPreviewPath())) {
            mVideoView.setPreviewImagePath(mDataItem.getPreviewPath());
        }

    }

    /**
     * Acts only while the answer is not yet true: it stores true with a timestamp, enables Next
     * and reports the update. Without a listener nothing is stored, so a later call tries again.
     */
    private void setCompletion() {
        if (mOnNativeBltListener == null) {
            return;
        }
        if (mAnswerItem.getValue() == null || !mAnswerItem.getValue().asBoolean()) {
            mAnswerItem.setValue(JsonMapper.getNodeFromObject(true));
            mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
        }
    }

    /**
     * positionInList indexes the full slide list. Slide HTML loads with the config root URL as
     * base so relative references resolve; a slide with null content keeps the previous page.
     */
    private void setContent(final int positionInList) {
        if (positionInList >= mDataItem.getSlides().size()) {
            return;
        }
        NativeContentSlideItem item = mDataItem.getSlides().get(positionInList);

        String content = item.content;
        if (content != null) {
            // Returning here also skips the chapter highlight update below.
            if (mWebView == null) {
                return;
            }
            mWebView.loadDataWithBaseURL(CampusConfig.getInstance(mContext).getRootURL(),
                    NativeContentUtils.getNativeContentHtmlText(content),
                    "text/html", "UTF-8", "");

        }

        // Highlights the last titled slide starting at or before this slide. Titled slides at 0,
        // 120 and 300 with an item at 200 give index 1. If none qualifies, index 0 is kept.
        int selectedItem = 0;
        for (int i = 0; i < mSlidesWithTitles.size(); i++) {
            NativeContentSlideItem slide = mSlidesWithTitles.get(i);
            if (slide.time <= item.time) {
                selectedItem = i;
            } else {
                break;
            }
        }
        mNativeBltChaptersAdapter.setSelectedChapterPosition(selectedItem);
    }

    /**
     * Each mode shows exactly one of the three panes and hides the other two.
     */
    private void setVideoMode() {
        mVideoView.setVisibility(View.VISIBLE);
        mChaptersRecycler.setVisibility(View.GONE);
        mWebViewLayout.setVisibility(View.GONE);
    }

    private void setChaptersMode() {
        mVideoView.setVisibility(View.GONE);
        mChaptersRecycler.setVisibility(View.VISIBLE);
        mWebViewLayout.setVisibility(View.GONE);
    }

    private void setSlidesMode() {
        mVideoView.setVisibility(View.GONE);
        mChaptersRecycler.setVisibility(View.GONE);
        mWebViewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_oyster;
    }

}
