package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.network.dto.StatusDTO;

/**
 * Answer to a new wall comment: the id the server gave the comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewCommentResultDTO extends StatusDTO {

	@JsonProperty("comment_id")
	private int commentId;

	public int getCommentId() {
		return commentId;
	}
}
