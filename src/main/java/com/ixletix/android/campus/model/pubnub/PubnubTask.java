/*
 * Pairs a media file with a pending task and a flag for notifying on completion, all fixed at
 * construction. Identity is the media file alone.
 */
package com.ixletix.android.campus.model.pubnub;

import com.ixletix.android.campus.domain.pubnub.PendingTask;
import com.ixletix.android.campus.model.MediaFile;

public class PubnubTask {
    private final MediaFile mMediaFile;
    private final PendingTask mPendingTask;
    private final boolean mNotifyOnCompletion;

    public PubnubTask(MediaFile mediaFile, PendingTask pendingTask) {
        // The two-argument form leaves the completion notification off.
        this(mediaFile, pendingTask, false);
    }

    public PubnubTask(MediaFile mediaFile, PendingTask pendingTask, boolean notifyOnCompletion) {
        mNotifyOnCompletion = notifyOnCompletion;
        mMediaFile = mediaFile;
        mPendingTask = pendingTask;
    }

    public MediaFile getMediaFile() {
        return mMediaFile;
    }

    public PendingTask getPendingTask() {
        return mPendingTask;
    }

    public boolean isNotifyOnCompletion() {
        return mNotifyOnCompletion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PubnubTask that = (PubnubTask) o;

        return mMediaFile.equals(that.mMediaFile);

    }

    @Override
    public int hashCode() {
        return mMediaFile.hashCode();
    }
}
