/*
 * Holds, in one shared instance, the native content on screen (its content item, its ordered data
 * cards and the user's answers) plus the comments loaded for it, and reconciles those answers with
 * an offline copy. Content comes either from guided discussion DTOs (BLT type) or from Carnegie
 * Hall DTOs, and each is copied into NativeContentDataItem entries; answers are copied into a
 * NativeContentAnswerWrapperItem in the same way. Comments are indexed by parent id and built per
 * card on demand, then cached until the comment wrapper is replaced. synchronize() starts a chain
 * of asynchronous network callbacks. For BLT content it merges web and offline answers, posts them
 * when they differ, then walks the input forms one at a time through mInputFormIndex; for Carnegie
 * Hall it posts newer offline submissions and pulls the latest back. Every branch ends in
 * finishSynchronization, which notifies the listener, and clear() resets the shared state between
 * contents.
 */
package com.ixletix.android.campus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallCardAnswerItem;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallWrapperDTO;
import com.ixletix.android.campus.model.native_blt.comments.BaseCommentItem;
import com.ixletix.android.campus.model.native_blt.comments.CommentItem;
import com.ixletix.android.campus.model.native_blt.comments.UserItem;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResultDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.NativeContentMatchingKeyItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormDTO;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.offlinemode.OfflineMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class-helper what contains data about Guided Discussion
 */
public class NativeContentHelper {
    private static final String TAG = "NativeContentHelper";

    /**
     * Created on the first getInstance call and then reused, so every caller shares the fields
     * below until clear() resets them.
     */
    private static NativeContentHelper mInstance;

    /**
     * Position of the next input form to fetch or post. It is reset to 0 before each walk and
     * advanced before each request, so every callback resumes from the next form.
     */
    private int mInputFormIndex = 0;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static NativeContentHelper getInstance() {
        if (mInstance == null) {
            mInstance = new NativeContentHelper();
        }
        return mInstance;
    }


    /**
     * Cards of the current content, in display order. A card's index here is the card id used by
     * getCommentsForCard, and Carnegie Hall sync matches it by position against the answer lists.
     */
    private List<NativeContentDataItem> mDataItems;
    private NativeContentItem mContentItem;
    /**
     * Answers for the current content. During synchronization this is replaced by the offline
     * wrapper or by the freshly pulled submissions.
     */
    private NativeContentAnswerWrapperItem mAnswerWrapperItem;
    private OnSynchronizationListener mOnSynchronizationListener;

    public List<NativeContentDataItem> getNativeContentData() {
        return mDataItems;
    }

    public void setNativeContentItem(NativeContentItem item) {
        mContentItem = item;
    }

    public NativeContentItem getContentItem() {
        return mContentItem;
    }

    public void setNativeContentAnswerWrapper(NativeContentAnswerWrapperItem item) {
        mAnswerWrapperItem = item;
    }

    /**
     * Pads the answers through checkAnswersData before returning them. The result is therefore
     * never null, and once data items are set it holds at least one answer per card.
     */
    public NativeContentAnswerWrapperItem getNativeContentAnswerWrapper() {
        checkAnswersData();
        return mAnswerWrapperItem;
    }

    public void setNativeContentDataItems(List<NativeContentDataItem> dataItems) {
        mDataItems = dataItems;
    }

    /**
     * Replaces both the data list and the content item even when the DTO list is null, which
     * leaves an empty card list. The content item gets id 0 and keeps the given string as its
     * data.
     */
    public void setNativeBltContent(String id, List<GuidedDiscussionDTO> guidedDiscussionDTOs) {
        mDataItems = new ArrayList<>();
        mContentItem = new NativeContentItem(0, NativeContentItem.BLT_TYPE, id);

        if (guidedDiscussionDTOs == null) {
            return;
        }
        for (GuidedDiscussionDTO guidedDiscussionDTO : guidedDiscussionDTOs) {
            NativeContentDataItem contentDataItem = new NativeContentDataItem();
            guidedDiscussionDTO.copyToNativeContent(contentDataItem);
            mDataItems.add(contentDataItem);
        }
    }

    /**
     * Always replaces the wrapper. For null input the wrapper is left empty, and its cards list is
     * created later by checkAnswersData.
     */
    public void setNativeBltAnswerWrapper(GuidedDiscussionAnswerWrapperDTO answers) {
        mAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        if (answers == null) {
            return;
        }
        answers.copyToNativeContent(mAnswerWrapperItem);
    }


    /**
     * Same flow as setNativeBltContent, but the content item keeps the numeric id. The Context is
     * handed to each DTO's copy step.
     */
    public void setCarnegieHallContent(Context c, int id, String carnegieHallId, List<CarnegieHallDTO> carnegieHallDTOs) {
        mDataItems = new ArrayList<>();
        mContentItem = new NativeContentItem(id, NativeContentItem.CARNEGIE_HALL_TYPE, carnegieHallId);

        if (carnegieHallDTOs == null) {
            return;
        }
        for (CarnegieHallDTO carnegieHall : carnegieHallDTOs) {
            NativeContentDataItem contentDataItem = new NativeContentDataItem();
            carnegieHall.copyToNativeContent(c, contentDataItem);
            mDataItems.add(contentDataItem);
        }
    }

