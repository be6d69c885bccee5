/*
 * Holds one course group and its instructors from JSON, plus a client-side index.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseGroupsDTO {
    public int id;
    public String name;
    public CourseGroupsInstructorsDTO[] instructors;
    /* Not in JSON */
    public int parentIndex = -1;

    /**
     * The no-argument constructor is package-private, so code outside this package cannot create a
     * group directly.
     */
    CourseGroupsDTO() {}
}
