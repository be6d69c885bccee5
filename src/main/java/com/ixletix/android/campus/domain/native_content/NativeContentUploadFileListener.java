/*
 * Notified with a MediaFile when a new file is available.
 */
package com.ixletix.android.campus.domain.native_content;

import com.ixletix.android.campus.model.MediaFile;

public interface NativeContentUploadFileListener {
    void onHasNewFile(MediaFile mediaFile);
}