    /**
     * Creates one answer item per submission, in submission order, so answer i corresponds to
     * submission i. The item is added to the list before it is filled.
     */
    public void setCarnegieHallSubmissions(List<CarnegieHallSubmissionDTO> answers) {
        mAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        mAnswerWrapperItem.setCards(new ArrayList<NativeContentAnswerItem>());
        if (answers == null) {
            return;
        }
        for (CarnegieHallSubmissionDTO answerDTO : answers) {
            NativeContentAnswerItem answerItem = new NativeContentAnswerItem();
            mAnswerWrapperItem.getCards().add(answerItem);
            answerDTO.copyToNativeContent(answerItem);
        }
    }

    /**
     * Ensures a non-null wrapper and cards list, then appends blank answers until there are as
     * many answers as cards. For example, with 5 data items and 2 answers, 3 items are added with
     * card ids 0, 1 and 2. Existing answers are untouched and a longer list is not trimmed.
     */
    private void checkAnswersData() {
        if (mAnswerWrapperItem == null) {
            mAnswerWrapperItem = new NativeContentAnswerWrapperItem();
        }
        if (mAnswerWrapperItem.getCards() == null) {
            mAnswerWrapperItem.setCards(new ArrayList<NativeContentAnswerItem>());
        }

        if (mDataItems == null) {
            return;
        }

        List<NativeContentAnswerItem> answerItemList = mAnswerWrapperItem.getCards();
        if (answerItemList.size() < mDataItems.size()) {
            int needAdd = mDataItems.size() - answerItemList.size();
            for (int i = 0; i < needAdd; i++) {
                NativeContentAnswerItem answerItem = new NativeContentAnswerItem();
                answerItem.setCardId(i);
                answerItemList.add(answerItem);
            }
        }
    }

    /**
     * Returns an empty string when no content item is set, rather than null.
     */
    public String getNativeContentId() {
        if (mContentItem == null) {
            return "";
        }
        return mContentItem.getData();
    }

    public void setOnSynchronizationListener(OnSynchronizationListener onSynchronizationListener) {
        mOnSynchronizationListener = onSynchronizationListener;
    }

    /**
     * Invoked at the end of each synchronize run, whether it succeeded or failed.
     */
    public interface OnSynchronizationListener {
        void onFinished();
    }


    /**
     * Comments
     */
    private CommentWrapperDTO mCommentWrapper;
    /**
     * Comment DTOs keyed by parentId. A later DTO with the same parentId replaces an earlier one.
     * getComments looks entries up by the _id of an answer's first entry.
     */
    private Map<String, CommentDTO> mCommentMap;
    /**
     * Per-card cache filled by getCommentsForCard. It is dropped whenever the comment wrapper is
     * replaced or clear() runs.
     */
    private SparseArray<List<BaseCommentItem>> mCardComments;

    /**
     * Set as a side effect of getComments when it meets the current user's result; it stays null
     * until then.
     */
    private CommentResultDTO mCommentResultDTO;

    /**
     * Drops the per-card cache first, so lists are rebuilt against the new wrapper. A null wrapper
     * or a null comments list leaves an empty map, and an existing map is cleared and reused.
     */
    public void setCommentWrapper(CommentWrapperDTO commentWrapper) {
        mCommentWrapper = commentWrapper;

        mCardComments = null;
        if (mCommentWrapper == null || mCommentWrapper.comments == null) {
            mCommentMap = new HashMap<>();
            return;
        }

        if (mCommentMap == null) {
            mCommentMap = new HashMap<>();
        }

        mCommentMap.clear();
        for (CommentDTO commentDTO : mCommentWrapper.comments) {
            mCommentMap.put(commentDTO.parentId, commentDTO);
        }
    }

    /**
     * Depends only on the results list; the comments list may still be null.
     */
    public boolean hasComments() {
        return mCommentWrapper != null && mCommentWrapper.results != null;
    }

    public CommentResultDTO getCommentResult() {
        return mCommentResultDTO;
    }

    /**
     * Builds the list with the current user's entry first, followed by other users' submitted
     * entries. Others are left out only when the card's data item has comments switched off. When
     * mDataItems is null or the card id lies past its end, others are included. The built list is
     * cached and the same instance is returned on later calls. The early empty result for a
     * negative id or missing results is not cached.
     */
    public List<BaseCommentItem> getCommentsForCard(Context context, int cardId) {
        if (mCardComments == null) {
            mCardComments = new SparseArray<>();
        }

        if (mCardComments.get(cardId) != null) {
            return mCardComments.get(cardId);
        }

        List<BaseCommentItem> commentItemList = new ArrayList<>();
        if (cardId < 0 || mCommentWrapper == null || mCommentWrapper.results == null) {
            return commentItemList;
        }

        commentItemList.addAll(getComments(context, cardId, true));

        if (mDataItems == null || cardId >= mDataItems.size() || mDataItems.get(cardId).isComments()) {
            commentItemList.addAll(getComments(context, cardId, false));
        }

        mCardComments.put(cardId, commentItemList);
        return commentItemList;
    }

