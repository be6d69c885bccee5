/*
 * Comment read from JSON, with unknown keys ignored. The constructor sets COMMENT_TYPE, so the
 * inherited ANSWER_TYPE default is replaced.
 */
package com.ixletix.android.campus.model.native_blt.comments;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentItem
        extends BaseCommentItem {

    public CommentItem() {
        this.commentType = COMMENT_TYPE;
    }

    public String id;
    public String body;

    /**
     * Not read from JSON, so it stays null until code sets it.
     */
    @JsonIgnore
    public String parentId;

    public long timestamp;

    @JsonProperty("user_id")
    public String userId;

    public UserItem user;

    public boolean deleted;

    /**
     * Read from "num_recommendations"; it stays 0 when the key is absent.
     */
    @JsonProperty("num_recommendations")
    public int numRecommendations;

    public String permissions;

    public List<AttachmentItem> attachments;

    public List<RecommendationItem> recommendations;

}
