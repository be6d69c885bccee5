/*
 * Represents one media item in a profile, read from JSON whose snake_case keys map to mediaType,
 * submittedTime, entryId and contextId. Besides the server fields, it carries uploading, deleting
 * and mock flags and a duration that callers set on the object. equals and hashCode treat two
 * items as the same when media type, entry id and title match. The has* helpers report whether the
 * type or context id holds text.
 */
package com.ixletix.android.campus.model.profile;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class presents the media available in the user's profile.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileMedia {
    @JsonProperty("media_type")
    private String mediaType;
    @JsonProperty("submitted_time")
    private String submittedTime;
    @JsonProperty("entry_id")
    private String entryId;
    private String title;
    @JsonProperty("context_id")
    private String contextId;
    private boolean isUploading;
    private String duration;
    private boolean isDeleting;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    private boolean isMockMedia;

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSubmittedTime() {
        return submittedTime;
    }

    public void setSubmittedTime(String submittedTime) {
        this.submittedTime = submittedTime;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public boolean isMockMedia() {
        return isMockMedia;
    }

    public void setMockMedia(boolean mockMedia) {
        isMockMedia = mockMedia;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public void setDeleting(boolean deleting) {
        isDeleting = deleting;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProfileMedia media = (ProfileMedia) o;

        if (!mediaType.equals(media.mediaType)) return false;
        if (!entryId.equals(media.entryId)) return false;
        return title != null ? title.equals(media.title) : media.title == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals so equal objects hash alike: 31 * (31 *
        // hash(mediaType) + hash(entryId)) + hash(title), with 0 for a null title.
        int result = mediaType.hashCode();
        result = 31 * result + entryId.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @JsonIgnore
    public boolean hasMediaType() {
        // TextUtils.isEmpty is true for both null and "", so either one gives false here and in
        // hasContextId.
        return !TextUtils.isEmpty(getMediaType());
    }

    @JsonIgnore
    public boolean hasContextId() {
        return !TextUtils.isEmpty(getContextId());
    }
}
