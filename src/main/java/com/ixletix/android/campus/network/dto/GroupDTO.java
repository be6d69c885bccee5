/*
 * Social group record read by Jackson, ignoring unknown keys. isMember turns the integer
 * membership flag into a boolean and is kept out of the JSON.
 */
package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A social group. grouptype is "academic" or "community"; is_member is 1 for a member.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupDTO implements Serializable {
    public int groupid;
    public String name;
    public String grouptype;
    public String description;
    public String who_should_join;
    public String picture;
    public String member_count;
    public int is_member;
    public int owner_id;
    public String owner_fullname;
    public String owner_picture;

    @JsonIgnore
    public boolean isMember() {
        // Only 1 counts; 0 or any other number means not a member.
        return is_member == 1;
    }
}
