/*
 * Holds three ints read from JSON: a course id, a section id and a section number.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseRoutingDTO {
    public int courseid;
    public int sectionid;
    public int sectionnum;
}
