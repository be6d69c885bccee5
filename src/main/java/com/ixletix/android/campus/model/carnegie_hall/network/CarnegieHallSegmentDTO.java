/*
 * Jackson-bound segment holding its id and element list, skipping unknown JSON keys.
 */
package com.ixletix.android.campus.model.carnegie_hall.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallSegmentDTO {
    public int id;
    public List<CarnegieHallDTO> elements;
}
