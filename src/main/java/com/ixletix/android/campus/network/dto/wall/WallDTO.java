/*
 * Wall response with permission flags stored as ints, arrays of announcements and posts, and an
 * error string.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.network.dto.wall.announcements.WallAnnouncementsDTO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WallDTO {

	/**
	 * The flags are ints rather than booleans and default to 0 when the key is absent.
	 */
	public int canDelete;

	public int canRead;

	public int canWrite;

	public int isOwner;

	public WallAnnouncementsDTO[] announcements;

	public WallPostDTO[] wall_posts;

	public String error;



}
