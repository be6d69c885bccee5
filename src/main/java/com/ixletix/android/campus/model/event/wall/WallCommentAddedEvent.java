/*
 * Bundles a WallCommentDTO with an int feed item id and a wall type string, all public and
 * mutable.
 */
package com.ixletix.android.campus.model.event.wall;

import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;

public class WallCommentAddedEvent {
    public int wallFeedItemId;
    public WallCommentDTO wallComment;
    public String wallType;

    /**
     * Parameter order is id, type, comment, which differs from the order the fields are declared
     * in.
     */
    public WallCommentAddedEvent(int _wallFeedItemId, String _wallType, WallCommentDTO _wallComment) {
        this.wallFeedItemId = _wallFeedItemId;
        this.wallType = _wallType;
        this.wallComment = _wallComment;
    }
}
