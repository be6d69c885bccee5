/*
 * Maps one included grade record and merges records of several types into one flattened attribute
 * set. Jackson fills the Attributes fields present in each record. copyFrom then reads the
 * source's type and copies only the fields that type owns, so a grade item, its response,
 * submission, category and calculation can be folded one by one into a single target. getItemType
 * reads the merged itemType and maps it to one of the TYPE_ constants.
 */
package com.ixletix.android.campus.network.dto.course.grades;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradesIncludedDTO {

    /**
     * Results of getItemType; -1 marks a missing or unrecognised item type.
     */
    public static final int TYPE_LIVE_SESSION = 0;
    public static final int TYPE_AIO = 1;
    public static final int TYPE_OFFLINE = 2;
    public static final int TYPE_QUIZ = 3;

    public String id;
    public String type;
    public Attributes attributes;

    /**
     * Writes only into this.attributes, leaving this.id and this.type unchanged. Each call
     * overwrites the target fields of the source's type, so merging two records of the same type
     * keeps the later values. An unlisted type still allocates attributes but copies nothing. A
     * null item.type throws NullPointerException.
     */
    public void copyFrom(GradesIncludedDTO item) {
        if(item == null || item.attributes == null) {
            return;
        }
        if (attributes == null) {
            attributes = new Attributes();
        }

        switch (item.type) {
            case "ap_grade_items":
                // The record id lives outside attributes, so it is stored in Attributes.id, which
                // Jackson skips, to keep it after the merge.
                attributes.id = item.id;
                attributes.name = item.attributes.name;
                attributes.weight = item.attributes.weight;
                attributes.scale = item.attributes.scale;
                attributes.fullCreditScore = item.attributes.fullCreditScore;
                attributes.creditNoCredit = item.attributes.creditNoCredit;
                attributes.editUrl = item.attributes.editUrl;
                attributes.allowExtraCredit = item.attributes.allowExtraCredit;
                attributes.courseModuleName = item.attributes.courseModuleName;
                attributes.itemType = item.attributes.itemType;
                attributes.percentOfCourse = item.attributes.percentOfCourse;
                attributes.isGroupGradeble = item.attributes.isGroupGradeble;
                break;
            case "ap_grade_item_responses":
                attributes.score = item.attributes.score;
                attributes.feedback = item.attributes.feedback;
                attributes.published = item.attributes.published;
                attributes.publishedUpdatedAt = item.attributes.publishedUpdatedAt;
                break;
            case "moodle_assignment_submissions":
                attributes.assignmentId = item.attributes.assignmentId;
                attributes.teacherText = item.attributes.teacherText;
                attributes.submissionState = item.attributes.submissionState;
                attributes.studentText = item.attributes.studentText;
                attributes.timeModified = item.attributes.timeModified;
                break;
            case "ap_grade_categories":
                // Category name and weight go to separate fields so they do not overwrite the
                // grade item's name and weight, which are read from the same JSON keys.
                attributes.categoriesName = item.attributes.name;
                attributes.categoriesWeight = item.attributes.weight;
                attributes.aggregationType = item.attributes.aggregationType;
                attributes.keepHighest = item.attributes.keepHighest;
                attributes.dropLowest = item.attributes.dropLowest;
                break;
            case "grade_book_common_grades_grade_calculations":
                attributes.includedInCalculation = item.attributes.includedInCalculation;
                attributes.percentToDate = item.attributes.percentToDate;
                attributes.dropped = item.attributes.dropped;
                break;
        }
    }

    /**
     * Example: an itemType of "twotorallinone" or "aio" gives TYPE_AIO (1), "quiz" gives TYPE_QUIZ
     * (3), and anything else gives -1. A null itemType with non-null attributes throws
     * NullPointerException.
     */
    public int getItemType() {
        if(attributes == null) {
            return -1;
        }

        switch (attributes.itemType) {
            case "aio":
            case "twotorallinone":
                return TYPE_AIO;
            case "livesession":
                return TYPE_LIVE_SESSION;
            case "quiz":
                return TYPE_QUIZ;
            case "offline":
                return TYPE_OFFLINE;
            default:
                return -1;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        /**
         * Ignored by Jackson and set only by copyFrom from an ap_grade_items record.
         */
        @JsonIgnore
        public String id;
        public String name;
        public float weight;
        /**
         * Boxed so that a response without a score stays null rather than 0.
         */
        public Float score;
        public float scale;
        @JsonProperty("full_credit_score")
        public float fullCreditScore;
        @JsonProperty("credit_no_credit")
        public boolean creditNoCredit;
        @JsonProperty("edit_url")
        public String editUrl;
        @JsonProperty("allow_extra_credit")
        public boolean allowExtraCredit;
        @JsonProperty("course_module_name")
        public String courseModuleName;
        @JsonProperty("item_type")
        public String itemType;
        @JsonProperty("percent_of_course")
        public float percentOfCourse;
        @JsonProperty("group_gradable")
        public boolean isGroupGradeble;
        // ap_grade_item_responses start
        public boolean published;
        public String feedback;
        @JsonProperty("published_updated_at")
        public String publishedUpdatedAt;
        //ap_grade_item_responses end
        // moodle_assignment_submissions start
        @JsonProperty("assignment_id")
        public int assignmentId;
        @JsonProperty("teacher_text")
        public String teacherText;
        @JsonProperty("student_text")
        public String studentText;
        @JsonProperty("timemodified")
        public long timeModified;
        @JsonProperty("submission_state")
        public String submissionState;
        // moodle_assignment_submissions end
        // cateogries start
        @JsonIgnore
        public String categoriesName;
        /**
         * Like categoriesName, ignored by Jackson and filled only by copyFrom from an
         * ap_grade_categories record.
         */
        @JsonIgnore
        public float categoriesWeight;
        @JsonProperty("aggregation_type")
        public String aggregationType;
        @JsonProperty("keep_highest")
        public int keepHighest;
        @JsonProperty("drop_lowest")
        public int dropLowest;
        //cateogries end
        // calculation start
        @JsonProperty("included_in_calculation")
        public boolean includedInCalculation;
        @JsonProperty("percent_to_date")
        public float percentToDate;
        public boolean dropped;
        // calculation end

    }
}
