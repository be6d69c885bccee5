/*
 * A user's like on a wall item, bound from the JSON keys fullname and userid. It is also
 * Serializable and parcelable through its Parcelable wrapper.
 */
package com.ixletix.android.campus.network.dto.wall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class WallLikeDTO implements Serializable {

	@JsonProperty("fullname")
	public String fullName;
	public String picture_thumbnail_url;
	
	@JsonProperty("userid")
	public int userId;
	
	public String picture;
	
	public WallLikeDTO() {}
	
	/**
	 * Leaves picture_thumbnail_url null.
	 */
	public WallLikeDTO(int userId, String fullName, String picture) {
		super();
		this.userId = userId;
		this.fullName = fullName;
		this.picture = picture;
	}

}
