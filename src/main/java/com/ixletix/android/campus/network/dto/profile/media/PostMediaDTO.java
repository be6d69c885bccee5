/*
 * Maps the JSON key context_id onto a public field and skips any other keys.
 */
package com.ixletix.android.campus.network.dto.profile.media;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostMediaDTO {
	
	@JsonProperty("context_id")
	public String contextId;

}
