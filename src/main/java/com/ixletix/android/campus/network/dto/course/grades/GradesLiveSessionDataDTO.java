/*
 * Maps one live-session data entry: a time_attended string plus a moodle_event relationship that
 * names the related record by id and type.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesLiveSessionDataDTO {

    public GradesLiveSessionDataDTO.Relationships relationships;
    public GradesLiveSessionDataDTO.Attributes attributes;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        @JsonProperty("time_attended")
        public String timeAttended;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationships {
        @JsonProperty("moodle_event")
        public GradesLiveSessionDataDTO.RelationshipData moodleEvent;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RelationshipData {
        public GradesLiveSessionDataDTO.Data data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public String id, type;
    }
}
