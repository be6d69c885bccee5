/*
 * Describes one resource referenced from module HTML: its remote url, the attribute it came from
 * and where its downloaded copy is stored. The createFrom overloads read the url from an element's
 * href or src attribute, or take it as a string. When ContentUtils recognises the url, they mark
 * the link KALTURA and copy its entry and flavor ids in, then hand off to processResult.
 * processResult makes relative urls absolute and derives the local path from the last url segment.
 * For KALTURA links it then rebuilds the url from the ids and rewrites the local path, and setUrl
 * keeps the pre-rewrite url in oldUrl.
 */
package com.ixletix.android.campus.model.offlinemode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;

import org.jsoup.nodes.Element;

public class HtmlLink {
    private Context context;

    private boolean isLoaded;
    private String kalturaEntryId;
    private String kalturaFlavorId;
    /**
     * Target file path; set by processResult and replaced by fixFilePath for KALTURA links.
     */
    private String localPath;
    private String url;
    /**
     * Some urls can change themself (for example, Kaltura)
     * So, we should store default value
     */
    private String oldUrl;
    /**
     * When built by createFrom this is "href" or "src", naming the attribute the url was read
     * from.
     */
    private String tagAttr;
    private String contentPath;

    private Type type;
    /**
     * Size of the resource
     */
    private long size = 0;

    public enum Type {
        SIMPLE, KALTURA, OYSTER_SCRIPT, LINK
    }

    /**
     * Relative urls are resolved against the session's lms_content_base_url; with no session the
     * base is null, so a relative url makes this return null.
     */
    @Nullable
    public static HtmlLink createFrom(@NonNull Context context, @NonNull Element element, @NonNull String contentPath) {
        CampusConfig config = CampusConfig.getInstance(context);
        LoginResponse session = config.getSession();
        if (session != null) {
            return createFrom(context, element, contentPath, session.lms_content_base_url);
        }
        return createFrom(context, element, contentPath, null);
    }

    /**
     * The url is treated as an href. No base url is passed, so a url that does not contain "http"
     * yields null.
     */
    @Nullable
    public static HtmlLink createFrom(@NonNull Context context, @NonNull String url, @NonNull String contentPath) {
        HtmlLink result = new HtmlLink(context);
        result.setUrl(url);
        result.setTagAttr("href");
        if (ContentUtils.isKalturaLink(result.getUrl())) {
            result.setType(Type.KALTURA);
            ContentUtils.setKalturaParametersTo(result, result.getUrl());
        }
        return processResult(result, contentPath, null);
    }

    /**
     * href wins over src when both are present, and only href values are checked for KALTURA
     * links; an element with neither attribute yields null.
     */
    @Nullable
    public static HtmlLink createFrom(@NonNull Context context, @NonNull Element element, @NonNull String contentPath, @Nullable String baseUrl) {
        HtmlLink result = new HtmlLink(context);
        if (element.hasAttr("href")) {
            result.setUrl(element.attr("href"));
            result.setTagAttr("href");
            if (ContentUtils.isKalturaLink(result.getUrl())) {
                result.setType(HtmlLink.Type.KALTURA);
                ContentUtils.setKalturaParametersTo(result, result.getUrl());
            }
        } else if (element.hasAttr("src")) {
            result.setUrl(element.attr("src"));
            result.setTagAttr("src");
        } else {
            return null;
        }
        return processResult(result, contentPath, baseUrl);
    }

    @Nullable
    private static HtmlLink processResult(@NonNull HtmlLink result, @NonNull String contentPath, @Nullable String baseUrl) {
        if (!result.getUrl().contains("http") && !result.getUrl().contains("http")) {
            if (TextUtils.isEmpty(baseUrl)) {
                return null;
            }
            result.setUrl(baseUrl + result.getUrl());
        }

        final int pos = result.getUrl().lastIndexOf('/');
        String filename = result.getUrl().substring(pos + 1, result.getUrl().length());
        // Kaltura resources get an extra folder named after their entry id, which keeps same-named
        // files of different entries apart.
        if (ContentUtils.isKalturaResource(result.getUrl())) {
            result.setLocalPath(contentPath + "/" + ContentUtils.getKalturaResourceEntryIdFrom(result.getUrl()) + "/" + filename);
        } else {
            result.setLocalPath(contentPath + "/" + filename);
        }
        result.setContentPath(contentPath);
        // Order matters: checkUrl may replace the url, and fixFilePath then takes its filename
        // from that new url and reads contentPath, which must already be set.
        result.checkUrl();
        result.fixFilePath();
        return result;
    }

