/*
 * Stores one card's answer state in the local database through Sugar ORM, with its individual
 * answer values kept as nested AnswerItem rows. Each AnswerItem holds its JSON value in two forms:
 * the JsonNode used in memory, which is marked @Ignore and not stored, and the string column
 * answerValue. save writes this row first and then replaces its AnswerItem rows under the new id.
 * restore reverses this, loading those rows and parsing their strings back into JsonNode, and
 * copyToNativeBlt turns the whole state into the network DTO types.
 */
package com.ixletix.android.campus.model.native_content;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.ixletix.android.campus.model.native_blt.NativeBltAnswerItem;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerDTO;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.ArrayList;
import java.util.List;

public class NativeContentAnswerItem extends SugarRecord {

    /**
     * Key of the owning NativeContentAnswerWrapperItem row, set by save(long) and left out of
     * JSON.
     */
    @JsonIgnore
    public long answerWrapperId;
    private String _id;
    private boolean completed = false;
    private int cardId;
    @Ignore
    private List<AnswerItem> answers;
    private int attempts;
    private boolean viewed = false;
    private boolean isCorrect;

    /**
     * One answer value, stored in its own table and linked to its parent through answerId (column
     * answer_id).
     */
    public static class AnswerItem extends SugarRecord {

        private String _id;
        private String timestamp;
        @JsonIgnore
        public String answerValue;
        @Ignore
        private JsonNode value;
        @JsonIgnore
        public long answerId;

        public void setAnswerId(long answerId) {
            this.answerId = answerId;
        }

        public void setAnswerValue(String answerValue) {
            this.answerValue = answerValue;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setValue(JsonNode value) {
            this.value = value;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String get_id() {
            return _id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public JsonNode getValue() {
            return value;
        }

        public long getAnswerId() {
            return answerId;
        }

        public String getAnswerValue() {
            return answerValue;
        }

        /**
         * Copies the three JSON-visible fields, so the DTO holds the same JsonNode instance rather
         * than a copy.
         */
        public void copyToNativeBlt(NativeBltAnswerItem answerItem) {
            answerItem._id = _id;
            answerItem.timestamp = timestamp;
            answerItem.value = value;
        }

        /**
         * Rebuilds value from the stored string after a load; a null or empty answerValue leaves
         * value unchanged.
         */
        public void restore() {
            if (!TextUtils.isEmpty(answerValue)) {
                value = JsonMapper.object(answerValue, new TypeReference<JsonNode>() {
                });
            }
        }

        /**
         * Sets the parent key and serialises value before the row is written. If value is null the
         * old answerValue stays, so clearing value alone does not clear the stored text.
         */
        public long save(long answerId) {
            this.answerId = answerId;
            if (value != null) {
                answerValue = JsonMapper.string(value);
            }
            return super.save();
        }
    }

    public void setAnswerWrapperId(long answerWrapperId) {
        this.answerWrapperId = answerWrapperId;
    }

    public void setAnswers(List<AnswerItem> answers) {
        this.answers = answers;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_id() {
        return _id;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getCardId() {
        return cardId;
    }

    public List<AnswerItem> getAnswers() {
        return answers;
    }

    public int getAttempts() {
        return attempts;
    }

    public boolean isViewed() {
        return viewed;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public long getAnswerWrapperId() {
        return answerWrapperId;
    }

    /**
     * Counts the attempt in memory only; the new count is stored on the next save.
     */
    public void addAttempt() {
        attempts++;
    }

    /**
     * The DTO always gets a fresh answers list, which stays empty when answers is null; each
     * AnswerItem becomes a new NativeBltAnswerItem in the same order.
     */
    public void copyToNativeBlt(GuidedDiscussionAnswerDTO answerDTO) {
        answerDTO._id = _id;
        answerDTO.completed = completed;
        answerDTO.answers = new ArrayList<>();
        if (answers != null) {
            for (AnswerItem answerItem : answers) {
                NativeBltAnswerItem nativeBltAnswerItem = new NativeBltAnswerItem();
                answerDTO.answers.add(nativeBltAnswerItem);
                answerItem.copyToNativeBlt(nativeBltAnswerItem);
            }
        }
        answerDTO.attempts = attempts;
        answerDTO.viewed = viewed;
        answerDTO.cardId = cardId;
    }

    /**
     * Matches answer_id against this record's id, so the record must already have an id from a
     * save or load; answers is replaced, not merged.
     */
    public void restore() {
        answers = AnswerItem.find(AnswerItem.class, "answer_id = ?", String.valueOf(getId()));
        for (AnswerItem answerItem : answers) {
            answerItem.restore();
        }
    }

    /**
     * The row is saved first because its id is the key the answers are stored under. Deleting
     * every AnswerItem row with that key before writing the current list makes repeated saves
     * replace the answers instead of duplicating them: saving as id 5 clears answer_id 5 and then
     * writes each answer with answerId 5.
     */
    public long save(long answerWrapperId) {
        this.answerWrapperId = answerWrapperId;
        long answerId = super.save();
        AnswerItem.deleteAll(AnswerItem.class, "answer_id = ?", String.valueOf(answerId));
        if (answers != null) {
            for (AnswerItem answerItem : answers) {
                answerItem.save(answerId);
            }
        }
        return answerId;
    }
}
