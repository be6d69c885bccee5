package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;

/**
 * One answer of a submission: the chosen option, or the written value, and whether it was right
 * (correct is 1).
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallAnswerItem {
    @JsonProperty("answer_option_id")
    private int answerOptionId;
    private String value;
    private int correct;
}
