/*
 * Response body of which only "recommendation_id" is read; Jackson ignores all other keys in the
 * JSON.
 */
package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationResponseDTO {

    @JsonProperty("recommendation_id")
    public String recommendationId;

}
