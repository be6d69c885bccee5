/*
 * Finds Kaltura placeholders in content html and builds the video links for their entries.
 * hasKalturaContent and extractKalturaIds share one compiled pattern, whose group 1 is read as the
 * entry id. URLBuilder reads the CDN base url and the partner ids from the current session once,
 * in its constructor. withEntry and withFlavor then fill in the rest, and build or
 * toWatchVideoLink substitute everything into the url templates.
 */
package com.ixletix.android.campus.offlinemode.util;

import android.content.Context;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.util.web.WebConstants;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Kaltura placeholders in content html ({kaltura:"id", width:"w", height:"h"}) and the video
 * links built from the session's Kaltura settings.
 */
public class KalturaUtils {

    /**
     * Compiled once and shared; each call makes its own Matcher, so the methods keep no state
     * between calls.
     */
    private static final Pattern CONTENT_PATTERN = Pattern.compile(WebConstants.Content.Parameter.Kaltura.CONTENT_PATTERN);

    private KalturaUtils() {
    }

    public static boolean hasKalturaContent(String html) {
        // find, not matches: one placeholder anywhere in the html is enough. Null html counts as
        // having none.
        return html != null && CONTENT_PATTERN.matcher(html).find();
    }

    /**
     * The entry ids of every placeholder, each once, in order of appearance.
     */
    public static Set<String> extractKalturaIds(String html) {
        // LinkedHashSet drops repeated ids but keeps first-appearance order, so placeholders for
        // a, b, a give [a, b]. Null html gives an empty set, not null.
        Set<String> ids = new LinkedHashSet<>();
        if (html == null) {
            return ids;
        }
        Matcher matcher = CONTENT_PATTERN.matcher(html);
        while (matcher.find()) {
            ids.add(matcher.group(1));
        }
        return ids;
    }

    /**
     * Builds the mp4 link of one flavor of an entry on the session's Kaltura CDN.
     */
    public static class URLBuilder {

        /**
         * The host written in the video template, which build swaps for the session's CDN base
         * url.
         */
        private static final String CDN_HOST = "https://cdnsecakmi.kaltura.com";

        private final String mCdnBaseUrl;
        private final String mPartnerId;
        private final String mSubPartnerId;
        /**
         * Default to "" so build works even when withFlavor or withEntry is never called.
         */
        private String mFlavorId = "";
        private String mEntryId = "";

        public URLBuilder(Context context) {
            LoginResponse session = CampusConfig.getInstance(context).getSession();
            // A missing session or field becomes "", so build removes that part of the template
            // instead of failing.
            String cdn = session == null || session.kaltura_cdn_base_url == null ? "" : session.kaltura_cdn_base_url;
            mCdnBaseUrl = cdn.endsWith("/") ? cdn.substring(0, cdn.length() - 1) : cdn;
            mPartnerId = session == null || session.kaltura_partner_id == null ? "" : session.kaltura_partner_id;
            mSubPartnerId = session == null || session.kaltura_subpartner_id == null ? "" : session.kaltura_subpartner_id;
        }

        public URLBuilder withFlavor(String flavorId) {
            // null becomes "" because String.replace throws NullPointerException for a null
            // replacement.
            mFlavorId = flavorId == null ? "" : flavorId;
            return this;
        }

        public URLBuilder withEntry(String entryId) {
            mEntryId = entryId == null ? "" : entryId;
            return this;
        }

        public String build() {
            // Each replace swaps every occurrence of its placeholder, in the order written here.
            return WebConstants.Content.Parameter.Kaltura.VIDEO_URL_PATTERN
                    .replace(CDN_HOST, mCdnBaseUrl)
                    .replace(WebConstants.Content.Parameter.Kaltura.PATTERN_PATH_PARTNER, mPartnerId)
                    .replace(WebConstants.Content.Parameter.Kaltura.PATTERN_PATH_SUBPARTNER, mSubPartnerId)
                    .replace(WebConstants.Content.Parameter.Kaltura.PATTERN_PATH_KALTURA_ID, mEntryId)
                    .replace(WebConstants.Content.Parameter.Kaltura.PATTERN_PATH_FLAVOR_ID, mFlavorId);
        }

        /**
         * The local play image linked to the video.
         */
        public String toWatchVideoLink() {
            // The full url from build is placed inside the play-image template.
            return WebConstants.Content.Parameter.Kaltura.WATCH_VIDEO_LOCAL_IMAGE_PATTERN
                    .replace(WebConstants.Content.Parameter.Kaltura.PATTERN_PATH_VIDEO_URL, build());
        }
    }
}
