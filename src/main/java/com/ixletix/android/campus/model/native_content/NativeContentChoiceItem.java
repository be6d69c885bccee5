/*
 * Stores one selectable choice. Its JSON value is kept as text in choiceValue because value itself
 * is not a column. The choice can belong to native content or to an input form, depending on which
 * save method is called.
 */
package com.ixletix.android.campus.model.native_content;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.ixletix.android.campus.network.json.JsonMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentChoiceItem extends SugarRecord {

    @JsonIgnore
    public Long id;
    @JsonIgnore
    public String choiceValue;
    @JsonIgnore
    public long inputFormId;
    @JsonIgnore
    public long nativeContentId;

    public String label;
    @Ignore
    public JsonNode value;
    public boolean correct;

    /**
     * Parses choiceValue back into value after a load; empty text leaves value as it was.
     */
    public void restore() {
        if (!TextUtils.isEmpty(choiceValue)) {
            value = JsonMapper.object(choiceValue, new TypeReference<JsonNode>() {
            });
        }
    }

    /**
     * Each save variant sets only its own parent key and serialises a non-null value before
     * writing the row.
     */
    public long saveForNativeContent(long nativeContentId) {
        this.nativeContentId = nativeContentId;
        if (value != null) {
            choiceValue = JsonMapper.string(value);
        }
        return super.save();
    }

    public long saveForInputForm(long inputId) {
        this.inputFormId = inputId;
        if (value != null) {
            choiceValue = JsonMapper.string(value);
        }
        return super.save();
    }
}
