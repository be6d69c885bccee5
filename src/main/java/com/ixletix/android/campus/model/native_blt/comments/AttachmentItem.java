/*
 * Comment attachment read from JSON: the data string and its "content_type". Any other keys are
 * ignored.
 */
package com.ixletix.android.campus.model.native_blt.comments;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttachmentItem {

    public String data;

    @JsonProperty("content_type")
    public String contentType;
}
