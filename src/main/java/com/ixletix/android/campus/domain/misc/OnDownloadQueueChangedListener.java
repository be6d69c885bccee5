/*
 * A single no-argument callback fired when a download queue changes.
 */
package com.ixletix.android.campus.domain.misc;

public interface OnDownloadQueueChangedListener {
    void onDownloadQueueChangedListener();
}
