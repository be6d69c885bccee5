/*
 * Files response body pairing data entries that reference files with included entries that carry
 * the file records.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesFilesDTO {

    public List<GradesFilesIncludedDTO> included;
    public List<GradesFilesDataDTO> data;
}
