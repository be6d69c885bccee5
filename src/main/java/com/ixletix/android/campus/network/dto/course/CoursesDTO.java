/*
 * Holds one course from JSON with its groups and upcoming meetings, plus a check for whether its
 * first group lists an instructor.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoursesDTO {
    public int id;
    public String fullname;
    public String shortname;
    public String picture;
    @JsonProperty("completion_enabled")
    public int completionEnabled = 1;
    @JsonProperty("use_academic_product")
    public String useAcademicProduct;
    public CourseGroupsDTO[] groups;
    public CourseNextMeetingsDTO[] next_meetings;
    public String has_syllabus;

    @JsonIgnore
    public boolean hasInstructors() {

        // Only the first group and its first instructor are checked; each step guards against null
        // or empty, so a missing groups key gives false instead of throwing.
        return groups != null
                && groups.length > 0
                && groups[0] != null
                && groups[0].instructors != null
                && groups[0].instructors.length > 0
                && groups[0].instructors[0] != null;
    }
}
