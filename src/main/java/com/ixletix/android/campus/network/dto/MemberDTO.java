/*
 * Holds one member record parsed from JSON, with int flags for access, contact, request and online
 * state, and getName to choose a display name.
 */
package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberDTO {
    public int userid;
    public String fullname;

    public int access; // 0 (Blocked / User), 1 (Connection), 2 (Approved)
    public int iscontact; // 0 (No), 1(Yes)
    public int reqsent; // 0 (No), 1 (Yes)
    public int request_sent; // 0 (No), 1 (Yes)
    public int isonline; // 0 (Offline), 1 (Online)

    public String firstname;
    public String lastname;
    public String email;
    public String picture_thumbnail_url;
    public String picture;
    public String aim;
    public String gtalk;
    public String skype;
    public String twitter;
    public String linkedin;
    public String yahoo;
    public String msn;

    public int num_mutual_contacts;

    @JsonIgnore
    public String getName() {
        // fullname is used when present; otherwise first and last names are joined with a space,
        // and a missing part prints as "null", e.g. firstname "Ann" with lastname null gives "Ann
        // null".
        return fullname != null ? fullname : firstname + " " + lastname;
    }
}
