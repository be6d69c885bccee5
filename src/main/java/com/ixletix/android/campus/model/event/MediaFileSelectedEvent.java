/*
 * Wraps a MediaFile and a long-click flag in public, mutable fields.
 */
package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.model.MediaFile;

public class MediaFileSelectedEvent {
    public MediaFileSelectedEvent() {
    }

    /**
     * Leaves isLongClick at its default false, so this behaves like the two-argument form called
     * with false.
     */
    public MediaFileSelectedEvent(MediaFile _mediaFile) {
        this.mediaFile = _mediaFile;
    }

    public MediaFileSelectedEvent(boolean isLongClick, MediaFile _mediaFile) {
        this.isLongClick = isLongClick;
        this.mediaFile = _mediaFile;
    }

    public MediaFile mediaFile;
    public boolean isLongClick;
}
