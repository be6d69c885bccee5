/*
 * Answer set for a discussion read from JSON: a submitted flag and per-card answers.
 * copyToNativeContent turns the cards into a fresh NativeContentAnswerItem list on the wrapper.
 */
package com.ixletix.android.campus.model.native_blt.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GuidedDiscussionAnswerWrapperDTO {

    public boolean submitted;
    public List<GuidedDiscussionAnswerDTO> cards;

    public void copyToNativeContent(NativeContentAnswerWrapperItem answerWrapper) {
        answerWrapper.setSubmitted(submitted);
        answerWrapper.setCards(new ArrayList<NativeContentAnswerItem>());
        // cards must be non-null. Each new item is added to the wrapper in source order before
        // GuidedDiscussionAnswerDTO fills it.
        for(GuidedDiscussionAnswerDTO answer : cards) {
            NativeContentAnswerItem answerItem = new NativeContentAnswerItem();
            answerWrapper.getCards().add(answerItem);
            answer.copyToNativeContent(answerItem);
        }
    }
}
