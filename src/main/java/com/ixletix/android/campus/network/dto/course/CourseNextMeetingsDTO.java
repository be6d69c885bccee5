/*
 * Holds one upcoming group meeting from JSON, with its start time given only as a formatted
 * string.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseNextMeetingsDTO {
    public int groupid;
    public int id;
    public String name;
    public String time_start_formatted;
}
