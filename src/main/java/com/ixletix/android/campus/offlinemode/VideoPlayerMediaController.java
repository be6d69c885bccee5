/*
 * MediaController that finishes the hosting activity when the back key comes through, then passes
 * the key on to standard handling.
 */
package com.ixletix.android.campus.offlinemode;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

class VideoPlayerMediaController extends MediaController {

    final VideoPlayerActivity activity;

    /**
     * Constructor.
     *
     * @param activity VideoPlayerActivity
     * @param context  Context
     */
    VideoPlayerMediaController(VideoPlayerActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The Context given to the constructor must be an Activity or this cast fails; the event
        // still goes on to MediaController afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((Activity) getContext()).finish();
        }
        return super.dispatchKeyEvent(event);
    }
}
