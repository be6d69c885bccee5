package com.ixletix.android.campus.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.offlinemode.util.FileUtils;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class FileDownloadHandler {
    public static final String TAG = FileDownloadHandler.class.getSimpleName();
    private Context mContext;
    private String mUrl;
    private DownloadManager mDownloadManager;
    /**
     * Id returned by DownloadManager.enqueue in load(); the completion receiver ignores broadcasts
     * carrying any other id.
     */
    private long mDownloadId;
    private String mFileName;
    /**
     * Starts as the caller's type hint, which may be a MIME type or a short form such as an
     * extension; resolveFileType or makeFileNameAndType may replace it with a full MIME type.
     */
    private String mFileType;
    private MimeTypeMap mimeTypeMap;
    private BroadcastReceiver downloadReceiver;

    /**
     * Order matters: createFileName must run first because both type steps read mFileName. This
     * constructor also appends an extension from the type hint when the derived name lacks one.
     */
    public FileDownloadHandler(String fileType, Context context, String url) {
        this.mFileType = fileType;
        this.mContext = context;
        this.mUrl = url;
        mimeTypeMap = MimeTypeMap.getSingleton();
        createFileName();
        resolveFileType();
        makeFileNameAndType();
    }

    /**
     * Keeps the caller's name when it is non-empty. Unlike the other constructor it never calls
     * makeFileNameAndType, so no extension is added to the given name.
     */
    public FileDownloadHandler(String fileType, Context context, String url, String fileName) {
        this.mFileType = fileType;
        this.mContext = context;
        this.mUrl = url;
        this.mFileName = fileName;
        mimeTypeMap = MimeTypeMap.getSingleton();
        createFileName();
        resolveFileType();
    }

    /**
     * True when the current file name maps to a MIME type through getFileType's list or
     * MimeTypeMap; false when the name is empty or its extension is unknown.
     */
    public boolean canResolveFileUrl() {
        return !TextUtils.isEmpty(getFileType());
    }

    private void resolveFileType() {
        // Only fills in a type when none was given; a non-empty hint is kept as it is.
        if (mFileName != null && TextUtils.isEmpty(mFileType)) {
            String fileType = getFileType();
            if (!TextUtils.isEmpty(fileType)) {
                mFileType = fileType;
            } else
                mFileType = "application/" + mFileType;

        }
    }

    private String getFileType() {
        if (TextUtils.isEmpty(mFileName)) {
            return null;
        }

        // Checks use contains, not endsWith, and run in order, so the first listed extension found
        // anywhere in the name wins. For example "a.pdf.txt" gives application/pdf, and "x.docx"
        // matches ".doc" and gives application/msword; bmp and png names are reported as
        // image/jpeg.
        if (mFileName.contains(".jpeg") || mFileName.contains(".png") || mFileName.contains(".jpg") || mFileName.contains(".bmp")) {
            return "image/jpeg";
        } else if (mFileName.contains(".xls") || mFileName.contains(".xlsx")) {
            return "application/vnd.ms-excel";
        } else if (mFileName.contains(".doc") || mFileName.contains(".docx")) {
            return "application/msword";
        } else if (mFileName.contains(".ppt") || mFileName.contains(".pptx")) {
            return "application/vnd.ms-powerpoint";
        } else if (mFileName.contains(".mov")) {
            return "video/quicktime";
        } else if (mFileName.contains(".wmv")) {
            return "video/x-ms-wmv";
        } else if (mFileName.contains(".mp3")) {
            return "audio/mp3";
        } else if (mFileName.contains(".pdf")) {
            return "application/pdf";
        } else if (mFileName.contains(".txt")) {
            return "text/plain";
        } else if (mFileName.contains(".gif")) {
            return "image/gif";
        } else if (mFileName.contains(".jpg") || mFileName.contains(".jpeg") || mFileName.contains(".png")) {
            return "image/jpeg";
        } else if (mFileName.contains(".3gp") || mFileName.contains(".mpg") ||
                mFileName.contains(".mpeg") || mFileName.contains(".mpe") || mFileName.contains(".mp4") || mFileName.contains(".avi")) {
            return "video/*";
        }
        // Names outside the list fall back to Android's extension table, e.g. "a.zip" gives the
        // table's type for zip; the result is null when the extension is unknown there too.
        if (mimeTypeMap.hasExtension(MimeTypeMap.getFileExtensionFromUrl(mFileName))) {
            return mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mFileName));
        }
        return null;
    }


    private void createFileName() {
        if (!TextUtils.isEmpty(mFileName)) {
            return;
        }
        // Takes the name from the URL via FileUtils, trims its extension, and then re-attaches the
        // extension FileUtils extracts from the URL.
        mFileName = FileUtils.extractFilename(mUrl);
        mFileName = FileUtils.trimExtension(mFileName);
        if (TextUtils.isEmpty(mFileName)) {
            // With no usable name in the URL, an MD5 hash of the whole URL is used with no
            // extension, which lets makeFileNameAndType add one from the type hint.
            mFileName = Utils.getMd5Hash(mUrl);
        } else {
            mFileName += "." + FileUtils.extractExtension(mUrl);
        }
    }

    private void makeFileNameAndType() {
        // Without a type hint there is nothing to derive an extension or MIME type from.
        if (TextUtils.isEmpty(mFileType)) {
            return;
        }
        // A name that already has an extension is left alone, and so is the type hint.
        if (!TextUtils.isEmpty(mFileName) && !TextUtils.isEmpty(FileUtils.extractExtension(mFileName))) {
            return;
        }
        // Branches are tried top to bottom on the type hint. For example, hint "application/pdf"
        // appends ".pdf" to the name and sets the type to application/pdf.
        if (mFileType.contains("jpeg") || mFileType.contains("png") || mFileType.endsWith(".jpg") || mFileType.endsWith(".bmp")) {
            mFileName += ".jpg";
            mFileType = "image/jpeg";
        } else if (mFileType.contains("xls")) {
            mFileName += ".xls";
            mFileType = "application/vnd.ms-excel";
        } else if (mFileType.contains("xlsx")) {
            mFileName += ".xlsx";
            mFileType = "application/vnd.ms-excel";
        } else if (mFileType.contains("doc")) {
            mFileName += ".doc";
            mFileType = "application/msword";
        } else if (mFileType.contains("docx")) {
            mFileName += ".docx";
            mFileType = "application/msword";
        } else if (mFileType.contains("ppt")) {
            mFileName += ".ppt";
            mFileType = "application/vnd.ms-powerpoint";
        } else if (mFileType.contains("pptx")) {
            mFileName += ".pptx";
            mFileType = "application/vnd.ms-powerpoint";
        } else if (mFileType.contains("mov")) {
            mFileName += ".mov";
            mFileType = "video/quicktime";
        } else if (mFileType.contains("wmv")) {
            mFileName += ".wmv";
            mFileType = "video/x-ms-wmv";
        } else if (mFileType.contains("mp3")) {
            mFileName += ".mp3";
            mFileType = "audio/mp3";
        } else if (mFileType.contains("pdf")) {
            mFileName += ".pdf";
            mFileType = "application/pdf";
        } else if (mFileType.contains("txt")) {
            mFileName += ".txt";
            mFileType = "text/plain";
        } else if (mimeTypeMap.hasExtension(MimeTypeMap.getFileExtensionFromUrl(mUrl))) {
            mFileName += "." + MimeTypeMap.getFileExtensionFromUrl(mUrl);
            mFileType = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mUrl));
        } else {
            // As a last resort the hint itself is treated as the extension: hint "zip" with no
            // known URL extension gives name "<name>.zip" and type application/zip.
            mFileName += "." + mFileType;
            mFileType = "application/" + mFileType;
        }
    }

    public void load() {
        if (mContext == null) {
            return;
        }
        String fileName = "";
        if (mUrl.startsWith("http")) {
            if (mUrl.contains("/") && mUrl.contains(".")) {
                fileName = mUrl.substring(mUrl.lastIndexOf("/") + 1);
            }
            CampusLogger.log(TAG, mUrl);
            // Registered before enqueue so a receiver exists when this download's completion
            // broadcast arrives; the receiver unregisters itself.
            mContext.registerReceiver(getDownloadReceiver(),
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
            request.setDescription(mContext.getString(R.string.app_name));

            try {
                if (mFileName != null && mFileName.length() > 0) {
                    // Throws IllegalStateException when the app's external files directory cannot
                    // be used, which switches to the Ion path below.
                    request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, mFileName);
                    fileName = mFileName;
                }
            } catch (IllegalStateException f) {
                // External storage unavailable: download into internal storage instead
                Builders.Any.B b = Ion.with(mContext).load(mUrl);
                File file = new File(mContext.getFilesDir(), fileName);
                // Ion writes the response body to the file and calls back when done. On success
                // the file is opened with a type guessed from its path extension rather than
                // mFileType.
                b.write(file).setCallback((e, result) -> {
                    if (e != null) {
                        Toast.makeText(mContext, R.string.file_downloader_fail_msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    checkMimeType(mContext, getFileUri(mContext, result), getMimeType(result.getPath()));
                });
                return;
            }

            if (!TextUtils.isEmpty(fileName)) {
                request.setTitle(fileName);
                // Keeps mFileName in step with the title, so it becomes the URL segment when no
                // name was set.
                mFileName = fileName;
            } else {
                request.setTitle(mContext.getString(R.string.file_downloader_default_title));
            }

            // DownloadManager runs outside this app's cookie handler, so the session cookies that
            // belong to the download URL are copied into an explicit Cookie header.
            try {
                if (CookieHandler.getDefault() == null) {
                    CampusLogger.logE(TAG, "No cookie handler");
                } else {
                    // Cookies are read from the default handler's store, which is cast to
                    // java.net.CookieManager.
                    CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
                    CookieStore store = cookieManager.getCookieStore();
                    // store.get returns the stored cookies whose domain and path match this URI.
                    List<HttpCookie> cookies = store.get(new URI(mUrl));
                    StringBuilder headerValue = new StringBuilder();

                    for (HttpCookie cookie : cookies) {
                        // Secure cookies are only sent when the download URL itself is https.
                        if (cookie.getSecure() && !mUrl.startsWith("https")) {
                            continue;
                        }
                        // HttpCookie.toString gives name=value for version 0 cookies, so each
                        // entry looks like "sid=abc; domain=host.edu; path=/;".
                        headerValue.append(cookie.toString() + "; domain=" + cookie.getDomain() + "; path=" + cookie.getPath());
                        headerValue.append(";");
                    }
                    String cookie = headerValue.toString();
                    // With no matching cookies the header is still added, with an empty value.
                    request.addRequestHeader("Cookie", cookie);
                }
            } catch (URISyntaxException e) {
                // A bad URL only skips the cookies; the download still proceeds.
                CampusLogger.logE(TAG, e.getMessage());
            }
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            // The header name comes from a string resource, and its value is the configured root
            // URL, or null when getReferrer fails.
            request.addRequestHeader(mContext.getString(R.string.file_downloader_ref), getReferrer());
            // The receiver later reads this type back from COLUMN_MEDIA_TYPE to choose how to open
            // the file.
            request.setMimeType(mFileType);
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            if (mDownloadManager != null) {
                // Without the download service no download is enqueued and mDownloadId keeps its
                // previous value.
                mDownloadId = mDownloadManager.enqueue(request);
            }
            Toast.makeText(mContext, R.string.file_downloader_start_msg, Toast.LENGTH_SHORT).show();

        } else if (mUrl.startsWith("file://")) {
            // Opens the file at mUrl, with a type guessed from mFileName.
            checkMimeType(mContext, getFileUri(mContext, new File(Uri.parse(mUrl).getPath())), getFileType());
        } else {
            CampusLogger.logE(TAG, "Incorrect url: " + mUrl);
        }
    }

    /**
     * Looks up a MIME type from the extension at the end of a path or URL; it returns null when
     * Android has no mapping, e.g. for a path without an extension.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns the configured root URL for the referrer header, or null if reading the config
     * throws.
     */
    private String getReferrer() {
        try {
            return CampusConfig.getInstance(mContext).getRootURL();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isDownloadManagerAvailable(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Created once and reused, so the instance registered in load() is the same one that onReceive
     * unregisters.
     */
    public BroadcastReceiver getDownloadReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Other downloads' completions are ignored; this download's unregisters, so
                    // each load() handles exactly one broadcast.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mDownloadId) {
                        return;
                    }
                    // Unregistering on the first matching broadcast means each load() must
                    // register again, which it does.
                    context.unregisterReceiver(this);
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
                    Cursor c = mDownloadManager.query(query);
                    if (c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                        String fileType = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                        String localFilePath = null;
                        // Before Android N the local file name column is read. From N on the path
                        // is taken from the local URI, and a parse failure leaves it null so
                        // nothing is opened.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            localFilePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        } else {
                            try {
                                localFilePath = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                            } catch (Exception e1) {
                            }
                        }
                        // Only a successful download is opened, using the media type stored with
                        // it. Other statuses show a toast, and the failure and pause messages get
                        // DownloadManager's numeric reason appended.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            Toast.makeText(mContext, R.string.file_downloader_finish_msg, Toast.LENGTH_SHORT).show();
                            if (localFilePath != null) {
                                File f = new File(localFilePath);
                                Uri fileUri = getFileUri(mContext, f);
                                checkMimeType(mContext, fileUri, fileType);
                            }
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            Toast.makeText(mContext, mContext.getString(R.string.file_downloader_fail_msg) + mContext.getString(R.string.file_downloader_reason_msg) + reason, Toast.LENGTH_LONG).show();
                        } else if (status == DownloadManager.STATUS_PAUSED) {
                            Toast.makeText(mContext, mContext.getString(R.string.file_downloader_pause_msg) + mContext.getString(R.string.file_downloader_reason_msg) + reason, Toast.LENGTH_LONG).show();
                        } else if (status == DownloadManager.STATUS_PENDING) {
                            Toast.makeText(mContext, R.string.file_downloader_pending_msg, Toast.LENGTH_LONG).show();
                        } else if (status == DownloadManager.STATUS_RUNNING) {
                            Toast.makeText(mContext, R.string.file_downloader_run_msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }

            };
        }
        return downloadReceiver;
    }


    private void checkMimeType(Context context, Uri filePath, String mime) {
        if (filePath == null || mime == null || mime.length() == 0) {
            return;
        }

        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(filePath, mime);
        // The read and write grants go with the intent so the viewing app can open a FileProvider
        // URI.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (!canHandleIntent(context, target)) {
            target.setDataAndType(filePath, getMimeType(filePath.getPath()));
            if (canHandleIntent(context, target)) {
                startActivity(context, target, filePath);
            } else {
                Toast.makeText(mContext, R.string.file_downloader_no_intent_msg, Toast.LENGTH_LONG).show();
            }
        } else {
            startActivity(context, target, filePath);
        }
    }


    private boolean canHandleIntent(Context context, Intent intent) {
        // An empty or null result means no installed app can view this data with this type.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list != null && list.size() > 0;
    }


    public static Uri getFileUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    /**
     * On N and later, every app that resolves the intent is granted read and write access to the
     * URI first, so whichever one is started can open it.
     */
    public static void startActivity(Context context, Intent intent, Uri filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<ResolveInfo> resInfoList =
                    context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, filePath, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        ViewUtils.startActivityAnim(context, intent);
    }

}
