/*
 * One meeting invitee parsed from JSON, whose members array holds nested MeetingMembersDTO entries
 * and stays null when that key is absent.
 */
package com.ixletix.android.campus.network.dto.meeting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingInviteesDTO {

    public int invitee_id;
    public String name;
    public String url;
    public String invitee_type;

    public MeetingMembersDTO[] members;
}
