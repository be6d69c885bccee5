package com.ixletix.android.campus.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.native_blt.S3ManifestItem;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_content.EmbedVideoItem;
import com.ixletix.android.campus.model.native_content.NativeContentVideoSubtitlesItem;
import com.ixletix.android.campus.util.web.WebConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for native content: ids found in module html, card type codes, embedded videos
 * and their best sources.
 */
public class NativeContentUtils {

    private static final String TAG = NativeContentUtils.class.getSimpleName();

    /**
     * Card type names, index-aligned with CARD_TYPE_CODES.
     */
    private static final String[] CARD_TYPE_NAMES = {
            CampusConstants.NativeBlt.INTRO_TYPE, CampusConstants.NativeBlt.VIDEO_INFO_TYPE,
            CampusConstants.NativeBlt.HTML_INFO_TYPE, CampusConstants.NativeBlt.CHOICE_QUESTION_TYPE,
            CampusConstants.NativeBlt.INPUT_QUESTION_TYPE, CampusConstants.NativeBlt.SHORT_QUESTION_TYPE,
            CampusConstants.NativeBlt.MATCHING_QUESTION_TYPE, CampusConstants.NativeBlt.VIDEO_RESPONSE_QUESTION_TYPE,
            CampusConstants.NativeBlt.FILE_UPLOAD_QUESTION_TYPE, CampusConstants.NativeBlt.OYSTER_TYPE,
            CampusConstants.NativeBlt.INPUT_FORM_TYPE, CampusConstants.NativeBlt.SUBMIT_TYPE,
            CampusConstants.NativeBlt.INPUT_FORM_CHOICE_TYPE, CampusConstants.NativeBlt.INPUT_FORM_ESSAY_TYPE,
            CampusConstants.NativeBlt.INPUT_FORM_SELECT_TYPE, CampusConstants.NativeBlt.INPUT_FORM_MULTIPLE_SELECTION_TYPE
    };

    private static final int[] CARD_TYPE_CODES = {
            CampusConstants.NativeContent.INTRO_TYPE, CampusConstants.NativeContent.VIDEO_INFO_TYPE,
            CampusConstants.NativeContent.HTML_INFO_TYPE, CampusConstants.NativeContent.CHOICE_QUESTION_TYPE,
            CampusConstants.NativeContent.INPUT_QUESTION_TYPE, CampusConstants.NativeContent.SHORT_QUESTION_TYPE,
            CampusConstants.NativeContent.MATCHING_QUESTION_TYPE, CampusConstants.NativeContent.VIDEO_RESPONSE_QUESTION_TYPE,
            CampusConstants.NativeContent.FILE_UPLOAD_QUESTION_TYPE, CampusConstants.NativeContent.OYSTER_TYPE,
            CampusConstants.NativeContent.INPUT_FORM_TYPE, CampusConstants.NativeContent.SUBMIT_TYPE,
            CampusConstants.NativeContent.INPUT_FORM_CHOICE_TYPE, CampusConstants.NativeContent.INPUT_FORM_ESSAY_TYPE,
            CampusConstants.NativeContent.INPUT_FORM_SELECT_TYPE, CampusConstants.NativeContent.INPUT_FORM_MULTIPLE_SELECTION_TYPE
    };

    private static final String MP4 = "mp4";

    private NativeContentUtils() {
    }

    /**
     * True when the text holds an html tag or entity, so it needs a web view instead of plain text.
     */
    public static boolean isContainsHtml(String text) {
        return text != null && (text.matches("(?s).*<\\s*/?\\s*[a-zA-Z][^>]*>.*") || text.matches("(?s).*&(#\\d+|[a-zA-Z]+);.*"));
    }

    public static String getNativeContentHtmlText(String content) {
        return WebConstants.Html.COURSE_CONTENT_HEAD_HTML + content + WebConstants.Html.COURSE_CONTENT_BODY_END_HTML;
    }

    /**
     * A web view showing the html; wrapContent sizes its height to the content instead of the
     * parent.
     */
    public static WebView getWebViewWithContent(Context context, String html, boolean wrapContent) {
        WebView webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadDataWithBaseURL(CampusConfig.getInstance(context).getRootURL(), html,
                WebConstants.Config.DEFAULT_MIME_TYPE, WebConstants.Config.DEFAULT_ENCODING, null);
        return webView;
    }

    /**
     * The English track's url, else the first track's; "" when there is none.
     */
    @NonNull
    public static String getSubtitlesLink(List<NativeContentVideoSubtitlesItem> tracks) {
        if (tracks == null || tracks.isEmpty()) {
            return "";
        }
        for (NativeContentVideoSubtitlesItem track : tracks) {
            if (track.srclang != null && track.srclang.toLowerCase(Locale.US).startsWith("en") && track.url != null) {
                return track.url;
            }
        }
        return tracks.get(0).url == null ? "" : tracks.get(0).url;
    }

    /**
     * The guided discussion id of a module page, "" when it has none.
     */
    @NonNull
    public static String getNativeBltId(String content) {
        return valueBetween(content, CampusConstants.NativeBlt.SEARCH_STRING_START, CampusConstants.NativeBlt.SEARCH_STRING_END);
    }

