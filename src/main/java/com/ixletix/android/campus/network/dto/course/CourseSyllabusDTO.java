/*
 * Holds a syllabus reply from JSON: an int status and an array of SyllabusDTO entries.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseSyllabusDTO {

    public int status;
    public SyllabusDTO[] syllabus;
}
