/*
 * Support page text with contact details, a free-text timings string and a structured array of
 * timing rows.
 */
package com.ixletix.android.campus.network.dto.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportInfoDTO {

	public String pagename;
	public String phone;
	public String email;
	public String message;
	public String timings;
	public SupportTimingsDTO[] timings_ng;

}
