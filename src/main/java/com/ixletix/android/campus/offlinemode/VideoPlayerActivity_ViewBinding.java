/*
 * Fills VideoPlayerActivity's loading indicator and VideoView fields with views found by id in a
 * layout, and clears them again on unbind.
 */
package com.ixletix.android.campus.offlinemode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
    private VideoPlayerActivity target;

    @UiThread
    public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
        // Without an explicit view, the lookups search the window's decor view, which contains the
        // whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
        this.target = target;

        // These required lookups throw, naming the field, when the id is missing or, for the
        // VideoView, when the view has another type.
        target.mLoadingIndicator = Utils.findRequiredView(source, R.id.loading_indicator, "field 'mLoadingIndicator'");
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoView'", VideoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlayerActivity target = this.target;
        // target is cleared before the fields, so a second unbind fails here instead of touching
        // the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoadingIndicator = null;
        target.mVideoView = null;
    }
}
