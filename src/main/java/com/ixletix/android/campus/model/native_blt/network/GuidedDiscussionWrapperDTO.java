/*
 * Top-level JSON of a discussion: its id and the card definitions as GuidedDiscussionDTO items.
 */
package com.ixletix.android.campus.model.native_blt.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GuidedDiscussionWrapperDTO {

    public String id;
    public List<GuidedDiscussionDTO> cards;

}
