/*
 * Persists one downloaded course module as a SugarRecord row in the offline_module table,
 * identified by course, unit and module ids. Fields marked @Ignore, such as html, resource urls
 * and the native content parts, live only in memory. The native content item, data items, answer
 * wrapper and input forms are stored in their own tables, linked by offline_module_id. The
 * overridden save writes them there, and the getters read them back lazily. The setNativeBlt* and
 * setCarnegieHall* methods fill those in-memory parts from server DTOs before save, and Builder
 * and copyTo assemble a module or move its data to another instance.
 */
package com.ixletix.android.campus.model.offlinemode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@Table(name = "offline_module")
@NoArgsConstructor
public class OfflineModule extends SugarRecord {
    /**
     * Id of the user
     */
    @Getter
    @Setter
    private int userId;
    /**
     * Id of the course
     */
    @Getter
    @Setter
    private int courseId;
    /**
     * Id of the unit
     */
    @Getter
    @Setter
    private int unitId;
    /**
     * Id of the downloaded module
     */
    @Getter
    @Setter
    private int moduleId;
    /**
     * Module title
     */
    @Getter
    @Setter
    private String moduleTitle;
    /**
     * Type of the module
     */
    @Getter
    @Setter
    private String moduleType;
    /**
     * Course title
     */
    @Getter
    @Setter
    private String courseTitle;
    /**
     * Local path of the module folder
     */
    @Getter
    @Setter
    private String filePath;
    /**
     * State of completion
     */
    @Getter
    @Setter
    private int completionStatus;
    /**
     * Size of module in bytes
     */
    @Getter
    @Setter
    private long size;

    /**
     * Html text of <code>index.html</code>
     */
    @Ignore
    @Nullable
    @Setter
    @Getter
    private String html;

    @Nullable
    @Setter
    @Getter
    private String contentType;

    /**
     * Id of the course group this module belongs to
     */
    @Setter
    @Getter
    private int courseGroupId;
    /**
     * This item represents nativeContent model. It may be null, when <code>isNativeContentModule()</code>
     * returns false
     */
    @Ignore
    private NativeContentItem nativeContentItem;
    /**
     * List of data items linked to {@link OfflineModule}
     */
    @Ignore
    private List<NativeContentDataItem> nativeDataItems;
    /**
     * Entity for the user answers
     */
    @Ignore
    private NativeContentAnswerWrapperItem nativeAnswerWrapperItem;
    /**
     * Set of the urls of the resources, e.g images, videos and audios
     */
    @Ignore
    private Set<String> resourceUrls;
    /**
     * Initial html of this module
     */
    @Ignore
    @Getter
    @Setter
    private String initialHtml;
    /**
     * State of completion auto
     */
    @Getter
    @Setter
    private int completionAuto;

    /**
     * Will be true, when all resources have been downloaded into the corresponding folder.
     */
    private boolean isDownloaded;
    /**
     * Input forms of the native content module
     */
    @Ignore
    private List<NativeContentInputFormWrapperDTO> inputFormList;


    /**
     * Only the three ids are set; every other field keeps its default, e.g. userId 0 and
     * isDownloaded false.
     */
    public OfflineModule(int courseId, int unitId, int moduleId) {
        this.moduleId = moduleId;
        this.unitId = unitId;
        this.courseId = courseId;
    }

    public void setNativeContentItem(NativeContentItem item) {
        nativeContentItem = item;
    }

    public void setNativeDataItems(List<NativeContentDataItem> items) {
        nativeDataItems = items;
    }

    public void setNativeAnswerWrapperItem(NativeContentAnswerWrapperItem wrapperItem) {
        nativeAnswerWrapperItem = wrapperItem;
    }

    public Set<String> getResourceUrls() {
        return resourceUrls;
    }

    public void setResourceUrls(Set<String> list) {
        this.resourceUrls = list;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.isDownloaded = downloaded;
    }

    /**
     * A null set counts as having no resources.
     */
    public boolean hasResources() {
        return resourceUrls != null && resourceUrls.size() > 0;
    }