    /**
     * Resets every field, including the listener and the form index. The shared instance itself
     * stays.
     */
    public void clear() {
        mOnSynchronizationListener = null;
        mCommentWrapper = null;
        mCommentMap = null;
        mCardComments = null;
        mCommentResultDTO = null;
        mContentItem = null;
        mDataItems = null;
        mAnswerWrapperItem = null;
        mInputFormIndex = 0;
    }

    /**
     * Synchronizing
     */
    private class SyncHelper {
        /**
         * bestOldTime and bestNewTime hold the latest offline and web answer timestamps seen
         * during the merge, and checkInputFormData compares them to choose the form direction.
         * isNeedSynchronize marks that web and offline answers differ, so the merged offline
         * answers must be posted.
         */
        long bestOldTime = 0;
        long bestNewTime = 0;
        boolean isNeedSynchronize;
    }

    /**
     * Looks up the offline module and chooses a path. A missing module finishes as successful.
     * When web answers are loaded and the offline wrapper is not flagged for sync, web answers
     * overwrite the offline ones. Otherwise BLT content merges answers, fetching them from the web
     * first if none are loaded, and Carnegie Hall content posts submissions.
     */
    public void synchronize(final Context context, long offlineModuleId) {
        CampusLogger.log(TAG, "Prepare synchronization");
        final OfflineModule offline = OfflineMode.getInstance(context).getContentController().findById(offlineModuleId);
        if (offline == null) {
            CampusLogger.logE(TAG, "offline mode is null");
            finishSynchronization(true);
            return;
        }
        // Overwrite branch: the offline answers carry no pending changes, so the web state is
        // taken as it is. For BLT content, input forms are then only fetched and never posted.
        if (offline.getNativeContentAnswerWrapper() != null && mAnswerWrapperItem != null
                && !offline.getNativeContentAnswerWrapper().isNeedSyncForNativeContent()) {
            CampusLogger.log(TAG, "Setting web answers for offline");
            offline.setNativeAnswerWrapperItem(mAnswerWrapperItem);
            offline.save();
            if (offline.getNativeContentItem().getType() == NativeContentItem.BLT_TYPE) {
                if (offline.getInputFormList() != null && !offline.getInputFormList().isEmpty()) {
                    // The fetch walk reads forms starting at mInputFormIndex, so it must be reset
                    // first.
                    mInputFormIndex = 0;
                    getInputFormList(context, offline);
                } else {
                    finishSynchronization(true);
                }
            } else {
                finishSynchronization(true);
            }
            return;
        }
        if (offline.getNativeContentItem().getType() == NativeContentItem.BLT_TYPE) {
            if (mAnswerWrapperItem != null) {
                startBltSynchronization(context, offline);
            } else {
                // The request uses the id of the currently loaded content item together with the
                // offline module's course, group and module ids.
                String id = getNativeContentId();
                int courseId = offline.getCourseId();
                int groupId = offline.getCourseGroupId();
                int moduleId = offline.getModuleId();
                CampusLogger.log(TAG, "Getting answers from the web");
                CampusConfig.getInstance(context).getAnswersForGuidedDiscussion(id, courseId, groupId, moduleId,
                        new HandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO>() {
                            @Override
                            public void onSuccess(GuidedDiscussionAnswerWrapperDTO response) {
                                CampusLogger.log(TAG, "SUCCESS " + response.cards.size());
                                setNativeBltAnswerWrapper(response);
                                startBltSynchronization(context, offline);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                CampusLogger.logE(TAG, "FAIL");
                                // A failed fetch still runs the merge. mAnswerWrapperItem stays
                                // null, so synchronizeAnswers treats the offline answers as the
                                // ones to post.
                                startBltSynchronization(context, offline);
                            }
                        });
            }
        } else {
            if (mAnswerWrapperItem != null) {
                startCarnegieHallSynchronization(context, offline);
            } else {
                // Carnegie Hall content without loaded web answers ends as a failure, so the sync
                // flag stays set.
                finishSynchronization(false);
            }
        }
    }

    /**
     * Selects modules whose stored answer wrapper is saved but not submitted, through a raw SQL
     * join on offline_module_id. Only the listed columns are selected.
     */
    public List<OfflineModule> getOfflineModulesForSynchronization() {
        String sql = "SELECT offline.id, offline.module_title, offline.module_id, offline.course_id, offline.course_group_id, offline.unit_id " +
                "FROM offline_module as offline " +
                "INNER JOIN Native_Content_Answer_Wrapper_Item AS answer ON offline.id = answer.offline_module_id " +
                "WHERE answer.is_Saved = 1 " +
                "AND answer.submitted = 0";
        return OfflineModule.findWithQuery(OfflineModule.class, sql);
    }

