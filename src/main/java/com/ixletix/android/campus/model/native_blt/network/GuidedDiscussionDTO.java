/*
 * Definition of one discussion card read from JSON. It holds titles, a comments flag, allowed
 * attempts, a reference, a description, a video reference, word limits, an edit-once flag, a form
 * id, and the card's choices, question, short answers, options, slides and raw subtitles.
 * copyToNativeContent writes these into a NativeContentDataItem, converting the card type through
 * NativeContentUtils, trimming the video reference and reducing the parsed subtitles to one link.
 * Other fields pass across unchanged.
 */
package com.ixletix.android.campus.model.native_blt.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentSlideItem;
import com.ixletix.android.campus.model.native_content.NativeContentVideoSubtitlesItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.NativeContentUtils;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GuidedDiscussionDTO {

    @JsonProperty("card_id")
    public int cardId;

    public String title;

    @JsonProperty("sub_title")
    public String subTitle;

    public boolean comments;

    /**
     * Kept as a string, not a number, and passed on as it is.
     */
    @JsonProperty("allowed_attempts")
    public String allowedAttempts;

    public String reference;
    public String description;

    @JsonProperty("video_ref")
    public String videoRef;

    @JsonProperty("card_type")
    public String cardType;

    /**
     * Stays 0 when "min_words" is absent from the JSON, as does max_words below.
     */
    @JsonProperty("min_words")
    public int minWordsCount;

    @JsonProperty("max_words")
    public int maxWordsCount;

    @JsonProperty("edit_once")
    public boolean isEditOnce;

    @JsonProperty("inputform_id")
    public String inputFormId;

    public List<NativeContentChoiceItem> choices;
    public String question;

    @JsonProperty("short_answers")
    public List<NativeContentShortAnswerItem> shortAnswers;
    public List<NativeContentOptionItem> options;
    public List<NativeContentSlideItem> slides;
    /**
     * Held as a raw JsonNode. Typed parsing happens only in getSubtitles, where a failure is
     * caught.
     */
    public JsonNode subtitles;

    public List<NativeContentVideoSubtitlesItem> getSubtitles() {
        if(subtitles != null) {
            try {
                // Turns the node back into text and maps it to a list of
                // NativeContentVideoSubtitlesItem through JsonMapper.
                return JsonMapper.objectOrThrow(subtitles.toString(), new TypeReference<ArrayList<NativeContentVideoSubtitlesItem>>(){});
            } catch(Exception e) {
                // A mapping failure is printed and falls through to return null, the same result
                // as absent subtitles.
                e.printStackTrace();
            }
        }
        return null;
    }

    public void copyToNativeContent(NativeContentDataItem dataItem) {
        // A null target is skipped and nothing is copied.
        if(dataItem == null) {
            return;
        }

        dataItem.setCardType(NativeContentUtils.getNativeCardTypeFromBltCardType(cardType));
        dataItem.setTitle(title);
        dataItem.setSubTitle(subTitle);
        dataItem.setComments(comments);
        dataItem.setAllowedAttempts(allowedAttempts);
        dataItem.setReference(reference);
        dataItem.setDescription(description);
        // Trims surrounding whitespace, so " v.mp4 " becomes "v.mp4"; null stays null.
        dataItem.setVideoUrl(videoRef == null ? null : videoRef.trim());
        // The link is set only when subtitles exist; otherwise the target keeps its previous
        // value. If parsing fails, getSubtitlesLink receives null.
        if(subtitles != null) {
            dataItem.setSubtitlesUrl(NativeContentUtils.getSubtitlesLink(getSubtitles()));
        }
        dataItem.setMinWordsCount(minWordsCount);
        dataItem.setMaxWordsCount(maxWordsCount);
        dataItem.setEditOnce(isEditOnce);
        dataItem.setInputFormId(inputFormId);
        dataItem.setChoices(choices);
        dataItem.setQuestion(question);
        dataItem.setShortAnswers(shortAnswers);
        dataItem.setOptions(options);
        dataItem.setSlides(slides);
    }
}
