/*
 * Maps one included record with feedback text and a group-response flag; ITEM_RESPONSES is the
 * type string such records can be checked against.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GradesResponseIncludedDTO {
    public static final String ITEM_RESPONSES = "ap_grade_item_responses";

    public GradesResponseIncludedDTO.Attributes attributes;
    public String type;
    public String id;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        public String feedback;
        @JsonProperty("group_response")
        private Boolean isGroupResponse;

        /**
         * A missing or null group_response counts as true.
         */
        public boolean isGroupResponse() {
            return isGroupResponse != null ? isGroupResponse : true;
        }

    }
}
