/*
 * Holds one course file entry from JSON: its name, its creation time as a string and its url.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseFilesDTO {
    public String filename;
    public String time_created;
    public String url;
}