    /**
     * The Carnegie Hall segment uuid of a module page, "" when it has none.
     */
    @NonNull
    public static String getSegmentId(String content) {
        return valueBetween(content, CampusConstants.CarnegieHall.SEARCH_STRING_START, CampusConstants.CarnegieHall.SEARCH_STRING_END);
    }

    private static String valueBetween(String content, String start, String end) {
        if (content == null) {
            return "";
        }
        int from = content.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        int to = content.indexOf(end, from);
        return to < 0 ? "" : content.substring(from, to).trim();
    }

    /**
     * -1 for an unknown type name.
     */
    public static int getNativeCardTypeFromBltCardType(String cardType) {
        int index = Arrays.asList(CARD_TYPE_NAMES).indexOf(cardType);
        return index < 0 ? -1 : CARD_TYPE_CODES[index];
    }

    /**
     * Null for an unknown type code.
     */
    @Nullable
    public static String getBltCardTypeFromNativeCardType(int cardType) {
        for (int i = 0; i < CARD_TYPE_CODES.length; i++) {
            if (CARD_TYPE_CODES[i] == cardType) {
                return CARD_TYPE_NAMES[i];
            }
        }
        return null;
    }

    /**
     * True when any card has a type this app cannot show.
     */
    public static boolean hasUnsupportedCards(List<GuidedDiscussionDTO> cards, GuidedDiscussionAnswerWrapperDTO answerData) {
        if (cards == null) {
            return false;
        }
        List<String> allowed = Arrays.asList(CampusConstants.NativeBlt.ALLOWED_NATIVE_CONTENT_TYPES);
        for (GuidedDiscussionDTO card : cards) {
            if (!allowed.contains(card.cardType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first video element of the html: its source (src, or its first source child), its
     * tracks, and the html without it. Null when there is no video element.
     */
    @Nullable
    public static EmbedVideoItem getVideoFromHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return null;
        }
        Document document = Jsoup.parse(html);
        Element video = document.select(WebConstants.Content.Tag.VIDEO).first();
        if (video == null) {
            return null;
        }

        EmbedVideoItem item = new EmbedVideoItem();
        item.videoRef = video.attr(WebConstants.Content.Attribute.SRC);
        if (TextUtils.isEmpty(item.videoRef)) {
            Element source = video.select("source[src]").first();
            item.videoRef = source == null ? null : source.attr(WebConstants.Content.Attribute.SRC);
        }

        item.tracks = new ArrayList<>();
        for (Element trackElement : video.select(WebConstants.Content.Tag.TRACK)) {
            NativeContentVideoSubtitlesItem track = new NativeContentVideoSubtitlesItem();
            track.url = trackElement.attr(WebConstants.Content.Attribute.SRC);
            track.srclang = trackElement.attr("srclang");
            track.label = trackElement.attr("label");
            track.type = trackElement.attr("kind");
            item.tracks.add(track);
        }

        video.remove();
        item.content = document.outerHtml();
        return item;
    }

    /**
     * Reads an S3 video manifest: {"poster_type": "jpg", "sources": [{"type": "mp4", "quality":
     * "720"}, ...]}. The best is the mp4 source of the highest numeric quality.
     */
    @Nullable
    public static S3ManifestItem getBestS3Video(String manifest) {
        try {
            JSONObject root = new JSONObject(manifest);
            String posterType = root.optString("poster_type", "jpg");
            JSONArray sources = root.getJSONArray("sources");

            S3ManifestItem best = null;
            int bestQuality = -1;
            for (int i = 0; i < sources.length(); i++) {
                JSONObject source = sources.getJSONObject(i);
                String quality = source.optString("quality");
                int value = parseQuality(quality);
                if (MP4.equalsIgnoreCase(source.optString("type")) && value > bestQuality) {
                    bestQuality = value;
                    best = new S3ManifestItem(MP4, quality, posterType);
                }
            }
            return best;
        } catch (JSONException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return null;
        }
    }

    private static int parseQuality(String quality) {
        try {
            return Integer.parseInt(quality.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The first mp4 source, else the first source; null when there is none.
     */
    @Nullable
    public static CarnegieHallMetadata.Source getBestCarnegieHallVideo(CarnegieHallMetadata metadata) {
        if (metadata.getSources() == null || metadata.getSources().isEmpty()) {
            return null;
        }
        for (CarnegieHallMetadata.Source source : metadata.getSources()) {
            if (MP4.equalsIgnoreCase(source.getExtension())) {
                return source;
            }
        }
        return metadata.getSources().get(0);
    }

    /**
     * The referrer value that the file servers expect: the campus site.
     */
    public static String getReferrer(Context context) {
        return CampusConfig.getInstance(context).getSite();
    }

    /**
     * Title of a newly recorded answer video, e.g. "video_20240131_142501.mp4".
     */
    public static String getVideoFileName() {
        return "video_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "." + MP4;
    }
}
