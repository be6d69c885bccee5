/*
 * One invitee member, filled by Jackson into public fields named exactly as the JSON keys;
 * undeclared keys are skipped rather than failing the parse.
 */
package com.ixletix.android.campus.network.dto.meeting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingMembersDTO {

    public int invitee_id;

    public String invitee_type;

    public String name;

    public String url;

    public String picture_entry_id;

    public String picture_thumbnail_url;

    public String highest_role;
}
