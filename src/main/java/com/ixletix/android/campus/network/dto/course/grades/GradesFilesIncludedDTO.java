/*
 * Maps one included file record and lets several such records be merged into one. copyFrom copies
 * only the attribute fields that belong to the source's type. A moodle_files record and a
 * moodle_tii_files record can therefore be folded into the same target without clearing each
 * other's values.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesFilesIncludedDTO {

    public String id;
    public String type;
    public GradesFilesIncludedDTO.Attributes attributes;

    /**
     * Copies into this object's attributes and never touches id or type. A null item, or one
     * without attributes, is ignored. A null item.type throws NullPointerException from the String
     * switch.
     */
    public void copyFrom(GradesFilesIncludedDTO item) {
        if(item == null || item.attributes == null) {
            return;
        }
        // Created lazily so that merging into an empty target works.
        if (attributes == null) {
            attributes = new GradesFilesIncludedDTO.Attributes();
        }

        switch (item.type) {
            case "moodle_files":
                attributes.fileName = item.attributes.fileName;
                attributes.timeModified = item.attributes.timeModified;
                attributes.apiDownloadUrl = item.attributes.apiDownloadUrl;
                attributes.assignmentSubmissionId = item.attributes.assignmentSubmissionId;
                break;
            case "moodle_tii_files":
                attributes.similarityScore = item.attributes.similarityScore;
                attributes.statusCode = item.attributes.statusCode;
                break;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {

        /**
         * Ignored by Jackson, so it stays 0 unless code sets it, and copyFrom does not copy it.
         */
        @JsonIgnore
        public int notificationCount;

        @JsonProperty("filename")
        public String fileName;
        @JsonProperty("timemodified")
        public long timeModified;
        @JsonProperty("api_download_url")
        public String apiDownloadUrl;
        @JsonProperty("assignment_submission_id")
        public int assignmentSubmissionId;
        @JsonProperty("similarityscore")
        public int similarityScore;
        @JsonProperty("statuscode")
        public String statusCode;
    }
}
