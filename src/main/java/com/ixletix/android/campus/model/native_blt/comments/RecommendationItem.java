/*
 * Recommendation read from JSON: its id, the "user_id" key and a nested UserItem. Other keys are
 * ignored.
 */
package com.ixletix.android.campus.model.native_blt.comments;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationItem {
    public String id;

    @JsonProperty("user_id")
    public String userId;

    public UserItem user;
}
