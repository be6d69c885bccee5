/*
 * Loads a subtitle file from an address starting with "http" or from a local path on a background
 * thread, parses its timing and text lines into cues and caches the list by url in a map shared
 * with the reading side. prepare must complete before getContentForPosition returns any text;
 * until then, and after a failed load, that url yields "". A failed load is not cached, so a later
 * prepare tries again.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads WebVTT or SRT subtitles from a url or a local path and finds the text shown at a
 * playback position. Parsed files are kept by url.
 */
public class SubtitlesHelper {

    private static final String TAG = SubtitlesHelper.class.getSimpleName();
    /**
     * Optional hours, then minutes, seconds and milliseconds after '.' or ','. "00:01:02,500" and
     * "01:02.500" both give 62500 ms.
     */
    private static final Pattern TIME = Pattern.compile("(?:(\\d+):)?(\\d{1,2}):(\\d{2})[.,](\\d{3})");

    private static SubtitlesHelper sInstance;

    /**
     * Written by loader threads and read by callers, so every access locks on the map itself.
     */
    private final Map<String, List<Cue>> mCues = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized SubtitlesHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SubtitlesHelper();
        }
        return sInstance;
    }

    /**
     * Loads the file in the background, then tells the listener on the main thread whether it
     * holds any cue.
     */
    public void prepare(Context context, String url, OnPreparedListener listener) {
        // A cached empty list reports false without reloading, and this path calls the listener at
        // once on the caller's thread rather than through the main handler.
        List<Cue> cached = getCues(url);
        if (cached != null) {
            listener.onPrepared(!cached.isEmpty());
            return;
        }
        new Thread(() -> {
            List<Cue> cues = null;
            // try-with-resources closes the stream whether parsing succeeds or throws.
            try (InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(new File(url))) {
                cues = parse(new BufferedReader(new InputStreamReader(in, "UTF-8")));
                synchronized (mCues) {
                    mCues.put(url, cues);
                }
            } catch (IOException e) {
                CampusLogger.logE(TAG, e.getMessage());
            }
            // False both when loading threw and when the file had no timing lines.
            final boolean prepared = cues != null && !cues.isEmpty();
            mMainHandler.post(() -> listener.onPrepared(prepared));
        }).start();
    }

    /**
     * The text of every cue showing at the position in milliseconds, "" when none is.
     */
    public String getContentForPosition(String url, int positionMs) {
        List<Cue> cues = getCues(url);
        if (cues == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (Cue cue : cues) {
            // Start is inclusive and end exclusive: a 1000–2500 cue shows at 1000 but not at 2500.
            // Overlapping cues are joined with newlines.
            if (positionMs >= cue.mStartMs && positionMs < cue.mEndMs) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(cue.mText);
            }
        }
        return text.toString();
    }

    private List<Cue> getCues(String url) {
        synchronized (mCues) {
            return mCues.get(url);
        }
    }

    /**
     * Text lines before any timing line, such as a WEBVTT header or SRT index numbers after a
     * blank line, are skipped because no cue is open.
     */
    static List<Cue> parse(BufferedReader reader) throws IOException {
        List<Cue> cues = new ArrayList<>();
        Cue current = null;
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.contains("-->")) {
                String[] times = line.split("-->");
                // find() takes the first time in each half, so cue settings after the end time are
                // ignored. A half with no time becomes 0.
                current = new Cue(toMs(times[0]), toMs(times[1]));
                cues.add(current);
            } else if (line.trim().isEmpty()) {
                // A blank line closes the cue, so later text is not attached to it.
                current = null;
            } else if (current != null) {
                // Styling tags such as <i> or <c.yellow> are dropped.
                String text = line.replaceAll("<[^>]*>", "");
                current.mText = current.mText.isEmpty() ? text : current.mText + "\n" + text;
            }
        }
        return cues;
    }

    private static long toMs(String time) {
        Matcher m = TIME.matcher(time);
        if (!m.find()) {
            return 0;
        }
        long hours = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
        return ((hours * 60 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 1000 + Long.parseLong(m.group(4));
    }

    /**
     * mText starts as "" so parse can tell the first text line, which needs no newline before it.
     */
    static class Cue {
        final long mStartMs;
        final long mEndMs;
        String mText = "";

        Cue(long startMs, long endMs) {
            mStartMs = startMs;
            mEndMs = endMs;
        }
    }

    public interface OnPreparedListener {

        void onPrepared(boolean prepared);
    }
}
