/*
 * Holds one instructor of a course group from JSON; title is read as an int, while the name, email
 * and picture fields are strings.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseGroupsInstructorsDTO {
    public int id;
    public int title;
    public String firstname;
    public String lastname;
    public String email;
    public String picture;
    public String picture_thumbnail_url;
}
