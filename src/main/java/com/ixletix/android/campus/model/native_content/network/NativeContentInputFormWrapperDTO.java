/*
 * Sugar ORM record that groups a named set of input-form questions under an offline module through
 * offlineModuleId. save stores this row, serializes the context JSON into contextValue, and
 * replaces its question rows, each of which in turn saves its own choices. restore walks the same
 * tree back, loading questions by this row's id and restoring each one.
 */
package com.ixletix.android.campus.model.native_content.network;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentInputFormWrapperDTO extends SugarRecord {
    @JsonIgnore
    public Long id;
    @JsonIgnore
    public long offlineModuleId;
    @JsonIgnore
    public String contextValue;

    public String _id;
    public String name;
    @JsonProperty("answered")
    public boolean isAnswered;
    @JsonProperty("answers_are_editable")
    public boolean isEditable;
    @Ignore
    public JsonNode context;
    @Ignore
    public List<NativeContentInputFormDTO> questions;

    public void restore() {
        // Restore question items
        questions = NativeContentInputFormDTO.find(NativeContentInputFormDTO.class, "input_form_wrapper_id = ?", String.valueOf(this.getId()));
        // Each question restores its own choices and answer, so one call rebuilds the full tree.
        for (NativeContentInputFormDTO questionItem : questions) {
            questionItem.restore();
        }

        if (!TextUtils.isEmpty(contextValue)) {
            context = JsonMapper.object(contextValue, new TypeReference<JsonNode>() {
            });
        }
    }

    public long save(long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;

        // A null context keeps the previous contextValue text rather than clearing it.
        if (context != null) {
            contextValue = JsonMapper.string(context);
        }

        long id = super.save();
        // Existing question rows for this wrapper are dropped first so the stored questions match
        // the current list; a null list leaves none.
        NativeContentInputFormDTO.deleteAll(NativeContentInputFormDTO.class, "input_form_wrapper_id = ?", String.valueOf(id));

        if (questions != null) {
            for (NativeContentInputFormDTO questionItem : questions) {
                questionItem.save(id);
            }
        }

        return id;
    }
}
