/*
 * Response body wrapping a single score data entry.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesScoreDTO {

    public GradesScoreDataDTO data;

}
