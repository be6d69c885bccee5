package com.ixletix.android.campus.offlinemode.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.web.WebConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * File helpers: the offline content folders, names taken from urls, local media paths and sizes.
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    private FileUtils() {
    }

    /**
     * The unit folder: [external files]/OfflineMode/userID_u/courseID_c/unitID_s.
     */
    public static String getRootPath(Context context, int userId, int unitId, int courseId) {
        return context.getExternalFilesDir(null)
                + WebConstants.OfflineMode.Path.ROOT
                + "/" + WebConstants.OfflineMode.Path.Paramter.USER_ID + userId
                + "/" + WebConstants.OfflineMode.Path.Paramter.COURSE_ID + courseId
                + "/" + WebConstants.OfflineMode.Path.Paramter.UNIT_ID + unitId;
    }

    /**
     * The module folder inside its unit folder; the ids come module, unit, course.
     */
    public static String getRootPath(Context context, int userId, int moduleId, int unitId, int courseId) {
        return getRootPath(context, userId, unitId, courseId)
                + "/" + WebConstants.OfflineMode.Path.Paramter.MODULE_ID + moduleId;
    }

    /**
     * Bytes stored for the module: the files in its folder (0 when it does not exist) and, for a
     * lesson, whose content, cards and answers are kept in the database, those records as JSON.
     */
    public static long getModuleSize(Context context, OfflineModule module) {
        long size = getSize(new File(getRootPath(context, module.getUserId(), module.getModuleId(),
                module.getUnitId(), module.getCourseId())));
        if (module.isNativeContentModule()) {
            String records = JsonMapper.string(Arrays.asList(module.getNativeContentItem(),
                    module.getNativeContentDataItems(), module.getNativeContentAnswerWrapper()));
            size += records == null ? 0 : records.getBytes(StandardCharsets.UTF_8).length;
        }
        return size;
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    public static void removeRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                removeRecursive(child);
            }
        }
        if (!file.delete()) {
            CampusLogger.logE(TAG, "Could not delete " + file.getPath());
        }
    }

    /**
     * The file's text as UTF-8, or null when it cannot be read.
     */
    @Nullable
    public static String loadHtml(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int count = in.read(data, read, data.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * The last path segment of a url, query and fragment included: "a/b.js?x=/1" gives "b.js?x=/1".
     */
    @NonNull
    public static String extractRawFilename(String url) {
        int end = indexOfAny(url, '?', '#');
        return url.substring(url.lastIndexOf('/', end < 0 ? url.length() : end) + 1);
    }

    /**
     * The file name of a url without query or fragment: "http://h/a/b.pdf?x=1" gives "b.pdf".
     */
    @NonNull
    public static String extractFilename(String url) {
        String path = url;
        int end = indexOfAny(path, '?', '#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static int indexOfAny(String text, char first, char second) {
        int a = text.indexOf(first);
        int b = text.indexOf(second);
        if (a < 0) {
            return b;
        }
        return b < 0 ? a : Math.min(a, b);
    }

    /**
     * The extension of a url's or a name's file, without the dot; "" when it has none.
     */
    @NonNull
    public static String extractExtension(String url) {
        String name = extractFilename(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The name without its last extension: "a.tar.gz" gives "a.tar"; a name without a dot is kept.
     */
    @NonNull
    public static String trimExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * Binary units with one decimal: 1536 gives "1.5 KB"; below 1024 the count of bytes, "512 B".
     */
    public static String humanReadableByteCount(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * A file from a content:// or file:// uri or a plain path; null when a content uri has no path.
     */
    @Nullable
    public static File getFile(Context context, String uriOrPath) {
        if (uriOrPath == null) {
            return null;
        }
        String path = uriOrPath.contains("://") ? getPath(context, Uri.parse(uriOrPath)) : uriOrPath;
        return path == null ? null : new File(path);
    }

    @Nullable
    public static String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getRealPathFromURI(context, uri);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    /**
     * The media store's file path of a content uri, or null.
     */
    @Nullable
    public static String getRealPathFromURI(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (IllegalArgumentException | SecurityException e) {
            CampusLogger.logE(TAG, e.getMessage());
        }
        return null;
    }
}
