/*
 * Sugar ORM record for one slide entry parsed from JSON, stored under its owning native content
 * through nativeContentId.
 */
package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.SugarRecord;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentSlideItem extends SugarRecord {
    @JsonIgnore
    public Long id;
    @JsonIgnore
    public long nativeContentId;

    public int time;
    public int mask;
    public int keyframe;
    public String action;
    public String type;
    public String title;
    public String slidetype;
    /**
     * The JSON key "class" can't be a Java field name, so it is mapped to className.
     */
    @JsonProperty("class")
    public String className;
    public String content;
    public String offset;
    public String colorscheme;
    public String transparency;
    public String overlay;
    @JsonProperty("has_math")
    public boolean hasMath;

    /**
     * Fills in the owner id before saving so the row is linked, then returns Sugar's row id.
     */
    public long save(long nativeContentId) {
        this.nativeContentId = nativeContentId;
        return super.save();
    }
}
