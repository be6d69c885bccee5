/*
 * Plays the video card at cardPosition of a native content module and records it as watched.
 * onCreate reads the module item, the card's data and its answer entry from NativeContentHelper.
 * onViewCreated sets up subtitles, the preview image, downloads, an optional description and the
 * player callbacks, then loads the video. Completion comes either when playback ends or when the
 * position passes 90 percent; setCompletion then stores true with a timestamp and tells the
 * listener to enable the next button and take the answer. Playback starts only while the page is
 * visible to the user.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentVideoFragment extends NativeContentBaseVideoFragment implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "NativeContentVideoFragment";

    /**
     * Zero-based index into both the helper's data list and its answer cards, set from the
     * arguments in onCreate.
     */
    @AutoBundleField
    protected int cardPosition;

    @BindView(R.id.main)
    protected RelativeLayout mMainLayout;
    @BindView(R.id.download_view)
    protected NativeContentDownloadView mDownloadView;
    @BindView(R.id.description_layout)
    protected LinearLayout mDescriptionLayout;
    @BindView(R.id.description)
    protected TextView mDescriptionTextView;

    private NativeContentItem mNativeContentItem;
    private NativeContentDataItem mDataItem;

    /**
     * The card's first existing answer, or one created on first completion; a true value marks the
     * video as watched.
     */
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    private NativeContentAnswerItem mContentAnswerItem;

    @Override
    public void onCreate() {
        NativeContentVideoFragmentAutoBundle.bind(this, getArguments());

        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }

        mNativeContentItem = NativeContentHelper.getInstance().getContentItem();

        // Both get calls throw if cardPosition is outside either list, so the two lists must line
        // up by index.
        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
    }

    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no data or no video URL the view stays unconfigured and nothing plays.
        if (mDataItem == null || mDataItem.getVideoUrl() == null) {
            return;
        }

        initView();
        loadVideo(mDataItem.getVideoPath(), mDataItem.getVideoUrl());
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_video;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (mVideoView == null) {
            return;
        }

        if (isVisibleToUser) {
            // Becoming visible restarts the video from the beginning; becoming hidden does not
            // stop playback here.
            mVideoView.start();
            mVideoView.seekTo(0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        CampusLogger.log(TAG, "video was completed");
        setCompletion();
    }

    @Override
    public void onVideoPositionChanged(int position) {
        // A non-positive duration means the length is not known yet and would divide by zero
        // below.
        if (mVideoView == null || mVideoView.getDuration() <= 0) {
            return;
        }

        // The video counts as watched once 90% of it has played
        int percentage = (position * 100) / mVideoView.getDuration();
        // Integer math with a duration of 60000 ms: position 54000 gives 5400000 / 60000 = 90 and
        // marks completion, while position 53999 gives 89.
        if (percentage >= 90) {
            setCompletion();
        }
    }

    private void initView() {
        // Reusing the stored first answer lets setCompletion see an earlier true value and skip
        // reporting again.
        List<NativeContentAnswerItem.AnswerItem> answerItemList = mContentAnswerItem != null ?
                mContentAnswerItem.getAnswers() : null;
        if (answerItemList != null && answerItemList.size() > 0) {
            mAnswerItem = answerItemList.get(0);
        }

        mVideoView.setOnCompletionListener(this);

        // A local subtitles path takes priority over the remote URL.
        String subtitlesUrl = !TextUtils.isEmpty(mDataItem.getSubtitlesPath())
                ?
                mDataItem.getSubtitlesPath()
                :
                mDataItem.getSubtitlesUrl();
        if (!TextUtils.isEmpty(subtitlesUrl)) {
            mVideoView.setSubtitlesUrl(subtitlesUrl);
        }

        // A prepared player starts only on the visible page, so pages the user is not looking at
        // do not start playing on their own.
        mVideoView.setOnPreparedListener(mp -> {
            if (getUserVisibleHint()) {
                mVideoView.start();
            }
        });
        // Height is 16:9 of the screen width, for example 1080 * 9 / 16 = 607 after integer
        // division, and 0 once the fragment is detached from its activity.
        mVideoView.setOnGetVideoHeightListener(() -> getActivity() == null
                ?
                0
                :
                Utils.getScreenWidth(mContext) * 9 / 16);

        List<NativeContentDownloadItem> downloadItemList = mDataItem.getDownloads();
        if (downloadItemList != null && !downloadItemList.isEmpty()) {
            mDownloadView.setVisibility(View.VISIBLE);
            mDownloadView.setDownloads(downloadItemList);
        }

        if (!TextUtils.isEmpty(mDataItem.getPreviewPath())) {
            mVideoView.setPreviewImagePath(mDataItem.getPreviewPath());
        }

        // The description block appears only for the CARNEGIE_HALL_TYPE module type when the text
        // is not empty.
        if (mNativeContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE &&
                !TextUtils.isEmpty(mDataItem.getDescription())) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
            Utils.setSpannedTextToTextView(mContext, mDataItem.getDescription(), mDescriptionTextView);
        }
    }

    private void setCompletion() {
        if (mOnNativeBltListener == null) {
            return;
        }

        if (mAnswerItem == null) {
            // A new answer is built only to hand to the listener; it is not added to the card's
            // answer list here.
            mAnswerItem = new NativeContentAnswerItem.AnswerItem();
        }

        // The end-of-playback callback and every position update past 90 percent both call this
        // method, so the early return on an existing true value keeps the listener from being
        // notified more than once.
        if (mAnswerItem.getValue() != null && mAnswerItem.getValue().asBoolean()) {
            return;
        }

        mAnswerItem.setValue(JsonMapper.getNodeFromObject(true));
        mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());

        mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
        mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
    }

    @Override
    public boolean isNeedEnterToFullscreenAfterRotation() {
        return true;
    }
}
