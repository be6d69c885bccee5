/*
 * Notified with the URL of an uploaded video, or with a new video MediaFile.
 */
package com.ixletix.android.campus.domain.native_content;

import com.ixletix.android.campus.model.MediaFile;

public interface NativeContentUploadVideoListener {
    void onVideoUploaded(String url);
    void onHasNewVideo(MediaFile mediaFile);
}
