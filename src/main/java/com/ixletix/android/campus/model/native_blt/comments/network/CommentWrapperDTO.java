/*
 * Top-level JSON holding comment groups and per-user results as two lists; other keys are ignored.
 */
package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentWrapperDTO {

    public List<CommentDTO> comments;
    public List<CommentResultDTO> results;

}
