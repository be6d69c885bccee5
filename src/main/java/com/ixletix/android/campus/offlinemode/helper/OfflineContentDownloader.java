/*
 * Works on one background thread. It parses the module HTML with Jsoup and collects downloadable
 * src and href links, adds the module's resource URLs, and keeps one entry per URL. Each file is
 * downloaded in turn with a percent progress post after each one. Then the page's attributes are
 * pointed at the local copies, the page is written, and the module is marked downloaded. cancel
 * sets a volatile flag that is checked before each file, between buffer reads and before every
 * posted callback. Any IOException or RuntimeException ends the run with onDownloadFailed.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixletix.android.campus.model.offlinemode.HtmlLink;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.web.WebConstants;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Downloads every resource of a prepared module into the module's folder, points the page at the
 * local copies and writes it as the module's start page. Callbacks arrive on the main thread,
 * none after cancel.
 */
public class OfflineContentDownloader {

    private static final String TAG = OfflineContentDownloader.class.getSimpleName();
    private static final String FILE_SCHEME = "file://";
    /**
     * Inline data, scripts, mail addresses and in-page anchors have nothing to download.
     */
    private static final Pattern NOT_A_FILE = Pattern.compile("\\s*(data:|javascript:|mailto:|#)", Pattern.CASE_INSENSITIVE);

    private final Context mContext;
    private final OfflineModule mModule;
    private final Callback mCallback;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread called
     * download.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so the worker thread sees a cancel set from the main thread.
     */
    private volatile boolean mIsCancelled;

    public OfflineContentDownloader(@NonNull Context context, @NonNull OfflineModule module, @NonNull Callback callback) {
        mContext = context.getApplicationContext();
        mModule = module;
        mCallback = callback;
    }

    public void download() {
        // The flag is reset so a module can be downloaded again after a cancel; each call starts
        // its own thread.
        mIsCancelled = false;
        new Thread(this::run, TAG).start();
    }

    public void cancel() {
        mIsCancelled = true;
    }

    private void run() {
        try {
            String contentPath = mModule.getFilePath();
            // Without HTML only the resource list is fetched and no start page is written.
            Document document = TextUtils.isEmpty(mModule.getHtml()) ? null : Jsoup.parse(mModule.getHtml());

            // Page links and the resources the page loaded, one download per url.
            Map<String, HtmlLink> links = new LinkedHashMap<>();
            // Keyed by element, so every occurrence on the page is rewritten even when several
            // elements share one URL.
            Map<Element, HtmlLink> pageLinks = new LinkedHashMap<>();
            if (document != null) {
                for (Element element : document.select("[src], link[href], a[href]")) {
                    // href wins when an element has both attributes.
                    String raw = element.hasAttr("href") ? element.attr("href") : element.attr("src");
                    if (NOT_A_FILE.matcher(raw).lookingAt()) {
                        continue;
                    }
                    HtmlLink link = HtmlLink.createFrom(mContext, element, contentPath);
                    // Anchors are kept only for Kaltura links, so ordinary page links stay remote;
                    // src and link href elements are kept whenever their URL is downloadable.
                    if (isDownloadable(link) && (!element.tagName().equals(WebConstants.Content.Tag.A) || link.getType() == HtmlLink.Type.KALTURA)) {
                        pageLinks.put(element, link);
                        links.put(link.getUrl(), link);
                    }
                }
            }
            if (mModule.hasResources()) {
                for (String url : mModule.getResourceUrls()) {
                    HtmlLink link = HtmlLink.createFrom(mContext, url, contentPath);
                    // A resource already found on the page is not added a second time.
                    if (isDownloadable(link) && !links.containsKey(link.getUrl())) {
                        links.put(link.getUrl(), link);
                    }
                }
            }

            new File(contentPath).mkdirs();
            List<HtmlLink> all = new ArrayList<>(links.values());
            for (int i = 0; i < all.size(); i++) {
                if (mIsCancelled) {
                    return;
                }
                load(all.get(i), contentPath);
                // Integer percent: with 3 files the posts are 33, 66 and 100. With no files no
                // progress is posted at all.
                int progress = (i + 1) * 100 / all.size();
                mMainHandler.post(() -> {
                    if (!mIsCancelled) {
                        mCallback.onProgressChanged(progress);
                    }
                });
            }

            if (document != null) {
                for (Map.Entry<Element, HtmlLink> entry : pageLinks.entrySet()) {
                    // With repeated URLs an element's own HtmlLink may not be the object that was
                    // downloaded, so the loaded state is read from the entry kept for that URL.
                    HtmlLink loaded = links.get(entry.getValue().getUrl());
                    // Links that were refused or not finished keep their remote URL in the page.
                    if (loaded.isLoaded()) {
                        entry.getKey().attr(entry.getValue().getTagAttr(), FILE_SCHEME + loaded.getLocalPath());
                    }
                }
                write(document.outerHtml(), new File(mModule.getStartPagePath()));
            }

            // A cancel after the last file has started still lets the page be written and this
            // flag be set; only the completion callback is suppressed.
            mModule.setDownloaded(true);
            mMainHandler.post(() -> {
                if (!mIsCancelled) {
                    mCallback.onDownloadComplete(mModule);
                }
            });
        } catch (IOException | RuntimeException e) {
            CampusLogger.logE(TAG, "Download failed: " + e.getMessage());
            mMainHandler.post(() -> {
                if (!mIsCancelled) {
                    mCallback.onDownloadFailed(mModule, e);
                }
            });
        }
    }

