/*
 * Holds one meeting occurrence as Jackson reads it from JSON, with each public field named exactly
 * like its snake_case key since no @JsonProperty renames are used. Keys not declared here are
 * skipped instead of failing the parse.
 */
package com.ixletix.android.campus.network.dto.meeting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.orm.dsl.Ignore;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingDTO {

    public int id;
    public String name;
    public String host;
    public int host_id;
    public Date start_datetime;
    public boolean is_my_meeting;
    public int course_id;
    public String course_name;
    public String course_uuid;
    public String type;
    public String access;
    public String assignment_name;
    public int course_module_id;
    public int section_id;
    public String section_name;
    public String section_uuid;
    public int duration;
    public String details;
    public String meeting_url;
    public String group_name;
    public String group_type;
    public int group_id;
    public String host_picture_entry_id;
    public String host_picture_thumbnail_url;
    public long room_id;
    /**
     * The ORM's Ignore keeps this field out of stored columns, but Jackson still fills it when the
     * JSON carries a hostInformation key.
     */
    @Ignore
    public BasicInformationDTO hostInformation;
    public String enrolled_section;
    public int live_session_id;
}
