package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class CourseRosterDTO {
    String last_access;
    public String role;
    public String city;
    public String thumbnail_image_url;

    String current_employer;
    public String last_name;
    public int id;
    public String state;
    public String first_name;
    public String email;

    /**
     * First and last name joined by a space. A missing part is left out, so the result is null
     * only when both parts are missing.
     */
    public String fullName() {
        return first_name == null ? last_name
                : last_name == null ? first_name
                : first_name + " " + last_name;
    }
}
