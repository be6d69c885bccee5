package com.ixletix.android.campus.network.dto.wall;

import com.ixletix.android.campus.model.MediaFile;

/**
 * Mutable holder for a wall post waiting to be sent: target wall id and type, text and author id.
 * The attachment is kept both as a MediaFile and as two separate id strings. It has no JSON
 * annotations and only stores what its setters receive.
 */
public class WallPendingPostDTO {
	private int wallId;
	private String postText;
	private String wallType;
	private String attachmentEntryId;
	private MediaFile attachment;
	private int userId;

	public int getWallId() {
		return wallId;
	}

	public void setWallId(int wallId) {
		this.wallId = wallId;
	}

	public String getPostText() {
		return postText;
	}

	public void setPostText(String postText) {
		this.postText = postText;
	}

	public String getWallType() {
		return wallType;
	}

	public void setWallType(String wallType) {
		this.wallType = wallType;
	}

	public String getAttachmentEntryId() {
		return attachmentEntryId;
	}

	public void setAttachmentEntryId(String attachmentEntryId) {
		this.attachmentEntryId = attachmentEntryId;
	}

	public MediaFile getAttachment() {
		return attachment;
	}

	public void setAttachment(MediaFile attachment) {
		this.attachment = attachment;
	}

	/**
	 * Declared apart from attachmentEntryId. The two ids are independent, and neither setter
	 * touches the other.
	 */
	private String attachmentId;

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