    private static boolean isDownloadable(HtmlLink link) {
        // Only URLs starting with the HTTP prefix constant are fetched; a null link is skipped.
        return link != null && link.getUrl().startsWith(WebConstants.Url.Prefix.HTTP);
    }

    /**
     * Fetches one link through a temporary file. A resource the server refuses is skipped and
     * keeps its remote url.
     */
    private void load(HtmlLink link, String contentPath) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link.getUrl()).openConnection();
        connection.setConnectTimeout(CampusConstants.Config.OfflineMode.CONTENT_DOWNLOAD_MAX_TIMEOUT_MS);
        connection.setReadTimeout(CampusConstants.Config.OfflineMode.CONTENT_DOWNLOAD_MAX_TIMEOUT_MS);
        try {
            // getResponseCode sends the request. Codes of 400 and above skip just this file, while
            // timeouts and other I/O errors throw and end the whole run.
            if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                CampusLogger.log(TAG, "Skipped " + link.getUrl() + ": " + connection.getResponseCode());
                return;
            }
            // A single temp path per folder is enough because files are loaded one after another
            // on this thread.
            File temp = new File(contentPath + WebConstants.OfflineMode.Path.TEMP_FILE);
            long size = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (mIsCancelled) {
                        // A cancel leaves the partial temp file unmoved and the link not loaded;
                        // the loop in run stops at its next check.
                        return;
                    }
                    out.write(buffer, 0, count);
                    size += count;
                }
            }
            File target = new File(link.getLocalPath());
            target.getParentFile().mkdirs();
            // The old copy is removed first so the move does not depend on the platform replacing
            // an existing file.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Could not move " + temp + " to " + target);
            }
            // size is the number of bytes actually written.
            link.setSize(size);
            link.setIsLoaded(true);
        } finally {
            // Also runs on the skip and cancel returns, so every connection is released.
            connection.disconnect();
        }
    }

    private static void write(String html, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The page is written as UTF-8, replacing any previous start page.
            out.write(html.getBytes("UTF-8"));
        }
    }

    /**
     * Each run that is not cancelled ends with at most one of complete or failed, after zero or
     * more progress calls.
     */
    public interface Callback {

        void onDownloadComplete(OfflineModule module);

        void onDownloadFailed(OfflineModule module, Exception exception);

        void onProgressChanged(int progress);
    }
}
