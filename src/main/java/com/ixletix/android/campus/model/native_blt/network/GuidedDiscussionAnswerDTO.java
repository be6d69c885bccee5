/*
 * One card's saved answers read from JSON, along with the attempt count, "card_id", and the
 * completed and viewed flags. copyToNativeContent writes them into a NativeContentAnswerItem,
 * converting each NativeBltAnswerItem into a new AnswerItem.
 */
package com.ixletix.android.campus.model.native_blt.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.native_blt.NativeBltAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GuidedDiscussionAnswerDTO {
    @JsonProperty("id")
    public String _id;

    public List<NativeBltAnswerItem> answers;
    public int attempts;

    @JsonProperty("card_id")
    public int cardId;

    public boolean completed = false;

    public boolean viewed = false;

    public void copyToNativeContent(NativeContentAnswerItem answerItem) {
        // A null target is skipped and nothing is copied.
        if(answerItem == null) {
            return;
        }

        answerItem.set_id(_id);
        answerItem.setCompleted(completed);
        answerItem.setCardId(cardId);
        // Replaces any existing answer list with a fresh one, so copying twice does not add
        // duplicate entries.
        answerItem.setAnswers(new ArrayList<NativeContentAnswerItem.AnswerItem>());
        // answers must be non-null, because the loop reads it directly. Each new AnswerItem is
        // appended first and then filled, and source order is kept.
        for(NativeBltAnswerItem answer : answers) {
            NativeContentAnswerItem.AnswerItem answerItem2 = new NativeContentAnswerItem.AnswerItem();
            answerItem.getAnswers().add(answerItem2);
            answer.copyToNativeContent(answerItem2);
        }
        answerItem.setAttempts(attempts);
        answerItem.setViewed(viewed);
    }
}
