/*
 * Jackson-mapped bean holding a user's answers to one element: the element id, a list of Answer
 * entries that each pair an answer option id with a text value, and an optional count of
 * additional attempts.
 */
package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CarnegieHallCardAnswerItem {
    @JsonProperty("element_id")
    private int elementId;
    private List<Answer> answers;
    /**
     * Boxed so it can stay null; with NON_NULL on the class a null count is left out of the JSON,
     * while the int elementId is always written.
     */
    @JsonProperty("additional_attempts")
    private Integer attempts;

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public void setAttempts(Integer attempts) {
        this.attempts = attempts;
    }

    public int getElementId() {
        return elementId;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public Integer getAttempts() {
        return attempts;
    }

    public static class Answer {
        @JsonProperty("answer_option_id")
        private int answerOptionId;
        /**
         * Starts as an empty string rather than null.
         */
        private String value = "";

        public void setAnswerOptionId(int answerOptionId) {
            this.answerOptionId = answerOptionId;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getAnswerOptionId() {
            return answerOptionId;
        }

        public String getValue() {
            return value;
        }
    }
}
