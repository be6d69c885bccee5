/*
 * Holds the media file, the application context and the shared config that each pending task
 * subclass uses when it runs.
 */
package com.ixletix.android.campus.util.helper.pubnub.task;

import android.content.Context;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.domain.pubnub.PendingTask;
import com.ixletix.android.campus.model.MediaFile;

public abstract class BasePendingTask implements PendingTask {

    protected MediaFile mMediaFile;

    protected Context mContext;
    protected CampusConfig mCampusConfig;

    public BasePendingTask(Context context, MediaFile mediaFile) {
        // Keeps the application context rather than the one passed in, so neither the config
        // lookup nor later task use holds a shorter-lived context.
        mContext = context.getApplicationContext();
        mCampusConfig = CampusConfig.getInstance(mContext);

        mMediaFile = mediaFile;
    }
}
