/*
 * Comment author read from JSON as id, name and "thumbnail_url". Jackson ignores the answer,
 * recommendations and count, so code must fill them.
 */
package com.ixletix.android.campus.model.native_blt.comments;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserItem
    extends BaseCommentItem {

    /**
     * Starts the recommendation count at zero; commentType keeps the inherited ANSWER_TYPE.
     */
    public UserItem() {
        numRecommendations = 0;
    }

    public String id;
    public String name;

    @JsonProperty("thumbnail_url")
    public String thumbnailUrl;

    @JsonIgnore
    public NativeContentAnswerItem answer;

    @JsonIgnore
    public List<RecommendationItem> recommendations;

    @JsonIgnore
    public int numRecommendations;

}
