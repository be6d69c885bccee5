/*
 * Answer entry read from JSON, where "id" maps to _id and unknown keys are ignored.
 * copyToNativeContent copies the id, timestamp and value one field at a time into a
 * NativeContentAnswerItem.AnswerItem.
 */
package com.ixletix.android.campus.model.native_blt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeBltAnswerItem {
    @JsonProperty("id")
    public String _id;

    public String timestamp;

    /**
     * Held as an untyped JsonNode, so any JSON shape is accepted and handed on as it is.
     */
    public JsonNode value;

    public void copyToNativeContent(NativeContentAnswerItem.AnswerItem destAnswer) {
        destAnswer.set_id(_id);
        destAnswer.setTimestamp(timestamp);
        destAnswer.setValue(value);
    }

}
