/*
 * Response body for a single live-session data entry together with its included records.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesLiveSessionDTO {

    public List<GradesLiveSessionIncludedDTO> included;
    public GradesLiveSessionDataDTO data;
}
