/*
 * Maps one included record whose type string decides which attributes it carries. Jackson fills
 * each attribute field from its snake_case JSON key and skips unknown keys. Fields absent from a
 * record keep their Java defaults of 0, false or null.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesAioIncludedDTO {

    /**
     * Values of the type field, one per record kind, for comparison against a record's type.
     */
    public static final String RESUBMIT_TYPE = "moodle_assignments";
    public static final String STUDENT_RESPONSE_TYPE = "moodle_assignment_submissions";
    public static final String FILES_TYPE = "moodle_files";
    public static final String ITEM_RESPONSES = "ap_grade_item_responses";

    public String id;
    public String type;
    public Attributes attributes;


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        @JsonProperty("assignment_id")
        public int assignmentId;
        @JsonProperty("assignment_submission_id")
        public int assignmentSubmissionId;
        @JsonProperty("tii_enabled")
        public boolean tiiEnabled;
        @JsonProperty("student_text")
        public String studentText;
        @JsonProperty("teacher_text")
        public String teacherText;
        @JsonProperty("submission_state")
        public String submissionState;
        @JsonProperty("timemodified")
        public long timeModified;
        public String feedback;
        @JsonProperty("filename")
        public String fileName;
        @JsonProperty("api_download_url")
        public String apiDownloadUrl;
        @JsonProperty("group_response")
        private Boolean isGroupResponse;

        /**
         * Treats a missing or null group_response as true, so only an explicit false returns
         * false.
         */
        public boolean isGroupResponse() {
            return isGroupResponse != null ? isGroupResponse : true;
        }


    }
}
