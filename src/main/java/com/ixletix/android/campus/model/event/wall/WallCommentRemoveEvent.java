/*
 * Bundles a WallCommentDTO with its int feed item id and a wall type string, all in public,
 * mutable fields.
 */
package com.ixletix.android.campus.model.event.wall;

import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;

public class WallCommentRemoveEvent {
    public int wallFeedItemId;
    public String wallType;
    public WallCommentDTO wallComment;

    /**
     * Argument order is id, type, comment.
     */
    public WallCommentRemoveEvent(int _wallFeedItemId, String _wallType, WallCommentDTO wallComment) {
        this.wallFeedItemId = _wallFeedItemId;
        this.wallType = _wallType;
        this.wallComment = wallComment;
    }
}
