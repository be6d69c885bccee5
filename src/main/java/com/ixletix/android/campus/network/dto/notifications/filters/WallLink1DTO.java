/*
 * Holds a context id and a wall type as strings, read from JSON while unknown keys are skipped.
 */
package com.ixletix.android.campus.network.dto.notifications.filters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WallLink1DTO{


	public String contextid;
	public String walltype;

	public WallLink1DTO() {

	}
	
}
