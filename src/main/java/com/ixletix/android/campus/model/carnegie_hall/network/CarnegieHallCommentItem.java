/*
 * Jackson models for a comment thread read from JSON: an item carries its own id, uuid, deleted
 * flag and string timestamps plus nested Comment and Recommendation lists, and each Comment can
 * carry its own recommendations. Unknown JSON keys are skipped on every class. The item and
 * Comment both sort by a long timestamp that Jackson never fills, so the caller must set it with
 * setTimestamp before sorting or every element compares equal at 0. Recommendation links back to
 * its parent through a parent type string and parent id.
 */
package com.ixletix.android.campus.model.carnegie_hall.network;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallCommentItem implements Comparable<CarnegieHallCommentItem> {

    private int id;

    private String uuid;

    private int deleted;

    /**
     * Created and modified times stay as the server's strings; nothing here parses them into
     * timestamp.
     */
    @JsonProperty("created_at")
    private String createdAt;

    @JsonProperty("last_modified_at")
    private String lastModifiedAt;

    private List<Comment> comments;

    private List<Recommendation> recommendations;

    /**
     * Excluded from JSON in both directions and left at 0 until setTimestamp is called; it is the
     * only key compareTo uses.
     */
    @JsonIgnore
    private long timestamp;

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastModifiedAt(String lastModifiedAt) {
        this.lastModifiedAt = lastModifiedAt;
    }

    public void setRecommendations(List<Recommendation> recommendations) {
        this.recommendations = recommendations;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getLastModifiedAt() {
        return lastModifiedAt;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Recommendation> getRecommendations() {
        return recommendations;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Orders ascending by timestamp with explicit comparisons instead of subtraction, which could
     * overflow when a long difference is cast to int; for example 5 versus 9 returns -1 and equal
     * timestamps return 0, so a stable sort such as Collections.sort keeps ties in their list
     * order.
     */
    @Override
    public int compareTo(@NonNull CarnegieHallCommentItem another) {
        if (timestamp > another.timestamp)
            return 1;
        if (timestamp < another.timestamp)
            return -1;
        return 0;
    }

    /**
     * One comment in the thread, with an optional video reference, HTML body and author uuid; it
     * sorts the same way as the outer item, by a timestamp that must be set by hand.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Comment implements Comparable<Comment> {

        private int id;

        private String uuid;

        private int deleted;

        @JsonProperty("created_at")
        private String createdAt;

        @JsonProperty("last_modified_at")
        private String lastModifiedAt;

        /**
         * Same rule as the outer timestamp: ignored by Jackson and 0 until set, which makes all
         * unset comments compare equal.
         */
        @JsonIgnore
        private long timestamp;

        @JsonProperty("video_ref")
        private String videoRef;

        private String html;

        @JsonProperty("user_uuid")
        private String userUuid;

        /**
         * Recommendations attached directly to this comment, separate from the list on the
         * enclosing item.
         */
        private List<Recommendation> recommendations;

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLastModifiedAt(String lastModifiedAt) {
            this.lastModifiedAt = lastModifiedAt;
        }

        public void setRecommendations(List<Recommendation> recommendations) {
            this.recommendations = recommendations;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVideoRef(String videoRef) {
            this.videoRef = videoRef;
        }

        public int getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public int getDeleted() {
            return deleted;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getLastModifiedAt() {
            return lastModifiedAt;
        }

        public String getVideoRef() {
            return videoRef;
        }

        public String getHtml() {
            return html;
        }

        public String getUserUuid() {
            return userUuid;
        }

        public List<Recommendation> getRecommendations() {
            return recommendations;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Same three-way comparison as the outer item, ascending by timestamp without subtraction.
         */
        @Override
        public int compareTo(@NonNull Comment another) {
            if (timestamp > another.timestamp)
                return 1;
            if (timestamp < another.timestamp)
                return -1;
            return 0;
        }
    }

    /**
     * A recommendation record pointing at its parent by parentType and parentId; it has no
     * timestamp and does not implement Comparable.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Recommendation {

        private int id;

        private String uuid;

        @JsonProperty("parent_type")
        private String parentType;

        @JsonProperty("parent_id")
        private int parentId;

        @JsonProperty("user_uuid")
        private String userUuid;

        public void setId(int id) {
            this.id = id;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setParentType(String parentType) {
            this.parentType = parentType;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public int getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public int getParentId() {
            return parentId;
        }

        public String getParentType() {
            return parentType;
        }

        public String getUserUuid() {
            return userUuid;
        }
    }
}
