package com.ixletix.android.campus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixletix.android.campus.CampusApplication;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.LoginResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers for connectivity, keyboard, screen, html text and the urls built from the
 * session.
 */
public class Utils {

    /**
     * Degrees a sensor reading may stray from an exact portrait or landscape angle.
     */
    private static final int ROTATION_TOLERANCE = 10;

    private Utils() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getPxFromDip(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * True when the user has turned auto-rotate off.
     */
    public static boolean isScreenOrientationLocked(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }

    /**
     * A sensor reading, in degrees, close to upright portrait.
     */
    public static boolean checkConfirmPortaintRotation(int orientation) {
        return orientation != OrientationEventListener.ORIENTATION_UNKNOWN
                && (orientation <= ROTATION_TOLERANCE || orientation >= 360 - ROTATION_TOLERANCE);
    }

    /**
     * A sensor reading, in degrees, close to either landscape side (90 or 270).
     */
    public static boolean checkConfirmLandscapeRotation(int orientation) {
        return Math.abs(orientation - 90) <= ROTATION_TOLERANCE || Math.abs(orientation - 270) <= ROTATION_TOLERANCE;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Shows html with clickable links; the blank lines Html adds at the end are dropped.
     */
    public static void setSpannedTextToTextView(Context context, String html, TextView textView) {
        CharSequence text = fromHtml(html);
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        textView.setText(text.subSequence(0, end));
        textView.setLinkTextColor(ContextCompat.getColor(context, R.color.link_color));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Today's posts read as the wall's current-time text ("h:mm a"); older ones show the date as
     * well, with the year only when it is not the current one.
     */
    public static String formatDateForWall(Context context, long timeInMs) {
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timeInMs);

        boolean sameYear = now.get(Calendar.YEAR) == date.get(Calendar.YEAR);
        if (sameYear && now.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
            String time = new SimpleDateFormat(CampusConstants.DateTime.DATE_FORMAT_HH_MM_A, Locale.US).format(date.getTime());
            return String.format(context.getString(R.string.wall_post_current_time), time);
        }

        String pattern = sameYear ? "MMM d 'at' h:mm a" : "MMM d, yyyy 'at' h:mm a";
        return new SimpleDateFormat(pattern, Locale.US).format(date.getTime());
    }

    /**
     * Parses a query string ("a=1&b=2") or the query of a full url into decoded pairs. A url
     * without a query gives an empty map; a name without '=' maps to "".
     */
    public static Map<String, String> getQueryMap(String query) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }

        int start = query.indexOf('?');
        if (start >= 0) {
            query = query.substring(start + 1);
        } else {
            int scheme = query.indexOf("://");
            int firstEquals = query.indexOf('=');
            if (scheme >= 0 && (firstEquals < 0 || scheme < firstEquals)) {
                return map;
            }
        }

        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }

        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals >= 0 ? pair.substring(0, equals) : pair;
            String value = equals >= 0 ? pair.substring(equals + 1) : "";
            map.put(decode(name), decode(value));
        }
        return map;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, or "" if the digest is unavailable.
     */
    public static String getMd5Hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            CampusLogger.logE(Utils.class.getSimpleName(), e.getMessage());
            return "";
        }
    }

    /**
     * Words are runs of non-whitespace characters.
     */
    public static int getWordsCount(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        return text.trim().split("\\s+").length;
    }

    public static String getLmsBaseUrl(Context context) {
        try {
            return CampusConfig.getInstance(context).getBaseURL();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The session's Kaltura CDN thumbnail of an entry; a width or height of 0 leaves that size
     * out. Null without a session.
     */
    public static String getKalturaThumbnail(Context context, String entryId, int width, int height) {
        LoginResponse session = CampusConfig.getInstance(context).getSession();
        if (session == null) {
            return null;
        }

        StringBuilder url = new StringBuilder(trimSlash(session.kaltura_cdn_base_url))
                .append("/p/").append(session.kaltura_partner_id)
                .append("/sp/").append(session.kaltura_subpartner_id)
                .append("/thumbnail/entry_id/").append(entryId);
        if (width > 0) {
            url.append("/width/").append(width);
        }
        if (height > 0) {
            url.append("/height/").append(height);
        }
        return url.toString();
    }

    /**
     * A map image of the address from the site's static map service. Null without a session.
     */
    public static String getStaticMapUrl(String address) {
        LoginResponse session = CampusConfig.getInstance(CampusApplication.getContext()).getSession();
        if (session == null) {
            return null;
        }

        try {
            String encoded = URLEncoder.encode(address, "UTF-8");
            return trimSlash(session.site) + "/maps/api/staticmap?size=640x320&zoom=15&center=" + encoded + "&markers=" + encoded;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static String trimSlash(String url) {
        if (url == null) {
            return "";
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
