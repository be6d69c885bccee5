/*
 * Reads a single download URL from the hyphenated file-url JSON key.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesFileUrlDTO {

    @JsonProperty("file-url")
    public String fileUrl;
}
