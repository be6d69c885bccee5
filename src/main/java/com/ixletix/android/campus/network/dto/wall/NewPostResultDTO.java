/*
 * Result of creating a wall post, adding the new post id and feed item id to what StatusDTO
 * carries.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.network.dto.StatusDTO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewPostResultDTO extends StatusDTO {

	/**
	 * Both ids are ints bound from snake_case keys, so a missing key leaves them at 0.
	 */
	@JsonProperty("wall_post_id")
	private int wallPostId;

	@JsonProperty("wall_feed_item_id")
	private int wallFeedItemId;


	public int getWallPostId() {
		return (wallPostId);
	}

	public void setWallPostId(int wallPostId){
		this.wallPostId = wallPostId;
	}

	public int getWallFeedItemId() {
		return (wallFeedItemId);
	}

	public void setWallFeedItemId(int wallFeedItemId){
		this.wallFeedItemId = wallFeedItemId;
	}

}
