/*
 * Extends the course content client with video hand-off, file downloads and offline serving of
 * stored media. URLs ending in .mp4 open a video player activity. Other URLs containing a dot go
 * to a download handler when online, and anything not handled falls through to the parent's
 * routing. Offline, http requests carrying entry_id are answered from files under a root path
 * built from the user, module, unit and course ids. Non-http URLs whose raw filename has '?' are
 * passed on with a rebuilt last segment.
 */
package com.ixletix.android.campus.util.web;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Default course content WebClient subclass supporting video playback
 */

public class CustomCourseContentWebClient extends CourseContentWebClient {
    private Context mContext;
    /**
     * These ids stay 0 when the short constructor is used, and they feed the root path used for
     * offline files.
     */
    private int mModuleId;
    private int mCourseId;
    private int mUnitId;

    public CustomCourseContentWebClient(Context context, CourseContentWebClientCallback callback) {
        super(callback);
        mContext = context;
    }

    public CustomCourseContentWebClient(Context context, CourseContentWebClientCallback callback, boolean shouldDelayPageDisplay, int moduleId, int unitId, int courseId) {
        super(callback, shouldDelayPageDisplay);
        mContext = context;
        mModuleId = moduleId;
        mCourseId = courseId;
        mUnitId = unitId;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
        if (urlNewString.endsWith(".mp4")) {
            ViewUtils.startActivityAnim(mContext, VideoPlayerActivityAutoBundle
                    .builder(urlNewString)
                    .build(mContext));
            return true;
        } else if (urlNewString.contains(".")) {
            // Offline, any URL containing a dot is swallowed: returning true blocks navigation and
            // no download starts.
            if (!Utils.isOnline(mContext)) {
                return true;
            }
            FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, mContext, urlNewString);
            if (fileDownloadHandler.canResolveFileUrl()) {
                view.stopLoading();
                fileDownloadHandler.load();
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, urlNewString);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Online, every request loads normally; interception only happens offline.
        if (Utils.isOnline(mContext)) {
            return super.shouldInterceptRequest(view, url);
        }

        if (url.startsWith("http")) {
            if (url.contains("entry_id")) {
                // For example, a URL ending in /entry_id/42/video.mp4 maps to root/42/video.mp4.
                String localUrl = getLocalFileURL(url);
                String type = getMimeType(localUrl);
                try {
                    File file = new File(localUrl).getAbsoluteFile();
                    // The canonical-path check rejects local paths that resolve outside the root,
                    // such as ones with '..' segments, and falls back to default loading.
                    if (!isInsideRootPath(file)) {
                        return super.shouldInterceptRequest(view, url);
                    }
                    // The MIME type comes from the local path's extension and may be null.
                    return new WebResourceResponse(type, "UTF-8", new BufferedInputStream(new FileInputStream(file)));
                } catch (FileNotFoundException e) {
                    CampusLogger.logE(CustomCourseContentWebClient.class.getSimpleName(), e.getMessage());
                    return super.shouldInterceptRequest(view, url);
                }
            }
        } else {
            String filename = FileUtils.extractRawFilename(url);
            // JSONP URLs containing callback=jQuery are left alone; others have their last segment
            // replaced by FileUtils.extractFilename before going to the parent.
            if (filename.contains("?") && !url.contains("callback=jQuery")) {
                int index = url.lastIndexOf("/");
                String changed = url.substring(0, index) + "/" + FileUtils.extractFilename(url);
                return super.shouldInterceptRequest(view, changed);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    public void setModuleId(int moduleId) {
        mModuleId = moduleId;
    }

    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private String getLocalFileURL(String url) {
        final List<String> urlItems = Arrays.asList(url.split("/"));
        if (urlItems.size() == 0) {
            return url;
        }
        // entry_id must be a whole path segment with at least one segment after it; otherwise the
        // URL itself is used unchanged as the local path.
        int index = urlItems.indexOf("entry_id");
        if (index < 0 || index + 1 >= urlItems.size()) {
            return url;
        }
        String path = getRootPath();
        return path + "/" + urlItems.get(index + 1) + "/" + urlItems.get(urlItems.size() - 1);
    }

    private String getRootPath() {
        return FileUtils.getRootPath(mContext, CampusConfig.getInstance(mContext).getUserId(), mModuleId, mUnitId, mCourseId);
    }

    private boolean isInsideRootPath(File file) {
        try {
            String root = new File(getRootPath()).getCanonicalPath();
            String target = file.getCanonicalPath();
            // A separator is appended to the root before the prefix test, so a sibling such as
            // /root2/x does not pass for /root.
            return target.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
        } catch (IOException e) {
            CampusLogger.logE(CustomCourseContentWebClient.class.getSimpleName(), e.getMessage());
            // Paths that can't be resolved count as outside the root.
            return false;
        }
    }
}
