/*
 * Holds a file attached to a Carnegie Hall element: its name, its uri, and file_uuid, which is
 * mapped to fileUuid. Unknown keys are ignored.
 */
package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;

/**
 * A file attached to a Carnegie Hall element.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallAttachmentItem {
    private String name;
    private String uri;
    @JsonProperty("file_uuid")
    private String fileUuid;
}
