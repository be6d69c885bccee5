/*
 * Maps one file data entry: a notification count plus file and tii_file relationships, each naming
 * a related record by id and type.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesFilesDataDTO {

    public GradesFilesDataDTO.Relationships relationships;
    public GradesFilesDataDTO.Attributes attributes;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        @JsonProperty("notification_count")
        public int notificationCount;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationships {
        /**
         * Read from the file key and stays null when the JSON has no such relationship.
         */
        public GradesFilesDataDTO.RelationshipData file;

        @JsonProperty("tii_file")
        public GradesFilesDataDTO.RelationshipData tiiFile;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RelationshipData {
        public GradesFilesDataDTO.Data data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public String id, type;
    }

}
