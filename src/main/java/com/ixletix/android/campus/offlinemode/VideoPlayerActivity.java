/*
 * Binds the views and the video URL, then wires a media controller and the prepare and error
 * listeners before loading the URL. Once the video is prepared, the loading indicator hides and
 * playback seeks to mPosition and starts. onPause records the position, and onSaveInstanceState
 * stores it together with the URL so a recreated activity resumes there.
 */
package com.ixletix.android.campus.offlinemode;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.zalnevex.autobundle.AutoBundleField;

/**
 * Full-screen player for one video URL (a stream or a downloaded file). The position survives
 * rotation; a playback error closes the screen with a message.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private static final String STATE_POSITION = "state_position";

    @BindView(R.id.loading_indicator)
    protected View mLoadingIndicator;

    @BindView(R.id.video_player)
    protected VideoView mVideoView;

    @AutoBundleField
    public String mVideoUrl;

    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // After recreation the URL comes from the saved state rather than the intent.
            VideoPlayerActivityAutoBundle.bind(this, savedInstanceState);
            // A missing key gives 0, that is the start of the video.
            mPosition = savedInstanceState.getInt(STATE_POSITION);
        } else {
            VideoPlayerActivityAutoBundle.bind(this, getIntent());
        }

        VideoPlayerMediaController mediaController = new VideoPlayerMediaController(this, this);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnPreparedListener(mp -> {
            mLoadingIndicator.setVisibility(View.GONE);
            // On a first launch mPosition is 0, so playback begins at the start.
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(this, R.string.video_player_error, Toast.LENGTH_SHORT).show();
            finish();
            // Returning true marks the error as handled, so VideoView shows no dialog of its own
            // and no completion callback follows.
            return true;
        });
        mLoadingIndicator.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(Uri.parse(mVideoUrl));
    }

    @Override
    protected void onPause() {
        // The position is read before pausing so the saved state and a later prepare resume where
        // playback stopped.
        mPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VideoPlayerActivityAutoBundle.pack(this, outState);
        outState.putInt(STATE_POSITION, mPosition);
    }
}
