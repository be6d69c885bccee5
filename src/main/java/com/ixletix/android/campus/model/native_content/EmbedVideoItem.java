/*
 * Plain holder for an embedded video's reference, content and subtitle tracks.
 */
package com.ixletix.android.campus.model.native_content;

import java.util.List;

public class EmbedVideoItem {

    public String videoRef;
    public String content;
    public List<NativeContentVideoSubtitlesItem> tracks;
}
