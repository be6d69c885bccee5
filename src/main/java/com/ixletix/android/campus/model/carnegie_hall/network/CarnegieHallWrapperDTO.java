/*
 * Top-level response pairing one segment with its submission list, skipping unknown JSON keys.
 */
package com.ixletix.android.campus.model.carnegie_hall.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallWrapperDTO {
    public CarnegieHallSegmentDTO segment;
    public List<CarnegieHallSubmissionDTO> submissions;
}
