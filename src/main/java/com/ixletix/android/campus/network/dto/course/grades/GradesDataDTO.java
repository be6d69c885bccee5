/*
 * Maps one data entry as a set of named relationships, each wrapping a data object with the id and
 * type of a related record. Any relationship absent from the JSON stays null, and so does its
 * inner data when the relationship carries none. Readers must therefore check both levels before
 * reading id or type.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesDataDTO {

    public Relationships relationships;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationships {
        @JsonProperty("ap_grade_item")
        public RelationshipData apGradeItem;

        @JsonProperty("ap_grade_item_response")
        public RelationshipData apGradeItemResponse;

        @JsonProperty("assignment_submission")
        public RelationshipData assignmentSubmission;

        @JsonProperty("ap_grade_category")
        public RelationshipData apGradeCategory;

        @JsonProperty("grade_calculation")
        public RelationshipData gradeCalculation;

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RelationshipData {
        public Data data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public String id, type;
    }

}
