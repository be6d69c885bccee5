/*
 * Holds the single status string of a JSON reply and ignores any other keys.
 */
package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusDTO {
	public String status;
}
