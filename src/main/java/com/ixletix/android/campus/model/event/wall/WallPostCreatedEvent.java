/*
 * Records the user id, text, attachment id and attachment type of a post alongside a
 * NewPostResultDTO. equalsTo then checks a WallPostDTO against those four recorded values.
 */
package com.ixletix.android.campus.model.event.wall;

import android.text.TextUtils;

import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;

public class WallPostCreatedEvent {

  public int postUserId;
  public String postText;
  public String postAttachmentEntryId;
  public String postAttachmentType;
  public NewPostResultDTO postResult;

  public WallPostCreatedEvent() {
  }

  /**
   * Copies four fields out of pendingPost, which must be non-null because it is dereferenced
   * directly.
   */
  public WallPostCreatedEvent(WallPostDTO pendingPost, NewPostResultDTO postResult) {
    postUserId = pendingPost.create_user_id;
    postText = pendingPost.post_text;
    postAttachmentEntryId = pendingPost.attachment_entry_id;
    postAttachmentType = pendingPost.post_content_type;
    this.postResult = postResult;
  }

  public WallPostCreatedEvent(int postUserId, String postText, String postAttachmentEntryId, String postAttachmentType, NewPostResultDTO postResult) {
    this.postUserId = postUserId;
    this.postText = postText;
    this.postAttachmentEntryId = postAttachmentEntryId;
    this.postAttachmentType = postAttachmentType;
    this.postResult = postResult;
  }

  /**
   * Returns false for null, for any post whose wall_feed_item_id is not -1, or on a user id
   * mismatch. Each string field then matches when both sides are null or empty, or when the post's
   * value equals ours ignoring case. For example, post text "Hi" matches postText "hi", and ""
   * matches null, but "Hi" fails against a null postText.
   */
  public boolean equalsTo(WallPostDTO post) {
    if (post == null) return false;
    if (post.wall_feed_item_id != -1) return false;
    if (postUserId != post.create_user_id) return false;
    if (!(TextUtils.isEmpty(post.post_text) && TextUtils.isEmpty(postText) || post.post_text != null && post.post_text.equalsIgnoreCase(postText))) return false;
    if (!(TextUtils.isEmpty(post.attachment_entry_id) && TextUtils.isEmpty(postAttachmentEntryId) || post.attachment_entry_id != null && post.attachment_entry_id.equalsIgnoreCase(postAttachmentEntryId))) return false;
    if (!(TextUtils.isEmpty(post.post_content_type) && TextUtils.isEmpty(postAttachmentType) || post.post_content_type != null && post.post_content_type.equalsIgnoreCase(postAttachmentType))) return false;
    return true;
  }
}
