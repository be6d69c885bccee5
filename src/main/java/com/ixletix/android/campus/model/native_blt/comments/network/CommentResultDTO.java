/*
 * One participant's result read from JSON. It holds the ids of the guided discussion, section,
 * module and course, the user id with a nested UserItem, a submitted flag, and the answer cards as
 * GuidedDiscussionAnswerDTO items. Unknown keys are ignored.
 */
package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.native_blt.comments.UserItem;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerDTO;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentResultDTO {

    @JsonProperty("guided_discussion_id")
    public String guidedDiscussionId;

    @JsonProperty("section_id")
    public String sectionId;

    @JsonProperty("module_id")
    public String moduleId;

    public List<GuidedDiscussionAnswerDTO> cards;
    public boolean submitted;

    public UserItem user;

    @JsonProperty("user_id")
    public String userId;

    @JsonProperty("course_id")
    public String courseId;

}
