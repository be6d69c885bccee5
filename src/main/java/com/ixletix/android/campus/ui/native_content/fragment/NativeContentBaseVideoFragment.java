/*
 * Abstract base for native content fragments that host a Kaltura video holder. It registers itself
 * as the holder's listener once the view exists, pauses playback when the fragment pauses or is
 * hidden, and releases the player when the view is destroyed. Back presses leave fullscreen before
 * reaching the base fragment. Fullscreen switches reported by the holder go to
 * mToggledFullscreenCallback, and speed-change clicks go to mOnNativeBltListener, each only when
 * that callback is set.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.native_content.NativeBltBackPressedListener;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

public abstract class NativeContentBaseVideoFragment extends NativeContentBaseFragment
        implements NativeBltBackPressedListener, KalturaVideoHolder.OnKalturaVideoViewListener {

    @BindView(R.id.video_view)
    protected KalturaVideoHolder mVideoView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration lets holder events reach onFullscreenModeSwitched, onVideoPositionChanged
        // and onChangeVideoSpeedClick below.
        mVideoView.setOnKalturaVideoViewListener(this);
    }

    @Override
    public void onPause() {
        mVideoView.pause();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mVideoView.release();

        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A ViewPager can set the hint before the view is bound or after it is unbound, when
        // mVideoView is null.
        if (mVideoView == null) {
            return;
        }

        // Only hiding pauses; becoming visible again does not resume playback.
        if (!isVisibleToUser) {
            mVideoView.pause();
        }
    }

    @Override
    public boolean onBackButtonPressed() {
        // Returning true consumes the press, so the first back press only leaves fullscreen and a
        // later one falls through to the base handling.
        if (mVideoView != null && mVideoView.isFullscreen()) {
            mVideoView.setFullscreen(false);
            return true;
        } else {
            return super.onBackButtonPressed();
        }
    }

    public boolean isNeedEnterToFullscreenAfterRotation() {
        return false;
    }

    @Override
    public void onFullscreenModeSwitched(boolean fullscreen) {
        // Switches made by the holder itself always ask for the animated transition.
        setFullscreen(fullscreen, true);
    }

    @Override
    public void onVideoPositionChanged(int timeMs) {
    }

    @Override
    public void onChangeVideoSpeedClick() {
        if (mOnNativeBltListener != null) {
            mOnNativeBltListener.onShowVideoSpeedChooser();
        }
    }

    /**
     * Drives the holder directly, while the two-argument overload below only notifies
     * mToggledFullscreenCallback.
     */
    public void setFullscreen(boolean to) {
        if (mVideoView != null) {
            mVideoView.setFullscreen(to);
        }
    }

    protected void loadVideo(String src, String entryId) {
        // A non-empty direct URL wins; otherwise the holder loads by entryId, which is passed on
        // as given.
        if (!TextUtils.isEmpty(src)) {
            mVideoView.setVideoURI(Uri.parse(src));
        } else {
            mVideoView.loadVideo(entryId);
        }
    }

    protected void setFullscreen(boolean to, boolean isAnimation) {
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(to, isAnimation);
        }
    }

}
