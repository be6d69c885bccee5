/*
 * Replaces Kaltura embed scripts in HTML content with a linked image that points at a direct video
 * file. onCheckContent parses the HTML with Jsoup and swaps each script whose src holds the embed
 * marker for an anchor around a bundled play image. buildKalturaLink makes the anchor's href: it
 * pulls ids out of the script URL with extractKalturaParameter and fills them into a fixed
 * playManifest template.
 */
package com.ixletix.android.campus.offlinemode.content.checker;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixletix.android.campus.offlinemode.content.IContentChecker;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

public class KalturaPlayButtonChecker implements IContentChecker {

    private static final String EMBED_SCRIPT_MARKER = "embedIframeJs";

    /**
     * Builds a direct video link from the Kaltura embed script URL.
     *
     * @param embedIframeJs src of the Kaltura embed script
     * @return the video link
     */
    private String buildKalturaLink(@NonNull String embedIframeJs) {
        // Each angle-bracket placeholder takes one extracted value. A value that was not found
        // comes back empty, and its placeholder simply disappears from the link.
        final String playManifest = "https://cdnsecakmi.kaltura.com/p/<kalturaPartnerID>/sp/<kalturaSubPartnerID>/playManifest/entryId/<kalturaId>/flavorId/<flavorId>/format/url/protocol/http/a.mp4";
        String partnerId = extractKalturaParameter("partnerId", embedIframeJs);
        String subPartnerId = extractKalturaParameter("subPartnerId", embedIframeJs);
        String flavorId = extractKalturaParameter("flavorId", embedIframeJs);
        String entryId = extractKalturaParameter("entryId", embedIframeJs);
        return playManifest
                .replace("<kalturaPartnerID>", partnerId)
                .replace("<kalturaSubPartnerID>", subPartnerId)
                .replace("<flavorId>", flavorId)
                .replaceAll("<kalturaId>", entryId);
    }

    /**
     * Extracts a parameter from the Kaltura embed script URL.
     *
     * @param parameter     name of the parameter
     * @param embedIframeJs src of the Kaltura embed script
     * @return the parameter value, or an empty string if not found
     */
    private String extractKalturaParameter(@NonNull String parameter, @NonNull String embedIframeJs) {
        String val = "";

        // The parameter name is matched case-insensitively, the URL markers exactly. Each branch
        // takes the text after its marker, up to the next separator or to the end. Example: for
        // .../p/123/sp/12300/embedIframeJs/uiconf_id/456?entry_id=1_ab&x=y this yields partnerId
        // 123, subPartnerId 12300, flavorId 456 and entryId 1_ab.
        if (parameter.equalsIgnoreCase("partnerId") && embedIframeJs.contains("/p/")) {
            val = embedIframeJs.substring(embedIframeJs.indexOf("/p/") + 3);
            int end = val.indexOf("/");
            val = end >= 0 ? val.substring(0, end) : val;
        } else if (parameter.equalsIgnoreCase("subPartnerId") && embedIframeJs.contains("/sp/")) {
            val = embedIframeJs.substring(embedIframeJs.indexOf("/sp/") + 4);
            int end = val.indexOf("/");
            val = end >= 0 ? val.substring(0, end) : val;
        } else if (parameter.equalsIgnoreCase("flavorId") && embedIframeJs.contains("/uiconf_id/")) {
            val = embedIframeJs.substring(embedIframeJs.indexOf("/uiconf_id/") + 11);
            int end = val.indexOf("/");
            val = end >= 0 ? val.substring(0, end) : val;
        } else if (parameter.equalsIgnoreCase("entryId") && embedIframeJs.contains("entry_id=")) {
            val = embedIframeJs.substring(embedIframeJs.indexOf("entry_id=") + 9);
            int end = val.indexOf("&");
            val = end >= 0 ? val.substring(0, end) : val;
        }

        return val;
    }

    @Override
    public String onCheckContent(@Nullable String data) {
        // Content that already holds the play image is returned untouched, so converted content is
        // not parsed again.
        if (data != null && data.contains("watch_video_default.png")) {
            return data;
        }

        boolean hit = false;
        Document doc = Jsoup.parse(data);
        Elements elements = doc.getElementsByTag("script");
        for (Element element : elements) {
            if (element.hasAttr("src") && element.attr("src").contains(EMBED_SCRIPT_MARKER)) {
                // The new anchor gets an empty base URI, and its image src points into the app's
                // assets through a file URL.
                Element replacement = new Element(Tag.valueOf("a"), "");
                replacement.attr("href", buildKalturaLink(element.attr("src")));
                replacement.html("<img src='file:///android_asset/watch_video_default.png'>");
                element.replaceWith(replacement);
                hit = true;
            }
        }

        // The parsed document is serialized only when something was replaced. Otherwise the
        // original string is returned, so unconverted content keeps its exact markup.
        if (hit) {
            return doc.html();
        }

        return data;
    }
}
