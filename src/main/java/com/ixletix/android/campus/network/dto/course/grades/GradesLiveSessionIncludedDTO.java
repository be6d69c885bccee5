/*
 * Maps one included record that carries a name and a start time.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesLiveSessionIncludedDTO {

    public String id;
    public String type;
    public GradesLiveSessionIncludedDTO.Attributes attributes;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        public String name;
        @JsonProperty("time_start")
        public Long timeStart;
    }
}