    /**
     * Prepared means HTML text is present or a native content item exists, which
     * getNativeContentItem may load from the database.
     */
    public boolean isPrepared() {
        return !TextUtils.isEmpty(html) || getNativeContentItem() != null;
    }

    public boolean isNativeContentModule() {
        return getNativeContentItem() != null;
    }

    /**
     * Lazily loads the first NativeContentItem whose offline_module_id equals this record's id and
     * caches it; while none is found, each call queries again.
     */
    public NativeContentItem getNativeContentItem() {
        if (nativeContentItem == null) {
            List<NativeContentItem> list = SugarRecord.find(NativeContentItem.class, "offline_module_id = ?", String.valueOf(getId()));
            if (list.size() > 0) {
                nativeContentItem = list.get(0);
            }
        }
        return nativeContentItem;
    }

    /**
     * Loads the restored data items once, and only for native content modules; for other modules
     * it returns whatever nativeDataItems already holds, possibly null.
     */
    public List<NativeContentDataItem> getNativeContentDataItems() {
        if (getNativeContentItem() != null
                && nativeDataItems == null) {
            nativeDataItems = getNativeContentDataItems(true);
        }
        return nativeDataItems;
    }

    /**
     * Provides explicit loading of {@link NativeContentDataItem}s with or without
     * restoring
     */
    public List<NativeContentDataItem> getNativeContentDataItems(boolean callRestore) {
        // Each call re-queries and replaces the cached list, even one set in memory by
        // setNativeDataItems.
        nativeDataItems = SugarRecord.find(NativeContentDataItem.class, "offline_module_id = ?", String.valueOf(getId()));
        if (callRestore) {
            for (NativeContentDataItem item : nativeDataItems) {
                item.restore();
            }
        }
        return nativeDataItems;
    }

    /**
     * Loads and restores the first stored answer wrapper once for native modules; when none exists
     * the field stays null, so a later call queries again.
     */
    public NativeContentAnswerWrapperItem getNativeContentAnswerWrapper() {
        if (getNativeContentItem() != null
                && nativeAnswerWrapperItem == null) {
            List<NativeContentAnswerWrapperItem> list =
                    SugarRecord.find(NativeContentAnswerWrapperItem.class, "offline_module_id = ?", String.valueOf(getId()));
            if (list.size() > 0) {
                nativeAnswerWrapperItem = list.get(0);
                nativeAnswerWrapperItem.restore();
            } else {
                nativeAnswerWrapperItem = null;
            }
        }
        return nativeAnswerWrapperItem;
    }

    /**
     * Fills native blt related fields from provided server response
     *
     * @param content   the html content for general native blt module (used for caching purposes)
     * @param responses the server response on getting native blt module
     */
    public void setNativeBltContent(String content, List<GuidedDiscussionDTO> responses) {
        // The data items are reset before the null check. A null response list therefore leaves an
        // empty list, and save would then delete the stored data items and write none.
        nativeDataItems = new ArrayList<>();
        // blt module has type 0
        nativeContentItem = new NativeContentItem(0, NativeContentItem.BLT_TYPE, content);
        if (responses == null) {
            return;
        }
        for (GuidedDiscussionDTO dto : responses) {
            NativeContentDataItem item = new NativeContentDataItem();
            dto.copyToNativeContent(item);
            nativeDataItems.add(item);
        }
    }

    /**
     * Fills native blt related fields from provided server response
     *
     * @param response the server response on getting native blt module
     */
    public void setNativeBltAnswerWrapper(GuidedDiscussionAnswerWrapperDTO response) {
        // save previous state
        boolean isSaved = nativeAnswerWrapperItem != null
                && nativeAnswerWrapperItem.isSaved();

        // A fresh wrapper replaces the old one even when response is null, but in that case the
        // previous saved flag is not carried over.
        nativeAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        if (response == null) {
            return;
        }
        response.copyToNativeContent(nativeAnswerWrapperItem);
        nativeAnswerWrapperItem.setSaved(isSaved);
    }

