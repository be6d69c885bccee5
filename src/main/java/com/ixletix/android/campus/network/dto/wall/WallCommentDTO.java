/*
 * One wall comment as sent in JSON, with snake_case and posterData keys mapped onto camelCase
 * fields.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WallCommentDTO {
	
	@JsonProperty("comment_id")
	public int commentId;
	
	@JsonProperty("comment_text")
	public String commentText;
	
	@JsonProperty("posterData_fullname")
	public String posterDataFullName;
	
	@JsonProperty("posterData_id")
	public int posterDataId;
	
	@JsonProperty("posterData_picture")
	public String posterDataPicture;
	
	@JsonProperty("posterData_picture_thumbnail_url")
	public String posterDataPictureThumbnailUrl;
	
	/**
	 * dateUpdated stays a raw string, while dateCreated below is parsed into a Date, so the two
	 * need different handling.
	 */
	@JsonProperty("date_updated")
	public String dateUpdated;

	@JsonProperty("date_created")
	public Date dateCreated;

	@JsonProperty("num_of_likes")
	public int numOfLikes;
	
	@JsonProperty("iLike")
	public int iLike;

	/**
	 * Has no JsonProperty, so Jackson binds it only from a key spelled dateNewComment.
	 */
	public Date dateNewComment;

}
