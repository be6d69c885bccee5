/*
 * One row of support hours: a day, a time and a timezone, all kept as strings.
 */
package com.ixletix.android.campus.network.dto.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportTimingsDTO {

	public String day;
	public String time;
	public String timezone;

}
