/*
 * Holds one course section parsed from JSON: its id, its name, its module list and a completion
 * percentage kept as a string.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseActivityDTO {

    public int sectionid;
    public String name;
    public CourseModulesDTO[] modules;
    public String percentage_complete;
}
