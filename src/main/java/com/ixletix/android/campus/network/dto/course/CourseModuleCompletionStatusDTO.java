/*
 * Holds a single status string read from the JSON key status and ignores other keys.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseModuleCompletionStatusDTO {

    @JsonProperty("status")
    public String status;
}
