/*
 * Sugar ORM record for one input-form question, owned by a wrapper row through inputFormWrapperId.
 * The free-form answer JSON is not a column, so save flattens it into answerValue text and restore
 * parses it back. Choices live in NativeContentChoiceItem rows that save replaces and restore
 * reloads.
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
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentInputFormDTO extends SugarRecord {
    @JsonIgnore
    public Long id;
    @JsonIgnore
    public long inputFormWrapperId;
    @JsonIgnore
    public String answerValue;

    public String _id;
    public String question;
    public String type;
    public boolean published;
    @JsonProperty("shows_chart")
    public boolean isShowsChart;
    @JsonProperty("show_previous_answer")
    public boolean isShowPreviousAnswer;
    @Ignore
    public JsonNode answer;
    @Ignore
    public List<NativeContentChoiceItem> choices;

    public void restore() {
        // Choice rows are looked up by this record's id, so restore needs a record that was
        // already loaded from the database.
        choices = NativeContentChoiceItem.find(NativeContentChoiceItem.class, "input_form_id = ?", String.valueOf(this.getId()));
        for (NativeContentChoiceItem choiceItem : choices) {
            choiceItem.restore();
        }

        // An empty or null answerValue leaves answer untouched.
        if (!TextUtils.isEmpty(answerValue)) {
            answer = JsonMapper.object(answerValue, new TypeReference<JsonNode>() {
            });
        }
    }

    public long save(long inputFormWrapperId) {
        this.inputFormWrapperId = inputFormWrapperId;

        // With answer null, answerValue keeps whatever it held, so an older stored answer is
        // written back unchanged.
        if (answer != null) {
            answerValue = JsonMapper.string(answer);
        }

        long id = super.save();
        // Old choice rows are removed before the current ones are written, so saving twice does
        // not duplicate choices.
        NativeContentChoiceItem.deleteAll(NativeContentChoiceItem.class, "input_form_id = ?", String.valueOf(id));

        if (this.choices != null) {
            for (NativeContentChoiceItem choiceItem : choices) {
                choiceItem.saveForInputForm(id);
            }
        }

        return id;
    }
}
