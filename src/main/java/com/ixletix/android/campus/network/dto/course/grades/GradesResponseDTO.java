/*
 * Response body that keeps only the list of included records.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import java.util.List;

public class GradesResponseDTO {

    public List<GradesResponseIncludedDTO> included;

}
