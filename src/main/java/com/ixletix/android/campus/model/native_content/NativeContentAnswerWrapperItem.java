/*
 * Groups the per-card answer records of one offline module and stores them as a parent row with
 * child NativeContentAnswerItem rows. save writes this row and then replaces its children under
 * the new id. restore loads the children and restores each one, which in turn reloads their
 * AnswerItem rows. copyToNativeBlt turns the tree into GuidedDiscussion DTOs.
 */
package com.ixletix.android.campus.model.native_content;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;

import java.util.ArrayList;
import java.util.List;

public class NativeContentAnswerWrapperItem extends SugarRecord {

    private boolean submitted;
    @Ignore
    private List<NativeContentAnswerItem> cards;
    private long offlineModuleId;
    private boolean isNeedSyncForNativeContent;
    private boolean isSaved;

    public void setCards(List<NativeContentAnswerItem> cards) {
        this.cards = cards;
    }

    public void setNeedSyncForNativeContent(boolean needSyncForNativeContent) {
        isNeedSyncForNativeContent = needSyncForNativeContent;
    }

    public void setOfflineModuleId(long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public List<NativeContentAnswerItem> getCards() {
        return cards;
    }

    public long getOfflineModuleId() {
        return offlineModuleId;
    }

    public boolean isNeedSyncForNativeContent() {
        return isNeedSyncForNativeContent;
    }

    public boolean isSaved() {
        return isSaved;
    }

    /**
     * Needs cards to be set first, by setCards or restore, because the list is iterated with no
     * null check; each card becomes a new DTO in the same order.
     */
    public void copyToNativeBlt(GuidedDiscussionAnswerWrapperDTO answerWrapperDTO) {
        answerWrapperDTO.submitted = submitted;
        answerWrapperDTO.cards = new ArrayList<>();
        for (NativeContentAnswerItem answerItem : cards) {
            GuidedDiscussionAnswerDTO answerDTO = new GuidedDiscussionAnswerDTO();
            answerWrapperDTO.cards.add(answerDTO);
            answerItem.copyToNativeBlt(answerDTO);
        }
    }

    /**
     * Replaces cards with the rows whose answer_wrapper_id matches this record's id, then has each
     * card reload its own answers.
     */
    public void restore() {
        cards = NativeContentAnswerItem.find(NativeContentAnswerItem.class, "answer_wrapper_id = ?", String.valueOf(getId()));
        for (NativeContentAnswerItem answerItem : cards) {
            answerItem.restore();
        }
    }

    /**
     * Saving the wrapper first yields the id used as answer_wrapper_id. Clearing the old card rows
     * before writing the current ones keeps repeated saves from duplicating cards, and a null list
     * leaves this wrapper with no cards.
     */
    public long save(long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;
        long answerWrapperId = super.save();
        NativeContentAnswerItem.deleteAll(NativeContentAnswerItem.class, "answer_wrapper_id = ?", String.valueOf(answerWrapperId));
        if (cards != null) {
            for (NativeContentAnswerItem answerItem : cards) {
                answerItem.save(answerWrapperId);
            }
        }
        return answerWrapperId;
    }
}
