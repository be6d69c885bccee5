/*
 * Bundles a WallCommentDTO with three int ids, a wall type string and a boolean recommend flag,
 * all in public, mutable fields.
 */
package com.ixletix.android.campus.model.event.wall;

import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;

public class WallCommentRecommendUnrecommendEvent {
    public int wallPostId;
    public int wallFeedItemId;
    public int wallContextId;
    public WallCommentDTO wallComment;
    public String wallType;
    public boolean recommend;

    /**
     * Parameters run post id, feed item id, context id, type, comment, flag; because three ints
     * sit next to each other, a swapped argument still compiles.
     */
    public WallCommentRecommendUnrecommendEvent(int _wallPostId, int _wallFeedItemId, int _wallContextId, String _wallType, WallCommentDTO _wallComment, boolean _recommend) {
        this.wallFeedItemId = _wallFeedItemId;
        this.wallType = _wallType;
        this.wallComment = _wallComment;
        this.wallPostId = _wallPostId;
        this.wallContextId = _wallContextId;
        this.recommend = _recommend;
    }
}
