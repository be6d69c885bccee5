/*
 * Holds one server submission for an element and copies it onto a native answer item with a single
 * AnswerItem. copyToNativeContent turns the int flags into booleans and builds the answer value
 * either from the per-option submission entries or from the raw text value.
 */
package com.ixletix.android.campus.model.carnegie_hall.network;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.ArrayList;
import java.util.List;

public class CarnegieHallSubmissionDTO {
    public int id;
    public String uuid;

    @JsonProperty("element_id")
    public int elementId;

    @JsonProperty("user_uuid")
    public String userUuid;

    public String value;

    public int viewed;
    public int completed;
    public int correct;

    @JsonProperty("answer_submissions")
    public List<CarnegieHallAnswerItem> answerSubmissions;

    public int attempts;

    @JsonProperty("created_at")
    public String createdAt;

    /**
     * Replaces any answers already on the item with a new list of exactly one entry.
     */
    public void copyToNativeContent(NativeContentAnswerItem item) {
        item.set_id(id + "");
        item.setCompleted(completed == 1);
        item.setCardId(elementId);
        item.setAnswers(new ArrayList<NativeContentAnswerItem.AnswerItem>());
        NativeContentAnswerItem.AnswerItem answer = new NativeContentAnswerItem.AnswerItem();
        item.getAnswers().add(answer);
        // Starts true only when there are submission entries; otherwise the correct flag decides.
        boolean isAnswerCorrect = answerSubmissions != null && !answerSubmissions.isEmpty();
        // When answerSubmissions is null the answer value is never set, and only the correct flag
        // can mark the item correct.
        if (answerSubmissions != null) {
            // Uses the entry list when it has entries or when the text value is empty, in which
            // case an empty list is stored; otherwise the raw text value is stored.
            if (!answerSubmissions.isEmpty() || TextUtils.isEmpty(value)) {
                List<String> submissions = new ArrayList<>();
                for (CarnegieHallAnswerItem submission : answerSubmissions) {
                    // Each entry contributes its text, or its option id as a string when the text
                    // is empty; any entry whose correct flag is not 1 clears isAnswerCorrect.
                    if (!TextUtils.isEmpty(submission.getValue())) {
                        submissions.add(submission.getValue());
                    } else {
                        submissions.add(submission.getAnswerOptionId() + "");
                    }
                    if (submission.getCorrect() != 1) {
                        isAnswerCorrect = false;
                    }
                }
                answer.setValue(JsonMapper.getNodeFromObject(submissions));
            } else {
                answer.setValue(JsonMapper.getNodeFromObject(value));
            }
        }
        answer.set_id(id + "");
        answer.setTimestamp(createdAt);
        item.setAttempts(attempts);
        item.setViewed(viewed == 1);
        item.setCorrect(correct == 1 || isAnswerCorrect);
    }
}
