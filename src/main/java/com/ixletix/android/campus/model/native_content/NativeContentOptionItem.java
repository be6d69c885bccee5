/*
 * Sugar ORM record for one answer option parsed from JSON, with unknown keys skipped. It links to
 * its owning native content row through nativeContentId.
 */
package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.SugarRecord;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentOptionItem extends SugarRecord {
    @JsonIgnore
    public Long id;
    @JsonIgnore
    public long nativeContentId;

    public int _id;
    public String label;
    public String option;
    @JsonProperty("correct_answer")
    public String correctAnswer;

    /**
     * Sets the owner id before the insert or update so the stored row carries it, then returns
     * Sugar's row id.
     */
    public long save(long nativeContentId) {
        this.nativeContentId = nativeContentId;
        return super.save();
    }
}
