/*
 * Group of comments read from JSON, with their recommendations, a "num_recommendations" count and
 * a "parent_id". Unknown keys are ignored.
 */
package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.native_blt.comments.CommentItem;
import com.ixletix.android.campus.model.native_blt.comments.RecommendationItem;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentDTO {

    public List<CommentItem> comments;
    public List<RecommendationItem> recommendations;

    @JsonProperty("num_recommendations")
    public int numRecommendations;

    /**
     * CommentItem.parentId is not read from JSON, so this group-level value is the only parsed
     * source of it.
     */
    @JsonProperty("parent_id")
    public String parentId;

}
