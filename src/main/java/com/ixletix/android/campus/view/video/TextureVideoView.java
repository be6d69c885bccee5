/*
 * Plays a video from a Uri onto this TextureView's surface through a MediaPlayer, and tracks its
 * own playback state next to the player's. Playback needs a data source, a surface and a finished
 * asynchronous prepare, in any order. Whichever of the source and the surface arrives second opens
 * the video and replaces any earlier player. play logs and returns until all three are ready, so
 * it must be called again after onVideoPrepared. Player events go to one MediaPlayerListener.
 */
package com.ixletix.android.campus.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.ixletix.android.campus.util.CampusLogger;

import java.io.IOException;

public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
  private static final String TAG = "TextureVideoView";

  /**
   * mState is null until a video is first opened. UNINITIALIZED marks a new or released player,
   * and getDuration and getCurrentPosition return 0 in that state.
   */
  public enum State {
    UNINITIALIZED, PLAY, STOP, PAUSE, END
  }

  private MediaPlayer mediaPlayer;
  private MediaPlayerListener mListener;

  private Uri uri;

  private Surface surface;

  private State mState;

  private boolean isLooping = false;

  private boolean mIsVideoPrepared;
  private boolean mIsDataSourceSet;
  private boolean mIsViewAvailable;
  
  /**
   * A position in ms for start() to resume from. Zero means no resume.
   */
  private int mLastPosition = 0;

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // The player draws into a Surface wrapped around the texture, not into the texture itself.
    this.surface = new Surface(surface);
    mIsViewAvailable = true;

    // Remember the current position before the video is reopened
    if (mediaPlayer != null) {
      // openVideo releases this player right after, so the position survives only in this field.
      // For example, a player at 42000 ms gives mLastPosition 42000, and a later start() seeks
      // there.
      mLastPosition = mediaPlayer.getCurrentPosition();
    }
    else {
      mLastPosition = 0;
    }

    openVideo();
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    mIsViewAvailable = false;
    if (isPlaying()) {
      // The player is paused, but mState is left as it was.
      mediaPlayer.pause();
    }
    surface.release();
    // Nulling the Surface stops openVideo from opening a player until a new texture arrives.
    this.surface.release();
    this.surface = null;
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }

  public TextureVideoView(Context context) {
    super(context);
    if (!isInEditMode()) {
      initView();
    }
  }

  public TextureVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      initView();
    }
  }

  public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      initView();
    }
  }

  /**
   * Starts the video from the beginning; the data source must be set first.
   */
  public void play() {
    play(0);
  }

  /**
   * The checks run in order: source, prepared, surface, then state. Resuming from PAUSE ignores
   * msec. Any other state (null, UNINITIALIZED, STOP or END) seeks to msec before starting; for
   * example, play(5000) after stop starts at 5 s.
   */
  public void play(int msec) {
    if (!mIsDataSourceSet) {
      log("play() was called but data source was not set.");
      return;
    }

    if (!mIsVideoPrepared) {
      log("play() was called but video is not prepared yet, waiting.");
      return;
    }

    if (!mIsViewAvailable) {
      log("play() was called but view is not available yet, waiting.");
      return;
    }

    if (mState == State.PLAY) {
      log("play() was called but video is already playing.");
      return;
    }

    if (mState == State.PAUSE) {
      log("play() was called but video is paused, resuming.");
      mState = State.PLAY;
      mediaPlayer.start();
      return;
    }

    mState = State.PLAY;
    mediaPlayer.seekTo(msec);
    mediaPlayer.start();
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  public void setPlaybackParams(PlaybackParams params) {
    // Any exception is swallowed, including one thrown while no player exists yet, so a call made
    // too early has no effect.
    try {
      mediaPlayer.setPlaybackParams(params);
    } catch (Exception e) {
      // MediaPlayer is not ready, it should be in Prepared, Started, Paused and PlaybackComplete state
    }
  }

  /**
   * Unlike play, this checks only that a player exists, not the prepared or surface flags.
   */
  public void start() {
    if (mediaPlayer == null) {
      return;
    }

    mState = State.PLAY;

    if (!isPlaying()) {
      if (mLastPosition != 0) {
        mediaPlayer.seekTo(mLastPosition);
      }

      // Cleared after one use, so a later start() does not jump back to the same position.
      mLastPosition = 0;

      mediaPlayer.start();
    }
  }

  /**
   * With state null, UNINITIALIZED or PLAY, this sets PAUSE even when no player exists. The player
   * itself is paused only if it is actually playing.
   */
  public void pause() {
    if (mState == State.PAUSE) {
      log("pause() was called but video already paused.");
      return;
    }

    if (mState == State.STOP) {
      log("pause() was called but video already stopped.");
      return;
    }

    if (mState == State.END) {
      log("pause() was called but video already ended.");
      return;
    }

    mState = State.PAUSE;

    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }
  }

  /**
   * Rewinds to 0 only if the player is playing. A paused player keeps its position while mState
   * becomes STOP.
   */
  public void stop() {
    if (mState == State.STOP) {
      log("stop() was called but video already stopped.");
      return;
    }

    if (mState == State.END) {
      log("stop() was called but video already ended.");
      return;
    }

    mState = State.STOP;

    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
      mediaPlayer.seekTo(0);
    }
  }

  /**
   * Read only by the completion listener. The player's own looping flag, which isLooping()
   * reports, is not set here.
   */
  public void setLooping(boolean looping) {
    isLooping = looping;
  }

  public void seekTo(int msec) {
    if (mediaPlayer != null) {
      mediaPlayer.seekTo(msec);
    }
  }

  public int getDuration() {
    // Returns 0 while no player exists or the state is UNINITIALIZED, that is until play, start,
    // pause or stop has set another state, even after prepare.
    return mediaPlayer != null && mState != State.UNINITIALIZED ? mediaPlayer.getDuration() : 0;
  }

  public int getCurrentPosition() {
    return mediaPlayer != null && mState != State.UNINITIALIZED ? mediaPlayer.getCurrentPosition() : 0;
  }

  public void setListener(MediaPlayerListener mListener) {
    this.mListener = mListener;
  }

  public void release() {
    if (mediaPlayer != null) {
      // mState becomes UNINITIALIZED only if a player existed.
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
      mState = State.UNINITIALIZED;
    }
  }

  public boolean isPlaying() {
    if (mediaPlayer != null) {
      return mediaPlayer.isPlaying();
    } else {
      return false;
    }
  }

  public boolean isLooping() {
    if (mediaPlayer != null) {
      return mediaPlayer.isLooping();
    } else {
      return false;
    }
  }

  public void setDataSource(String path) {
    // A null path is ignored and the previous source stays in place.
    if (path != null) {
      uri = Uri.parse(path);
      mIsDataSourceSet = true;
      // Opens at once if the surface is already there; otherwise onSurfaceTextureAvailable opens
      // it later.
      openVideo();
    }
  }

  public void setDataSource(Uri uri) {
    if (uri != null) {
      this.uri = uri;
      mIsDataSourceSet = true;
      openVideo();
    }
  }

  private void initView() {
    setSurfaceTextureListener(this);
  }

  private void openVideo() {
    // Returns when either the source or the surface is missing. The arrival of the missing one
    // calls this again.
    if (uri == null || surface == null) {
      // Not ready for open video
      return;
    }

    mIsVideoPrepared = false;

    if (mediaPlayer != null) {
      // Detaches the old player's callbacks so its late events cannot reach mListener or mark the
      // new video as prepared.
      mediaPlayer.setOnVideoSizeChangedListener(null);
      mediaPlayer.setOnCompletionListener(null);
      mediaPlayer.setOnPreparedListener(null);
      mediaPlayer.setOnErrorListener(null);
      mediaPlayer.setOnBufferingUpdateListener(null);
    }

    mState = State.UNINITIALIZED;

    release();

    try {
      mediaPlayer = new MediaPlayer();
      // Listeners are attached before the source is set, so prepare and error callbacks are in
      // place before prepareAsync.
      prepare();
      mediaPlayer.setDataSource(getContext().getApplicationContext(), uri);
      mediaPlayer.setSurface(surface);
      // Returns at once; the prepared listener later sets mIsVideoPrepared.
      mediaPlayer.prepareAsync();
    } catch (IOException ex) {
      Log.w(TAG, "Unable to open content: " + uri, ex);
      if (mListener != null) {
        // Unreadable content is reported to the listener as an IO error and a bad argument as
        // unsupported. An IllegalStateException is only logged.
        mListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
      }
    } catch (IllegalArgumentException ex) {
      Log.w(TAG, "Unable to open content: " + uri, ex);
      if (mListener != null) {
        mListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
      }
    } catch (IllegalStateException ex) {
      Log.w(TAG, "Unable to open content: " + uri, ex);
    }
  }

  private void prepare() {
    try {
      mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
        if (mListener != null) {
          mListener.onVideoSizeChanged(mp, width, height);
        }
      });

      mediaPlayer.setOnCompletionListener(mp -> {
        // Just play again if looping is true
        if (isLooping) {
          // Starting a completed player replays from the beginning, and mState stays PLAY.
          mediaPlayer.start();
        }
        else {
          // END turns pause and stop into no-ops; play will seek and start again.
          mState = State.END;

          if (mListener != null) {
            mListener.onVideoEnd(mp);
          }
        }
      });

      mediaPlayer.setOnPreparedListener(mp -> {
        mIsVideoPrepared = true;

        if (mListener != null) {
          mListener.onVideoPrepared(mp);
        }
      });

      mediaPlayer.setOnErrorListener((mp, what, extra) -> {
        if (mListener != null) {
          mListener.onError(mp, what, extra);
        }
        // Returning true marks the error as handled, so the player does not go on to call the
        // completion listener.
        return true;
      });

      mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
        if (mListener != null) {
          mListener.onBufferingUpdate(mp, percent);
        }
      });

      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setScreenOnWhilePlaying(true);
    } catch (IllegalArgumentException e) {
      // A failure while setting up is only logged, and openVideo goes on to set the source.
      Log.d(TAG, e.getMessage());
    } catch (SecurityException e) {
      Log.d(TAG, e.getMessage());
    } catch (IllegalStateException e) {
      Log.d(TAG, e.toString());
    }
  }

  public interface MediaPlayerListener {
    void onVideoEnd(MediaPlayer mp);

    void onError(MediaPlayer mp, int what, int extra);

    void onVideoSizeChanged(MediaPlayer mp, int width, int height);

    void onVideoPrepared(MediaPlayer mp);

    void onBufferingUpdate(MediaPlayer mp, int percent);
  }

  private void log(String message) {
    // Goes through the app's logger under this class's tag, not straight to Log like the error
    // paths in openVideo.
    CampusLogger.log(TAG, message);
  }
}
