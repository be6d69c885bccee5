/*
 * Maps one course element read from JSON onto the app's native card model. copyToNativeContent
 * first copies the common fields, then converts the numeric typeId into a native card type through
 * fixed id lists and branches on that type to add choices, shuffled matching options, short-answer
 * keys or a reworded description and question. Answer options and attachments are read from the
 * public lists Jackson fills, and compareTo lets elements be sorted by their order field.
 */
package com.ixletix.android.campus.model.carnegie_hall.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallAttachmentItem;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallOptionsItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallDTO implements Comparable<CarnegieHallDTO> {

    public int id;

    public String name;

    public int order;

    @JsonProperty("type_id")
    public int typeId;

    @JsonProperty("video_uuid")
    public String videoUuid;

    @JsonProperty("segment_id")
    public int segmentId;

    public String interviewee;

    @JsonProperty("student_facing_description")
    public String studentFacingDescription;

    @JsonProperty("num_attempts")
    public int numAttempts;

    public int discussion;

    public String text;

    @JsonProperty("min_words")
    public int minWords;

    @JsonProperty("max_words")
    public int maxWords;

    @JsonProperty("live_validate")
    public int liveValidate;

    @JsonProperty("allow_editing_after_submission")
    public int allowEditingAfterSubmission;

    @JsonProperty("media_url")
    public String mediaUrl;

    @JsonProperty("media_url_display_text")
    public String mediaUrlDisplayText;

    @JsonProperty("has_student_file_upload")
    public int hasStudentFileUpload;

    public int deleted;

    @JsonProperty("answer_options")
    public List<CarnegieHallOptionsItem> answerOptions;

    public List<CarnegieHallAttachmentItem> attachments;

    @JsonProperty("created_at")
    public String createdAt;

    /**
     * Checked first in getNativeCardType, so any id here maps to native type 1; 21, 22 and 23
     * therefore become type 1 even though getCardName titles them separately.
     */
    private static final List<Integer> VIDEO_TYPE_IDS = Arrays.asList(1, 2, 3, 4, 5, 7, 21, 22, 23, 24, 26, 27, 29);
    /**
     * Ids mapped to native type 2 when not already matched by the video list.
     */
    private static final List<Integer> HTML_TYPE_IDS = Arrays.asList(6, 8);

    /**
     * Ascending by order with explicit comparisons, so 2 versus 7 gives -1 and equal orders give
     * 0.
     */
    @Override
    public int compareTo(@NonNull CarnegieHallDTO another) {
        if (order > another.order)
            return 1;
        if (order < another.order)
            return -1;
        return 0;
    }

    /**
     * Returns without changes for a null item. Common fields are set first and the switch then
     * overrides some of them, so the switch must stay after setDescription and setQuestion;
     * attachments must be non-null because getDownloads runs for every card, and answerOptions
     * must be non-null for the types whose helpers iterate it.
     */
    public void copyToNativeContent(Context context, NativeContentDataItem item) {
        if (item == null)
            return;
        item.setDataId(id);
        item.setCardType(getNativeCardType());
        item.setCardName(getCardName(context));
        // Stored as a string, so 3 attempts becomes "3".
        item.setAllowedAttempts(numAttempts + "");
        item.setDescription(studentFacingDescription);
        item.setVideoUrl(videoUuid);
        item.setQuestion(text);
        item.setMinWordsCount(minWords);
        item.setMaxWordsCount(maxWords);
        // Inverted flag: 0 from the server sets editOnce true and any other value sets it false.
        item.setEditOnce(allowEditingAfterSubmission == 0);
        item.setMediaUrl(mediaUrl);
        item.setMediaUrlDisplayText(mediaUrlDisplayText);
        item.setDiscussion(discussion == 1);
        item.setDownloads(getDownloads());
        // Switches on the native type just computed, not on typeId; types 2, 4, 7 and -1 keep only
        // the common fields.
        switch (item.getCardType()) {
            case 1:
                // With an interviewee the description becomes the localized prefix, the bold name,
                // two line breaks and then the original description; without one it stays as
                // copied above.
                if (!TextUtils.isEmpty(interviewee))
                    item.setDescription(context.getString(R.string.native_content_video_interview_with)
                            + " <b>" + interviewee + "</b><br><br>" + studentFacingDescription);
                break;
            case 8:
                // Type 8 covers typeIds 14, 16 and 17; a non-empty description replaces the
                // question text set earlier.
                if (!TextUtils.isEmpty(studentFacingDescription))
                    item.setQuestion(studentFacingDescription);
                break;
            case 3:
                item.setChoices(getChoices());
                break;
            case 6:
                item.setOptions(getOptions());
                break;
            // Short-answer cards show the element text as their description as well as their
            // question.
            case 5:
                item.setShortAnswers(getShortAnswers());
                item.setDescription(text);
                break;
        }
    }

    /**
     * Checks run in order, so the video list wins over any later rule; for example typeId 11 falls
     * through to 5, and typeId 15 or 18 returns -1.
     */
    private int getNativeCardType() {
        // HTML or Video
        if (VIDEO_TYPE_IDS.contains(typeId))
            return 1;
        else if (HTML_TYPE_IDS.contains(typeId))
            return 2;
        else if (typeId == 9)
            return 3;
        else if (typeId == 10)
            return 6;
        else if (typeId == 11)
            return 5;
        else if (typeId == 12)
            return 4;
        else if (typeId == 13)
            return 7;
        else if (typeId == 14 || typeId == 16 || typeId == 17)
            return 8;
        else
            return -1;
    }

    private List<NativeContentChoiceItem> getChoices() {
        List<NativeContentChoiceItem> choices = new ArrayList<>();
        for (CarnegieHallOptionsItem item : answerOptions) {
            NativeContentChoiceItem choice = new NativeContentChoiceItem();
            choices.add(choice);
            choice.correct = item.getCorrect() == 1;
            // The option's id, converted to a JSON node, becomes the choice value.
            choice.value = JsonMapper.getNodeFromObject(item.getId());
            choice.label = item.getPrompt();
        }
        return choices;
    }

    /**
     * Collects every response, shuffles the copies and hands them out by position, so each option
     * keeps its own prompt and correct response but shows a response drawn at random; for
     * responses A, B, C shuffled to C, A, B, option 0 gets correctAnswer A and option C.
     */
    private List<NativeContentOptionItem> getOptions() {
        List<NativeContentOptionItem> options = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (CarnegieHallOptionsItem item : answerOptions) {
            values.add(item.getResponse());
        }
        Collections.shuffle(values);
        for (int i = 0; i < answerOptions.size(); i++) {
            NativeContentOptionItem option = new NativeContentOptionItem();
            options.add(option);
            CarnegieHallOptionsItem item = answerOptions.get(i);
            option._id = item.getId();
            option.correctAnswer = item.getResponse();
            option.option = values.get(i);
            option.label = item.getPrompt();
        }
        return options;
    }

    private List<NativeContentShortAnswerItem> getShortAnswers() {
        List<NativeContentShortAnswerItem> answers = new ArrayList<>();
        for (int i = 0; i < answerOptions.size(); i++) {
            NativeContentShortAnswerItem item = new NativeContentShortAnswerItem();
            answers.add(item);
            CarnegieHallOptionsItem answerOption = answerOptions.get(i);
            item.dataId = answerOption.getId() + "";
            item.label = answerOption.getPrompt();
            // Accepted answers are the response split on commas with no trimming, so "red,blue"
            // gives red and blue while "red, blue" keeps the leading space; the response must be
            // non-null.
            item.key = Arrays.asList(answerOption.getResponse().split(","));
        }
        return answers;
    }

    /**
     * Builds one download entry per attachment, copying name, uri and file uuid in list order.
     */
    private List<NativeContentDownloadItem> getDownloads() {
        List<NativeContentDownloadItem> downloads = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++) {
            NativeContentDownloadItem item = new NativeContentDownloadItem();
            downloads.add(item);
            CarnegieHallAttachmentItem attachment = attachments.get(i);
            item.setName(attachment.getName());
            item.setUri(attachment.getUri());
            item.setFileUuid(attachment.getFileUuid());
        }
        return downloads;
    }

    /**
     * Picks a localized title by typeId and falls back to the server name for any id not listed,
     * such as 6, 16, 17 or 27.
     */
    private String getCardName(Context context) {
        if (typeId == 1 || typeId == 2 || typeId == 3 || typeId == 4 || typeId == 5 || typeId == 29)
            return context.getString(R.string.carnegie_hall_title_lecture);
        else if (typeId == 7 || typeId == 24)
            return context.getString(R.string.carnegie_hall_title_interview);
        else if (typeId == 8)
            return context.getString(R.string.carnegie_hall_title_text);
        else if (typeId == 19 || typeId == 25)
            return context.getString(R.string.carnegie_hall_title_assignment);
        else if (typeId == 20)
            return context.getString(R.string.carnegie_hall_title_exam);
        else if (typeId == 21 || typeId == 22 || typeId == 23)
            return context.getString(R.string.carnegie_hall_title_video);
        else if (typeId == 26)
            return context.getString(R.string.carnegie_hall_title_guest_lecture);
        else if (typeId == 9)
            return context.getString(R.string.carnegie_hall_title_multiple_choice);
        else if (typeId == 10)
            return context.getString(R.string.carnegie_hall_title_matching);
        else if (typeId == 11)
            return context.getString(R.string.carnegie_hall_title_short_answer);
        else if (typeId == 12)
            return context.getString(R.string.carnegie_hall_title_open_response);
        else if (typeId == 13)
            return context.getString(R.string.carnegie_hall_title_video_response);
        else if (typeId == 14)
            return context.getString(R.string.carnegie_hall_title_file_upload);
        else if (typeId == 15)
            return context.getString(R.string.carnegie_hall_title_student_poll);
        else if (typeId == 18)
            return context.getString(R.string.carnegie_hall_title_offline_assignment);
        else
            return name;
    }
}
