/*
 * A wall feed entry bound from JSON by snake_case field names and parcelable through its
 * Parcelable wrapper. Two helpers classify the entry from wall_feed_type.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class WallPostDTO {
	
	/**
	 * String values that the two helpers below compare against wall_feed_type.
	 */
	public static class WallFeedType {
		public static final String NOTIFICATION = "notification";
		public static final String UPDATE = "update";
	}

	public String file_data;
	public String file_name;
	public String file_found;
	public String picture_data;
	public String video_data;
	public long date_created_timestamp;
	public String date_created;
	public String date_created_formatted;
	public String date_updated;
	public String date_updated_formatted;
	public long date_updated_timestamp;
	public int num_of_comments;
	public int num_of_likes;
	public int wall_instance_id;
	public int wall_post_id;
	public String wall_name;
	public String wall_feed_type;
	public int wall_feed_item_id;
	public int create_user_id;
	public int posterData_id;
	public String posterData_fullname;
	public String posterData_picture;
	public String posterData_picture_thumbnail_url;
	public int posterData_access;
	public int posterData_instructor_role;
	public int lms_course_id;
	public int lms_course_group_id;
	public int lms_coursework_section;
	public String attachment_entry_id;
	public String attachment_title;
	public String comment_text;
	public String post_content_type;
	public String post_text;
	public String post_name_message;
	public String url;
	public String wall_url;
	public int iLike;
	public String dateNewPost;

	/**
	 * Starts false unless a caller, or a JSON key named isAnnouncement, sets it.
	 */
	public boolean isAnnouncement = false;

	/**
	 * Uses contains, so any feed type holding notification as a substring counts:
	 * group_notification gives true. Null gives false.
	 */
	public boolean isNotification(){
		return wall_feed_type != null && wall_feed_type.contains(WallFeedType.NOTIFICATION);
	}

	/**
	 * Requires an exact, case-sensitive match with update, so updates or null give false.
	 */
	public boolean isUpdate(){
		return wall_feed_type != null && wall_feed_type.equals(WallFeedType.UPDATE);
	}

}
