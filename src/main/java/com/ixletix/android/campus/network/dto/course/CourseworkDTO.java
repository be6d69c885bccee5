/*
 * Holds one coursework section from JSON with its modules, completion percentage, grades flag and
 * picture; offlineOnly stays false when its key is absent.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseworkDTO {
    public int sectionid;
    public String name;
    public String summary;
    public CourseModulesDTO[] modules;
    public String percentage_complete;
    public String hasgrades;
    public String picture;
    public boolean offlineOnly;
}
