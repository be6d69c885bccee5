/*
 * Maps one score entry whose attributes hold score_to_date.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesScoreDataDTO {

    public String type;
    public GradesScoreDataDTO.Attributes attributes;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        @JsonProperty("score_to_date")
        public Float scoreToDate;
    }

}
