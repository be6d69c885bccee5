/*
 * Grades response body: data entries hold relationship references, and included entries hold the
 * typed records those references name by id and type.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseNewGradesDTO {

    public List<GradesIncludedDTO> included;
    public List<GradesDataDTO> data;
}
