/*
 * The payload of one notification, a flat union of keys from many notification kinds; any key
 * missing from the JSON leaves its field at null or zero. Similar data appears under differing
 * names and types, such as courseid and course_id, or groupid as a String.
 */
package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationDataDTO {
    public int cmid;
    public String itemname;
    public String modname;
    public int courseid;
    public String coursename;
    public String course_or_group_name;
    public String poster_lms_userid;
    public String poster_fullname;
    public String post_text;
    public String message_name;
    public String message_type;
    public String groupid;
    public String group_name;
    public String duedays;
    public String event_name;
    public int section_id;
    public String replyto;
    public String survey_title;
    public int coursework_unit_id;
    public String instance;
    public String comment_id;
    public String wall_type;
    public String profilename;
    public String assignment_id;
    public String assignment_name;
    public int assignment_cmid;
    public int course_id;
    public String course_name;
    public long submission_id;
    public String submission_user_fullname;
    public String submission_user_timezone;
    public String livesessionid;
    public int wall_context_id;
    public int wall_feed_item_id;
    /**
     * Nested filter entries parsed into FilterNotificationDataDTO; null when the key is absent.
     */
    public FilterNotificationDataDTO[] filterdata;
    public String ap_grade_item_id;
    public String grade_item_name;
    public String parent_name;
    public int sectionnum;
}