    /**
     * Links start as SIMPLE; the factories change the type only for urls ContentUtils recognises
     * as Kaltura links.
     */
    public HtmlLink(Context context) {
        this.context = context;
        this.type = Type.SIMPLE;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Rebuilds the url through KalturaUtils.URLBuilder from the flavor and entry ids. It is
     * skipped unless the link is KALTURA and both ids are non-empty, in which case the url found
     * in the page is kept.
     */
    private void checkUrl() {
        if (type != Type.KALTURA
                || TextUtils.isEmpty(kalturaEntryId)
                || TextUtils.isEmpty(kalturaFlavorId)) {
            return;
        }
        setUrl(new KalturaUtils.URLBuilder(context).withFlavor(kalturaFlavorId).withEntry(kalturaEntryId).build());
    }

    /**
     * For KALTURA links, replaces the local path with contentPath/kaltura_<entryId>_<filename>,
     * dropping the entry part when the id is empty; e.g. entry "e1" and a url ending "/x.mp4" give
     * contentPath + "/kaltura_e1_x.mp4".
     */
    private void fixFilePath() {
        if (TextUtils.isEmpty(url)
                || !url.contains("/")
                || type != Type.KALTURA) {
            return;
        }
        int pos = url.lastIndexOf("/");
        String filename = url.substring(pos + 1, url.length());
        StringBuilder filepathSb = new StringBuilder();
        filepathSb.append(contentPath).append("/");
        filepathSb.append("kaltura_");
        filepathSb.append(TextUtils.isEmpty(kalturaEntryId) ? "" : kalturaEntryId + "_");
        filepathSb.append(filename);
        setLocalPath(filepathSb.toString());
    }

    public void setIsLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setKalturaEntryId(String kalturaEntryId) {
        this.kalturaEntryId = kalturaEntryId;
    }

    public String getKalturaEntryId() {
        return kalturaEntryId;
    }

    public void setKalturaFlavorId(String kalturaFlavorId) {
        this.kalturaFlavorId = kalturaFlavorId;
    }

    public String getKalturaFlavorId() {
        return kalturaFlavorId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only the first non-empty url is moved into oldUrl, and later calls leave it alone. oldUrl
     * therefore holds the url as it was before its first replacement, and stays null if the url is
     * set only once.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(this.url)
                && TextUtils.isEmpty(this.oldUrl)) {
            this.oldUrl = this.url;
        }
        this.url = url;
    }

    public String getOldUrl() {
        return oldUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public String getTagAttr() {
        return tagAttr;
    }

    public void setTagAttr(String tagAttr) {
        this.tagAttr = tagAttr;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    /**
     * Lets a subclass refuse equality; equals calls it on the other object.
     */
    protected boolean canEqual(Object other) {
        return other instanceof HtmlLink;
    }

    /**
     * Compares every field, including the Context, so two links are unequal unless their Context
     * objects are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HtmlLink)) return false;
        HtmlLink other = (HtmlLink) o;
        if (!other.canEqual(this)) return false;
        if (isLoaded != other.isLoaded) return false;
        if (kalturaEntryId == null ? other.kalturaEntryId != null : !kalturaEntryId.equals(other.kalturaEntryId)) return false;
        if (kalturaFlavorId == null ? other.kalturaFlavorId != null : !kalturaFlavorId.equals(other.kalturaFlavorId)) return false;
        if (localPath == null ? other.localPath != null : !localPath.equals(other.localPath)) return false;
        if (contentPath == null ? other.contentPath != null : !contentPath.equals(other.contentPath)) return false;
        if (url == null ? other.url != null : !url.equals(other.url)) return false;
        if (oldUrl == null ? other.oldUrl != null : !oldUrl.equals(other.oldUrl)) return false;
        if (tagAttr == null ? other.tagAttr != null : !tagAttr.equals(other.tagAttr)) return false;
        if (size != other.size) return false;
        if (type == null ? other.type != null : !type.equals(other.type)) return false;
        if (context == null ? other.context != null : !context.equals(other.context)) return false;
        return true;
    }

    /**
     * Hashes the same fields as equals with multiplier 59, using 43 for nulls and 79 or 97 for the
     * flag; size is folded to an int by xor-ing its high and low halves.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = result * 59 + (isLoaded ? 79 : 97);
        result = result * 59 + (kalturaEntryId == null ? 43 : kalturaEntryId.hashCode());
        result = result * 59 + (kalturaFlavorId == null ? 43 : kalturaFlavorId.hashCode());
        result = result * 59 + (localPath == null ? 43 : localPath.hashCode());
        result = result * 59 + (contentPath == null ? 43 : contentPath.hashCode());
        result = result * 59 + (url == null ? 43 : url.hashCode());
        result = result * 59 + (oldUrl == null ? 43 : oldUrl.hashCode());
        result = result * 59 + (tagAttr == null ? 43 : tagAttr.hashCode());
        result = result * 59 + (int) (size >>> 32 ^ size);
        result = result * 59 + (type == null ? 43 : type.hashCode());
        result = result * 59 + (context == null ? 43 : context.hashCode());
        return result;
    }
}