    /**
     * Builds the answer without additional attempts; only the sync path passes true.
     */
    public String getAnswerForCarnegieHall(NativeContentDataItem itemData, NativeContentAnswerItem item) {
        return getAnswerForCarnegieHall(itemData, item, false);
    }

    /**
     * Generate string-json for Carnegie Hall item
     */
    private String getAnswerForCarnegieHall(NativeContentDataItem itemData, NativeContentAnswerItem item, boolean isSyncForNativeContent) {
        // Builds the JSON for one card. Input, video response and file upload cards get a
        // hand-built string with the escaped answer text. The other listed types are serialized
        // from a CarnegieHallCardAnswerItem. If the answer cannot be read, the text types fall
        // back to an empty string.
        int type = itemData.getCardType();

        CarnegieHallCardAnswerItem carnegieHallCardAnswer = new CarnegieHallCardAnswerItem();
        carnegieHallCardAnswer.setElementId(itemData.getDataId());
        List<CarnegieHallCardAnswerItem.Answer> answers = new ArrayList<>();
        CarnegieHallCardAnswerItem.Answer answer = new CarnegieHallCardAnswerItem.Answer();
        switch (type) {
            case CampusConstants.NativeContent.INPUT_QUESTION_TYPE:
            case CampusConstants.NativeContent.VIDEO_RESPONSE_QUESTION_TYPE:
            case CampusConstants.NativeContent.FILE_UPLOAD_QUESTION_TYPE: {
                String value = "";
                try {
                    value = item.getAnswers().get(0).getValue().asText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Jackson's quoteAsString escapes quotes and backslashes. For example, with
                // element id 12 and the value He said "hi", the result is {"element_id":12,
                // "answer":"He said \"hi\""}.
                value = new String(JsonStringEncoder.getInstance().quoteAsString(value));
                // additional_attempts is sent only during synchronization and only when attempts
                // are above zero.
                if (isSyncForNativeContent && item.getAttempts() > 0) {
                    return "{\"element_id\":" + itemData.getDataId() + ", \"answer\":\"" + value + "\", \"additional_attempts\": " + item.getAttempts() + "}";
                } else {
                    return "{\"element_id\":" + itemData.getDataId() + ", \"answer\":\"" + value + "\"}";
                }
            }
            case CampusConstants.NativeContent.CHOICE_QUESTION_TYPE: {
                try {
                    JsonNode value = item.getAnswers().get(0).getValue();
                    List<String> list = JsonMapper.getStringListFromNode(value);
                    // The stored value can be a string array, whose first entry is parsed as an
                    // int, or a plain number. Both ["7"] and 7 give option id 7. A parse failure
                    // is caught and leaves the answers list empty.
                    answer.setAnswerOptionId(list != null && !list.isEmpty() ? Integer.valueOf(list.get(0)) : value.asInt());
                    answers.add(answer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case CampusConstants.NativeContent.SHORT_QUESTION_TYPE: {
                try {
                    // Entered values are paired by position with the card's short-answer options,
                    // and each option's dataId is parsed as the option id. An exception stops the
                    // loop, and entries added before it remain.
                    List<String> list = JsonMapper.getStringListFromNode(item.getAnswers().get(0).getValue());
                    List<NativeContentShortAnswerItem> options = itemData.getShortAnswers();
                    for (int i = 0; i < list.size(); i++) {
                        answer = new CarnegieHallCardAnswerItem.Answer();
                        answer.setValue(list.get(i));
                        answer.setAnswerOptionId(Integer.valueOf(options.get(i).dataId));
                        answers.add(answer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case CampusConstants.NativeContent.MATCHING_QUESTION_TYPE: {
                try {
                    // Each matching key's answer is paired with the option at the same index,
                    // using that option's _id.
                    List<NativeContentMatchingKeyItem> list = JsonMapper.getListFromNode(item.getAnswers().get(0).getValue(), NativeContentMatchingKeyItem.class);
                    List<NativeContentOptionItem> options = itemData.getOptions();
                    for (int i = 0; i < list.size(); i++) {
                        NativeContentMatchingKeyItem matchingKeyItem = list.get(i);
                        answer = new CarnegieHallCardAnswerItem.Answer();
                        answer.setValue(matchingKeyItem.answer);
                        answer.setAnswerOptionId(options.get(i)._id);
                        answers.add(answer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // Card types not listed in the switch reach here with an empty answers list.
        carnegieHallCardAnswer.setAnswers(answers);
        // Attempts follow the same rule as the hand-built strings: included only during sync and
        // only when above zero.
        if (isSyncForNativeContent && item.getAttempts() > 0) {
            carnegieHallCardAnswer.setAttempts(item.getAttempts());
        }
        return JsonMapper.string(carnegieHallCardAnswer);
    }


    /**
     * Private methods
     */


    private List<BaseCommentItem> getComments(Context context, int cardId, boolean isCurrentUser) {
        // With isCurrentUser true, only the current user's result is kept; with false, only other
        // users' submitted results are kept. Results missing a user or cards, or with too few
        // cards for cardId, are skipped. For each kept result it adds a UserItem with a copy of
        // the answer, takes recommendation data from the comment entry keyed by the first answer's
        // _id, and then appends that entry's non-deleted comments.
        List<BaseCommentItem> commentItemList = new ArrayList<>();
        // User ids are compared without regard to case, both here and in the filter below.
        String currentUserId = CampusConfig.getInstance(context).getUserIdString();
        for (CommentResultDTO result : mCommentWrapper.results) {
            if (result == null || result.user == null || result.cards == null || cardId >= result.cards.size()
                    || (!isCurrentUser && !result.submitted)
                    || (isCurrentUser && !result.userId.equalsIgnoreCase(currentUserId))
                    || (!isCurrentUser && result.userId.equalsIgnoreCase(currentUserId))) {
                continue;
            }

            // This can only match in the current-user pass, because the other pass filters the
            // current user out.
            if (result.userId.equalsIgnoreCase(currentUserId)) {
                mCommentResultDTO = result;
            }

            GuidedDiscussionAnswerDTO answer = result.cards.get(cardId);
            // A result with no answer for this card is skipped completely, so no user item is
            // added for it.
            if (answer == null || answer.answers == null || answer.answers.isEmpty()) {
                continue;
            }

            UserItem commentItem = new UserItem();
            commentItem.id = result.user.id;
            commentItem.name = result.user.name;
            commentItem.thumbnailUrl = result.user.thumbnailUrl;
            commentItem.answer = new NativeContentAnswerItem();
            answer.copyToNativeContent(commentItem.answer);
            commentItemList.add(commentItem);

            // Requires setCommentWrapper to have run so that mCommentMap exists. Without a
            // matching entry the user item keeps its default recommendation fields.
            CommentDTO commentDTO = mCommentMap.get(answer.answers.get(0)._id);
            if (commentDTO == null) {
                continue;
            }
            commentItem.numRecommendations = commentDTO.numRecommendations;
            commentItem.recommendations = commentDTO.recommendations;

            if (commentDTO.comments == null) {
                continue;
            }

            // The CommentItem objects from the DTO are modified in place: their type and parentId
            // are set before they are added after the user item.
            for (CommentItem item : commentDTO.comments) {
                if (!item.deleted) {
                    item.commentType = BaseCommentItem.COMMENT_TYPE;
                    item.parentId = commentDTO.parentId;
                    commentItemList.add(item);
                }
            }

            // Reached only when a comment entry with a comments list was found. Otherwise the loop
            // continues and may add further results for the same user.
            if (isCurrentUser) {
                break;
            }
        }
        return commentItemList;
    }

    /**
     * Reads the answers through getNativeContentAnswerWrapper, so they are padded to the card
     * count, and converts them to the DTO that the guided discussion post expects.
     */
    private GuidedDiscussionAnswerWrapperDTO getAnswerWrapper() {
        GuidedDiscussionAnswerWrapperDTO dto = new GuidedDiscussionAnswerWrapperDTO();
        getNativeContentAnswerWrapper().copyToNativeBlt(dto);
        return dto;
    }

    /**
     * Offline answers, offline data and web answers are matched by list index, and the web list is
     * padded to the card count. A card is posted when the offline answer is completed or viewed
     * and the web answer at that position is not completed. For example, offline [completed,
     * untouched, viewed] against web [completed, open, open] posts only index 2.
     */
    private void startCarnegieHallSynchronization(final Context context, final OfflineModule offline) {
        List<NativeContentAnswerItem> offlineAnswers = offline.getNativeContentAnswerWrapper().getCards();
        List<NativeContentDataItem> offlineData = offline.getNativeContentDataItems();
        List<NativeContentAnswerItem> webAnswers = getNativeContentAnswerWrapper().getCards();

        StringBuilder sb = new StringBuilder();
        sb.append("{ \"submissions\": [");
        boolean isAppend = false;
        // Each entry is followed by a comma, and the trailing one is removed once the loop ends.
        for (int i = 0; i < offlineAnswers.size(); i++) {
            NativeContentAnswerItem offlineItem = offlineAnswers.get(i);
            NativeContentAnswerItem webItem = webAnswers.get(i);
            if (!offlineItem.isCompleted() && !offlineItem.isViewed()) {
                continue;
            }

            if (webItem.isCompleted()) {
                continue;
            }

            sb.append(getAnswerForCarnegieHall(offlineData.get(i), offlineItem, true));
            sb.append(",");
            isAppend = true;
        }
        // With nothing appended, the body stays as an empty submissions array and is still posted.
        if (isAppend) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]}");

        CampusLogger.log(TAG, "all CarnegieHall answers: ");
        CampusLogger.log(TAG, "        " + sb.toString());

        // A successful post pulls the server's submissions back; an error ends the sync as a
        // failure.
        CampusConfig.getInstance(context).setCarnegieHallAnswers(mContentItem.getDataId(), offline.getModuleId(), sb.toString(),
                new HandledDataRequestCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        pullCarnegieHallAnswers(context, offline);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            error.printStackTrace();
                        }
                        finishSynchronization(false);
                    }
                });
    }

    /**
     * Fetches the submissions and keeps the newest one per element by createdAt; with equal times
     * the first one seen wins. For example, if element 5 has entries at 10:00 and 10:05, the 10:05
     * entry is kept. The results are ordered like the offline data items, with a blank submission
     * for elements that have none. They then become the current answers, are stored offline, and
     * the sync finishes as successful.
     */
    @SuppressLint("UseSparseArrays")
    private void pullCarnegieHallAnswers(final Context context, final OfflineModule offline) {
        CampusConfig.getInstance(context).getCarnegieHall(mContentItem.getData(), offline.getModuleId(),
                new HandledDataRequestCallback<CarnegieHallWrapperDTO>() {
                    @Override
                    public void onSuccess(CarnegieHallWrapperDTO response) {
                        Map<Object, CarnegieHallSubmissionDTO> hashMap = new HashMap<>();
                        for (CarnegieHallSubmissionDTO submissionDTO : response.submissions) {
                            CarnegieHallSubmissionDTO answer = hashMap.get(submissionDTO.elementId);
                            if (answer != null) {
                                long time = DateUtils.getNativeBltDateTime(submissionDTO.createdAt);
                                if (time > DateUtils.getNativeBltDateTime(answer.createdAt)) {
                                    hashMap.put(submissionDTO.elementId, submissionDTO);
                                }
                            } else {
                                hashMap.put(submissionDTO.elementId, submissionDTO);
                            }
                        }

                        // Following the offline data order keeps answer index equal to card index,
                        // which the next Carnegie Hall sync relies on.
                        List<NativeContentDataItem> dataItems = offline.getNativeContentDataItems();
                        List<CarnegieHallSubmissionDTO> submissionDTOs = new ArrayList<>();
                        for (NativeContentDataItem item : dataItems) {
                            CarnegieHallSubmissionDTO submissionDTO = hashMap.get(item.getDataId());
                            if (submissionDTO == null) {
                                submissionDTO = new CarnegieHallSubmissionDTO();
                                submissionDTO.elementId = item.getDataId();
                            }
                            submissionDTOs.add(submissionDTO);
                        }

                        setCarnegieHallSubmissions(submissionDTOs);
                        // Stores the rebuilt answers offline, so the success step in
                        // finishSynchronization clears the flag on the same wrapper.
                        offline.setNativeAnswerWrapperItem(mAnswerWrapperItem);
                        offline.save();
                        finishSynchronization(true);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            error.printStackTrace();
                        }
                        finishSynchronization(false);
                    }
                });
    }

    /**
     * Merges the answers first. Because synchronizeAnswers leaves mAnswerWrapperItem pointing at
     * the offline wrapper, getAnswerWrapper posts the merged offline data. If the post fails, the
     * input forms are skipped and the sync fails.
     */
    private void startBltSynchronization(final Context context, final OfflineModule offline) {
        final SyncHelper syncHelper = synchronizeAnswers(offline);
        CampusLogger.log(TAG, "Best new time is = " + syncHelper.bestNewTime + "; best old time is " + syncHelper.bestOldTime
                + "; is need sync = " + syncHelper.isNeedSynchronize);
        if (syncHelper.isNeedSynchronize) {
            CampusConfig.getInstance(context).postAnswersForGuidedDiscussion(offline.getNativeContentItem().getData(), offline.getCourseId(),
                    offline.getCourseGroupId(), offline.getModuleId(), getAnswerWrapper(), new HandledDataRequestCallback<Object>() {
                        @Override
                        public void onSuccess(Object response) {
                            checkInputFormData(syncHelper, context, offline);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            finishSynchronization(false);
                        }
                    });
        } else {
            checkInputFormData(syncHelper, context, offline);
        }
    }

    /**
     * Handles three cases. With no web cards, the offline answers become the current ones, a post
     * is needed when they have a cards list, and bestOldTime 1 makes the input forms post. When
     * the web is submitted and the offline copy is not, the web replaces the offline answers,
     * nothing is posted, and bestNewTime 1 makes the forms fetch. In the remaining case, cards are
     * merged by card id.
     */
    private SyncHelper synchronizeAnswers(final OfflineModule offline) {
        CampusLogger.log(TAG, "Synchronization started");
        NativeContentAnswerWrapperItem offlineAnswerWrapper = offline.getNativeContentAnswerWrapper();
        List<NativeContentAnswerItem> offlineItems = null;
        SyncHelper syncHelper = new SyncHelper();
        if (mAnswerWrapperItem == null || mAnswerWrapperItem.getCards() == null || mAnswerWrapperItem.getCards().isEmpty()) {
            CampusLogger.log(TAG, "Web answers equals null");
            mAnswerWrapperItem = offlineAnswerWrapper;
            syncHelper.isNeedSynchronize = offlineAnswerWrapper != null && offlineAnswerWrapper.getCards() != null;
            syncHelper.bestOldTime = 1;
            return syncHelper;
        }

        //Web answers is submitted - set this answers for offline
        if (offlineAnswerWrapper != null && mAnswerWrapperItem.isSubmitted() && !offlineAnswerWrapper.isSubmitted()) {
            CampusLogger.log(TAG, "Web answers was submitted");
            offline.setNativeAnswerWrapperItem(mAnswerWrapperItem);
            offline.save();
            syncHelper.isNeedSynchronize = false;
            syncHelper.bestNewTime = 1;
            return syncHelper;
        }

        if (offlineAnswerWrapper != null) {
            //Offline answers
            offlineItems = offlineAnswerWrapper.getCards();
        }
        List<NativeContentAnswerItem> webItems = mAnswerWrapperItem.getCards();
        if (offlineItems != null) {
            //Offline answers is additionally filled
            CampusLogger.log(TAG, "Offline answers size is " + offlineItems.size());
            // Web answers are indexed by card id; if ids repeat, the last one wins. Offline cards
            // without a web match are left unchanged.
            SparseArray<NativeContentAnswerItem> webItemsIdArray = new SparseArray<>();
            for (NativeContentAnswerItem item : webItems) {
                webItemsIdArray.put(item.getCardId(), item);
            }

            for (int pos = 0; pos < offlineItems.size(); pos++) {
                NativeContentAnswerItem offlineItem = offlineItems.get(pos);
                NativeContentAnswerItem webItem = webItemsIdArray.get(offlineItem.getCardId());
                boolean isSave = false;

                if (webItem != null) {
                    //CHANGE COMPLETED
                    if (webItem.isCompleted() != offlineItem.isCompleted()) {
                        if (webItem.isCompleted()) {
                            offlineItem.setCompleted(true);
                            isSave = true;
                        }
                        syncHelper.isNeedSynchronize = true;
                    }
                    //CHANGE VIEWED
                    if (webItem.isViewed() != offlineItem.isViewed()) {
                        if (webItem.isViewed()) {
                            offlineItem.setViewed(true);
                            isSave = true;
                        }
                        syncHelper.isNeedSynchronize = true;
                    }
                    //CHANGE ATTEMPTS
                    if (webItem.getAttempts() != offlineItem.getAttempts()) {
                        if (webItem.getAttempts() > offlineItem.getAttempts()) {
                            offlineItem.setAttempts(webItem.getAttempts());
                            isSave = true;
                        }
                        syncHelper.isNeedSynchronize = true;
                    }

                    //CHANGE ANSWERS
                    List<NativeContentAnswerItem.AnswerItem> answerItems = offlineItem.getAnswers();
                    List<NativeContentAnswerItem.AnswerItem> webAnswerItems = webItem.getAnswers();

                    // If the offline side has no answers, the web list is taken. With equal sizes,
                    // entries are compared by position and timestamp. With different sizes,
                    // nothing changes and no post is flagged.
                    if (webAnswerItems != null && !webAnswerItems.isEmpty()) {
                        if (answerItems == null || answerItems.isEmpty()) {
                            offlineItem.setAnswers(webAnswerItems);
                            isSave = true;
                            syncHelper.isNeedSynchronize = true;
                        } else if (answerItems.size() == webAnswerItems.size()) {
                            for (int answersPos = 0; answersPos < answerItems.size(); answersPos++) {
                                NativeContentAnswerItem.AnswerItem answerItem = answerItems.get(answersPos);
                                NativeContentAnswerItem.AnswerItem webAnswerItem = webAnswerItems.get(answersPos);

                                long offlineDateTime = DateUtils.getNativeBltDateTime(answerItem.getTimestamp());
                                long webDateTime = DateUtils.getNativeBltDateTime(webAnswerItem.getTimestamp());

                                // These are the maxima over every compared answer pair, and they
                                // are only updated on this equal-size path.
                                if (offlineDateTime > syncHelper.bestOldTime) {
                                    syncHelper.bestOldTime = offlineDateTime;
                                }

                                if (webDateTime > syncHelper.bestNewTime) {
                                    syncHelper.bestNewTime = webDateTime;
                                }

                                // A timestamp parsed as -1 on either side skips the time
                                // comparison. The web value is then copied only when the offline
                                // value is null.
                                if (offlineDateTime == -1 || webDateTime == -1) {
                                    if (answerItem.getValue() == null && webAnswerItem.getValue() != null) {
                                        answerItem.setTimestamp(webAnswerItem.getTimestamp());
                                        answerItem.setValue(webAnswerItem.getValue());
                                        isSave = true;
                                        syncHelper.isNeedSynchronize = true;
                                    }
                                } else if (webDateTime > offlineDateTime) {
                                    answerItem.setTimestamp(webAnswerItem.getTimestamp());
                                    answerItem.setValue(webAnswerItem.getValue());
                                    isSave = true;
                                    syncHelper.isNeedSynchronize = true;
                                } else if (webDateTime != offlineDateTime) {
                                    syncHelper.isNeedSynchronize = true;
                                }
                            }
                        }
                    }
                }

                // Saves only the offline answers that changed, using the offline wrapper's id as
                // the parent id.
                if (isSave) {
                    offlineItem.save((long) offlineAnswerWrapper.getId());
                }
            }
        } else {
            //Offline answers is NULL
            CampusLogger.log(TAG, "Saving web answers...");
            // The web answers are stored offline. isNeedSynchronize stays false and both times
            // stay 0, so the input forms are posted.
            offline.setNativeAnswerWrapperItem(mAnswerWrapperItem);
            offline.save();
        }
        // Reloads from the offline module so that later steps work on the merged, stored wrapper.
        mAnswerWrapperItem = offline.getNativeContentAnswerWrapper();

        return syncHelper;
    }

    /**
     * With no input forms, the sync finishes as successful. Otherwise forms are fetched when web
     * answers are newer and posted in every other case, including ties. For example, bestNewTime
     * 1000 against bestOldTime 900 fetches.
     */
    private void checkInputFormData(SyncHelper syncHelper, Context context, OfflineModule offline) {
        if (offline.getInputFormList() == null || offline.getInputFormList().isEmpty()) {
            finishSynchronization(true);
            return;
        }

        mInputFormIndex = 0;
        //Get input form list
        if (syncHelper.bestNewTime > syncHelper.bestOldTime) {
            getInputFormList(context, offline);
        } else {
            //Post input form list
            postInputFormList(context, offline);
        }
    }

    /**
     * Processes one form per call and recurses from the success callback, so requests run one
     * after another. Web answers replace offline ones for questions matched by _id, and each
     * replaced question is saved under its form's id. Unmatched offline questions keep their
     * answers. Any error stops the walk and fails the sync.
     */
    private void getInputFormList(final Context context, final OfflineModule offline) {
        List<NativeContentInputFormWrapperDTO> inputFormList = offline.getInputFormList();
        if (mInputFormIndex >= inputFormList.size()) {
            //finish get input form list
            finishSynchronization(true);
            return;
        }

        final NativeContentInputFormWrapperDTO wrapperDTO = inputFormList.get(mInputFormIndex);
        mInputFormIndex++;
        CampusConfig.getInstance(context).getInputFormData(wrapperDTO._id, offline.getCourseId(), new HandledDataRequestCallback<NativeContentInputFormWrapperDTO>() {
            @Override
            public void onSuccess(NativeContentInputFormWrapperDTO response) {
                List<NativeContentInputFormDTO> offlineQuestions = wrapperDTO.questions;
                List<NativeContentInputFormDTO> webQuestions = response.questions;
                Map<String, NativeContentInputFormDTO> questionMap = new HashMap<>();
                for (NativeContentInputFormDTO questionDTO : webQuestions) {
                    questionMap.put(questionDTO._id, questionDTO);
                }

                for (NativeContentInputFormDTO questionDTO : offlineQuestions) {
                    NativeContentInputFormDTO question = questionMap.get(questionDTO._id);
                    if (question != null) {
                        questionDTO.answer = question.answer;
                        questionDTO.save((long) wrapperDTO.getId());
                    }
                }
                getInputFormList(context, offline);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                finishSynchronization(false);
            }
        });
    }

    /**
     * Skips a form when any question has a null or empty answer, recursing straight to the next
     * form. Otherwise the whole form is posted and the walk continues from the success callback.
     * An error ends the sync as a failure.
     */
    private void postInputFormList(final Context context, final OfflineModule offline) {
        List<NativeContentInputFormWrapperDTO> inputFormList = offline.getInputFormList();
        if (mInputFormIndex >= inputFormList.size()) {
            //finish post input form list
            finishSynchronization(true);
            return;
        }
        final NativeContentInputFormWrapperDTO wrapperDTO = inputFormList.get(mInputFormIndex);
        mInputFormIndex++;
        for (NativeContentInputFormDTO dto : wrapperDTO.questions) {
            if (dto.answer == null || TextUtils.isEmpty(dto.answer.asText())) {
                postInputFormList(context, offline);
                return;
            }
        }

        CampusConfig.getInstance(context).postInputFormData(wrapperDTO._id, offline.getCourseId(), wrapperDTO, new HandledDataRequestCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                postInputFormList(context, offline);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                finishSynchronization(false);
            }
        });
    }

    /**
     * On success, the need-sync flag on the current answers is cleared and saved, so the next
     * synchronize may take the overwrite branch. On failure, the flag is left as it was. The
     * listener is notified in both cases.
     */
    private void finishSynchronization(boolean isSuccessful) {
        CampusLogger.log(TAG, "finish synchronization. " + isSuccessful);
        if (isSuccessful && mAnswerWrapperItem != null) {
            mAnswerWrapperItem.setNeedSyncForNativeContent(false);
            mAnswerWrapperItem.save();
        }
        if (mOnSynchronizationListener != null) {
            mOnSynchronizationListener.onFinished();
        }
    }
}
