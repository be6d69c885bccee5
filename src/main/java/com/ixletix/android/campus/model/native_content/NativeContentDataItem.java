/*
 * Holds one native content card: its display fields, its question settings and five child lists
 * (choices, short answers, options, slides and downloads). The lists are marked @Ignore, so they
 * live in their own tables keyed by native_content_id and move to and from the database only
 * through save and restore. The three path fields and offlineModuleId are database columns but
 * Jackson skips them in both directions, so they hold local state that JSON mapping never sets.
 */
package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

public class NativeContentDataItem extends SugarRecord {

    private int dataId;
    private int cardType;
    private String cardName;
    private String title;
    private String subTitle;
    private boolean comments;
    private String reference;
    /**
     * Stored by Sugar but ignored by Jackson, like videoPath and subtitlesPath.
     */
    @JsonIgnore
    private String previewPath;
    private String videoUrl;
    @JsonIgnore
    private String videoPath;
    private String subtitlesUrl;
    @JsonIgnore
    private String subtitlesPath;
    private String description;

    private String question;
    private String allowedAttempts;
    private int minWordsCount;
    private int maxWordsCount;
    private boolean isEditOnce;
    private String mediaUrl;
    private String mediaUrlDisplayText;
    private boolean isDiscussion;

    /**
     * Not a column; restore fills it from NativeContentChoiceItem rows and save writes it back.
     */
    @Ignore
    private List<NativeContentChoiceItem> choices;
    /**
     * Loaded and saved like choices, including a per-item restore after loading.
     */
    @Ignore
    private List<NativeContentShortAnswerItem> shortAnswers;
    /**
     * Loaded and saved through native_content_id, but restore makes no per-item call for these,
     * unlike choices and short answers.
     */
    @Ignore
    private List<NativeContentOptionItem> options;
    @Ignore
    private List<NativeContentSlideItem> slides;
    @Ignore
    private List<NativeContentDownloadItem> downloads;

    private String inputFormId;
    /**
     * Set by save(long), not by JSON, which ignores it.
     */
    @JsonIgnore
    private long offlineModuleId;

