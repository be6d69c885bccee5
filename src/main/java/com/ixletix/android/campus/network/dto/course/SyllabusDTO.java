/*
 * Holds one syllabus entry from JSON, with a check on its module type.
 */
package com.ixletix.android.campus.network.dto.course;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyllabusDTO {

    public String availablefrom;
    public int moduleid;
    public String content;
    public String moduletype;
    public String availableuntil;
    public int instanceid;
    public String intro;
    public String instancename;

    @JsonIgnore
    public boolean assertModuleSubType(String subtype) {

        // Unlike CourseContentDTO, this compares moduletype rather than a subtype field; a null or
        // empty value gives false, and the match is exact.
        return !TextUtils.isEmpty(moduletype)
                && moduletype.equals(subtype);
    }
}
