package com.ixletix.android.campus.model.native_blt.comments;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class BaseCommentItem {

    /**
     * The variable that denotes if the comment is an answer or a reply to another comment.
     */
    @JsonIgnore
    public int commentType = ANSWER_TYPE;


    /**
     * ANSWER_TYPE is the default. CommentItem switches to COMMENT_TYPE in its constructor.
     */
    public static final int ANSWER_TYPE = 0;
    public static final int COMMENT_TYPE = 1;

}