    public void setAllowedAttempts(String allowedAttempts) {
        this.allowedAttempts = allowedAttempts;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setChoices(List<NativeContentChoiceItem> choices) {
        this.choices = choices;
    }

    public void setComments(boolean comments) {
        this.comments = comments;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscussion(boolean discussion) {
        isDiscussion = discussion;
    }

    public void setDownloads(List<NativeContentDownloadItem> downloads) {
        this.downloads = downloads;
    }

    public void setEditOnce(boolean editOnce) {
        isEditOnce = editOnce;
    }

    public void setInputFormId(String inputFormId) {
        this.inputFormId = inputFormId;
    }

    public void setMaxWordsCount(int maxWordsCount) {
        this.maxWordsCount = maxWordsCount;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaUrlDisplayText(String mediaUrlDisplayText) {
        this.mediaUrlDisplayText = mediaUrlDisplayText;
    }

    public void setMinWordsCount(int minWordsCount) {
        this.minWordsCount = minWordsCount;
    }

    public void setOfflineModuleId(long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;
    }

    public void setOptions(List<NativeContentOptionItem> options) {
        this.options = options;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setShortAnswers(List<NativeContentShortAnswerItem> shortAnswers) {
        this.shortAnswers = shortAnswers;
    }

    public void setSlides(List<NativeContentSlideItem> slides) {
        this.slides = slides;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubtitlesPath(String subtitlesPath) {
        this.subtitlesPath = subtitlesPath;
    }

    public void setSubtitlesUrl(String subtitlesUrl) {
        this.subtitlesUrl = subtitlesUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getDataId() {
        return dataId;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isComments() {
        return comments;
    }

    public String getReference() {
        return reference;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSubtitlesUrl() {
        return subtitlesUrl;
    }

    public String getQuestion() {
        return question;
    }

    public String getAllowedAttempts() {
        return allowedAttempts;
    }

    public int getMinWordsCount() {
        return minWordsCount;
    }

    public int getMaxWordsCount() {
        return maxWordsCount;
    }

    public boolean isEditOnce() {
        return isEditOnce;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMediaUrlDisplayText() {
        return mediaUrlDisplayText;
    }

    public boolean isDiscussion() {
        return isDiscussion;
    }

    public List<NativeContentChoiceItem> getChoices() {
        return choices;
    }

    public List<NativeContentShortAnswerItem> getShortAnswers() {
        return shortAnswers;
    }

    public List<NativeContentOptionItem> getOptions() {
        return options;
    }

    public List<NativeContentSlideItem> getSlides() {
        return slides;
    }

    public List<NativeContentDownloadItem> getDownloads() {
        return downloads;
    }

    public String getInputFormId() {
        return inputFormId;
    }

    public long getOfflineModuleId() {
        return offlineModuleId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getSubtitlesPath() {
        return subtitlesPath;
    }

    /**
     * Every child query matches native_content_id against getId(), so this record must already
     * have an id. Only choices and short answers get a follow-up restore on each item; options,
     * slides and downloads are used as loaded.
     */
    public void restore() {
        choices = NativeContentChoiceItem.find(NativeContentChoiceItem.class, "native_content_id = ?", String.valueOf(getId()));
        for (NativeContentChoiceItem choiceItem : choices) {
            choiceItem.restore();
        }
        shortAnswers = NativeContentShortAnswerItem.find(NativeContentShortAnswerItem.class, "native_content_id = ?", String.valueOf(getId()));
        for (NativeContentShortAnswerItem shortAnswerItem : shortAnswers) {
            shortAnswerItem.restore();
        }
        options = NativeContentOptionItem.find(NativeContentOptionItem.class, "native_content_id = ?", String.valueOf(getId()));
        slides = NativeContentSlideItem.find(NativeContentSlideItem.class, "native_content_id = ?", String.valueOf(getId()));
        downloads = NativeContentDownloadItem.find(NativeContentDownloadItem.class, "native_content_id = ?", String.valueOf(getId()));
    }

    /**
     * The card row is saved first so that its id can key the children. Then, for each of the five
     * child tables, the rows under that id are deleted before the current list is written, so a
     * re-save replaces every list. For example, re-saving card 12 with two choices where three
     * were stored leaves exactly two choice rows with nativeContentId 12.
     */
    public long save(long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;
        long nativeContentId = super.save();

        // Choices use saveForNativeContent because the same type can also belong to an input form;
        // it sets nativeContentId and leaves inputFormId alone.
        NativeContentChoiceItem.deleteAll(NativeContentChoiceItem.class, "native_content_id = ?", String.valueOf(nativeContentId));
        if (choices != null) {
            for (NativeContentChoiceItem choiceItem : choices) {
                choiceItem.saveForNativeContent(nativeContentId);
            }
        }

        // The remaining blocks repeat the delete-then-save step for one table each. The delete
        // runs even when the list is null, so saving a card without a list removes any rows it
        // had.
        NativeContentShortAnswerItem.deleteAll(NativeContentShortAnswerItem.class, "native_content_id = ?", String.valueOf(nativeContentId));
        if (shortAnswers != null) {
            for (NativeContentShortAnswerItem shortAnswerItem : shortAnswers) {
                shortAnswerItem.save(nativeContentId);
            }
        }

        NativeContentOptionItem.deleteAll(NativeContentOptionItem.class, "native_content_id = ?", String.valueOf(nativeContentId));
        if (options != null) {
            for (NativeContentOptionItem optionItem : options) {
                optionItem.save(nativeContentId);
            }
        }

        NativeContentSlideItem.deleteAll(NativeContentSlideItem.class, "native_content_id = ?", String.valueOf(nativeContentId));
        if (slides != null) {
            for (NativeContentSlideItem slideItem : slides) {
                slideItem.save(nativeContentId);
            }
        }

        NativeContentDownloadItem.deleteAll(NativeContentDownloadItem.class, "native_content_id = ?", String.valueOf(nativeContentId));
        if (downloads != null) {
            for (NativeContentDownloadItem downloadItem : downloads) {
                downloadItem.save(nativeContentId);
            }
        }
        // Returns the card's own row id, which callers can use as the key for further children.
        return nativeContentId;
    }
}