    /**
     * Works like setNativeBltContent, but the content item is keyed by stemPathId with
     * CARNEGIE_HALL_TYPE, and each DTO needs a Context to copy itself.
     */
    public void setCarnegieHallContent(Context context, int stemPathId, String content, List<CarnegieHallDTO> responses) {
        nativeDataItems = new ArrayList<>();
        nativeContentItem = new NativeContentItem(stemPathId, NativeContentItem.CARNEGIE_HALL_TYPE, content);
        if (responses == null) {
            return;
        }
        for (CarnegieHallDTO dto : responses) {
            NativeContentDataItem item = new NativeContentDataItem();
            dto.copyToNativeContent(context, item);
            nativeDataItems.add(item);
        }
    }

    public void setCarnegieHallSubmissions(List<CarnegieHallSubmissionDTO> responses) {
        // save previous state
        boolean isSaved = nativeAnswerWrapperItem != null
                && nativeAnswerWrapperItem.isSaved();

        // The cards list is created before the null check, so a null response still leaves a
        // non-null, empty card list; the previous saved flag is then lost.
        nativeAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        nativeAnswerWrapperItem.setCards(new ArrayList<>());
        if (responses == null) {
            return;
        }
        for (CarnegieHallSubmissionDTO dto : responses) {
            NativeContentAnswerItem answerItem = new NativeContentAnswerItem();
            nativeAnswerWrapperItem.getCards().add(answerItem);
            dto.copyToNativeContent(answerItem);
        }
        nativeAnswerWrapperItem.setSaved(isSaved);
    }

    /**
     * Loads and restores the stored input forms once for native content modules; for other modules
     * it returns the in-memory list.
     */
    public List<NativeContentInputFormWrapperDTO> getInputFormList() {
        if (getNativeContentItem() != null
                && inputFormList == null) {
            List<NativeContentInputFormWrapperDTO> list =
                    SugarRecord.find(NativeContentInputFormWrapperDTO.class, "offline_module_id = ?", String.valueOf(getId()));

            for (NativeContentInputFormWrapperDTO dto : list) {
                dto.restore();
            }
            inputFormList = list;
        }
        return inputFormList;
    }

    public void setInputFormList(List<NativeContentInputFormWrapperDTO> inputFormList) {
        this.inputFormList = inputFormList;
    }

    /**
     * Ignores null or empty urls and duplicates; the set is created on first use.
     */
    public void addResource(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (resourceUrls == null) {
            resourceUrls = new HashSet<>();
        }
        if (resourceUrls.contains(url)) {
            return;
        }
        resourceUrls.add(url);
    }

    /**
     * Adds provided script to the {@link OfflineModule#initialHtml}.
     * Will be skipped, if this module has not been prepared
     *
     * @param script the script html
     */
    public void applyScript(@NonNull String script) {
        // Both the prepared state and initialHtml are required; html alone is not enough.
        if (!isPrepared() || initialHtml == null) {
            return;
        }

        // Parsing and re-serialising with Jsoup can reformat the markup, so initialHtml may change
        // beyond the added script; with no head element nothing is appended, but the re-serialised
        // HTML is still stored.
        Document doc = Jsoup.parse(initialHtml);
        Elements elements = doc.getElementsByTag("head");
        if (elements != null && elements.size() > 0) {
            Element element = elements.get(0);
            element.append(script);
        }
        initialHtml = doc.html();
    }

    /**
     * Returns local path to the start page
     *
     * @return path to the start page
     */
    public String getStartPagePath() {
        // e.g. filePath "/data/m1" gives "/data/m1/index.html".
        return filePath + "/index.html";
    }

    /**
     * States
     */
    public enum State {
        IN_QUEUE, LOADING, ON_HOLD, FINISHED, CANCELED, ERROR
    }

    /**
     * Checks if this module is equals to the provided params
     */
    public boolean equalsTo(int courseId, int unitId, int moduleId) {
        return this.courseId == courseId
                && this.unitId == unitId
                && this.moduleId == moduleId;
    }

    public boolean equalsTo(@NonNull OfflineModule other) {
        return equalsTo(other.getCourseId(), other.getUnitId(), other.getModuleId());
    }

