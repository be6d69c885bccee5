package com.ixletix.android.campus.offlinemode.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixletix.android.campus.model.offlinemode.HtmlLink;
import com.ixletix.android.campus.util.web.WebConstants;

/**
 * Rules for offline content: which modules and pages can be downloaded and how Kaltura urls are
 * read.
 */
public class ContentUtils {

    private ContentUtils() {
    }

    public static boolean isContentTypeSupportedForDownload(String moduleType) {
        return !WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_TYPES.contains(moduleType);
    }

    /**
     * True when the html holds a marker of content that cannot work offline.
     */
    public static boolean hasUnsupportedContent(String html) {
        if (html == null) {
            return false;
        }
        for (String marker : WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_MARKERS) {
            if (html.contains(marker)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A Kaltura play manifest link: ".../playManifest/entryId/e/flavorId/f/...".
     */
    public static boolean isKalturaLink(String url) {
        return url != null
                && url.contains("/" + WebConstants.Content.Parameter.Kaltura.VIDEO_MANIFEST + "/")
                && url.contains("/" + WebConstants.Content.Parameter.Kaltura.ENTRY_ID + "/");
    }

    public static void setKalturaParametersTo(HtmlLink link, String url) {
        link.setKalturaEntryId(segmentAfter(url, WebConstants.Content.Parameter.Kaltura.ENTRY_ID));
        link.setKalturaFlavorId(segmentAfter(url, WebConstants.Content.Parameter.Kaltura.FLAVOR_ID));
    }

    /**
     * A file of a Kaltura entry, such as a thumbnail: ".../entry_id/e/...".
     */
    public static boolean isKalturaResource(String url) {
        return url != null && url.contains("/" + WebConstants.Content.Parameter.Kaltura.RESOURCE_ENTRY_ID + "/");
    }

    @Nullable
    public static String getKalturaResourceEntryIdFrom(String url) {
        return segmentAfter(url, WebConstants.Content.Parameter.Kaltura.RESOURCE_ENTRY_ID);
    }

    /**
     * The link of a url stored in the offline content folder, with its local path.
     */
    @Nullable
    public static HtmlLink getLocalPathFromUrl(@NonNull Context context, @NonNull String url, @NonNull String contentPath) {
        return HtmlLink.createFrom(context, url, contentPath);
    }

    /**
     * The path segment after "/name/", or null when the url has none.
     */
    @Nullable
    private static String segmentAfter(String url, String name) {
        String marker = "/" + name + "/";
        int start = url.indexOf(marker);
        if (start < 0) {
            return null;
        }
        start += marker.length();
        int end = url.indexOf('/', start);
        return end < 0 ? url.substring(start) : url.substring(start, end);
    }
}