    /**
     * Copies most important info to the provided module
     *
     * @param newModule the module for data packing
     */
    public void copyTo(@NonNull OfflineModule newModule) {
        // The native getters may load parts from the database that are not yet in memory, so the
        // copy can carry them even if they were never read. The three ids, size, contentType and
        // isDownloaded are not copied.
        newModule.setResourceUrls(getResourceUrls());
        newModule.setHtml(getHtml());
        newModule.setUserId(getUserId());
        newModule.setFilePath(getFilePath());
        newModule.setCourseTitle(getCourseTitle());
        newModule.setCompletionStatus(getCompletionStatus());
        newModule.setModuleTitle(getModuleTitle());
        newModule.setModuleType(getModuleType());
        newModule.setInitialHtml(getInitialHtml());
        newModule.setNativeContentItem(getNativeContentItem());
        newModule.setNativeDataItems(getNativeContentDataItems());
        newModule.setNativeAnswerWrapperItem(getNativeContentAnswerWrapper());
        newModule.setInputFormList(getInputFormList());
        newModule.setCourseGroupId(getCourseGroupId());
        newModule.setCompletionAuto(getCompletionAuto());
        newModule.setCompletionStatus(getCompletionStatus());
    }

    /**
     * Compares the three ids, userId and isDownloaded; the database id and all titles and paths
     * are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OfflineModule that = (OfflineModule) o;
        return isDownloaded == that.isDownloaded &&
                moduleId == that.moduleId &&
                unitId == that.unitId &&
                userId == that.userId &&
                courseId == that.courseId;
    }

    /**
     * Uses the ids and userId but not isDownloaded; records that are equal under equals still get
     * the same hash.
     */
    @Override
    public int hashCode() {
        int result = moduleId;
        result = 31 * result + unitId;
        result = 31 * result + userId;
        result = 31 * result + courseId;
        return result;
    }

    @Override
    public long save() {
        // super.save() assigns or reuses the row id, and the child rows need it as their
        // offline_module_id, so it must run first.
        long id = super.save();
        // need to copy manually
        if (nativeContentItem != null) {
            SugarRecord.deleteAll(NativeContentItem.class, "offline_module_id = ?", String.valueOf(id));
            nativeContentItem.save(id);
        }
        if (nativeDataItems != null) {
            SugarRecord.deleteAll(NativeContentDataItem.class, "offline_module_id = ?", String.valueOf(id));
            for (NativeContentDataItem item : nativeDataItems) {
                item.save(id);
            }
        }
        if (nativeAnswerWrapperItem != null) {
            SugarRecord.deleteAll(NativeContentAnswerWrapperItem.class, "offline_module_id = ?", String.valueOf(id));
            nativeAnswerWrapperItem.save(id);
        }
        if (inputFormList != null) {
            SugarRecord.deleteAll(NativeContentInputFormWrapperDTO.class, "offline_module_id = ?", String.valueOf(id));
            for (NativeContentInputFormWrapperDTO item : inputFormList) {
                item.save(id);
            }
        }
        return id;
    }

    /**
     * Creates the module with its ids up front, and each with* method sets one field and returns
     * the builder for chaining. build returns that same instance, so later builder calls would
     * still change it.
     */
    public static final class Builder {
        private OfflineModule mOfflineModule;

        public Builder(int courseId, int unitId, int moduleId) {
            mOfflineModule = new OfflineModule(courseId, unitId, moduleId);
        }

        public Builder withModuleTitle(String title) {
            mOfflineModule.setModuleTitle(title);
            return this;
        }

        public Builder withModuleType(String type) {
            mOfflineModule.setModuleType(type);
            return this;
        }

        public Builder withCourseTitle(String courseTitle) {
            mOfflineModule.setCourseTitle(courseTitle);
            return this;
        }

        public Builder withCourseGroupId(int courseGroupId) {
            mOfflineModule.setCourseGroupId(courseGroupId);
            return this;
        }

        public OfflineModule build() {
            return mOfflineModule;
        }
    }
}
