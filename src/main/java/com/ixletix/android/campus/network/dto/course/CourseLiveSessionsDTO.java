/*
 * Holds one scheduled live session from JSON, with times as longs plus preformatted strings, and
 * the owning user's name and pictures.
 */
package com.ixletix.android.campus.network.dto.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseLiveSessionsDTO {
    public int id;
    public int groupid;
    public int courseid;
    public int userid;
    public long timestart;
    public long timeduration;
    public String eventtype;
    public String name;
    public String description;
    public long timeserver;
    public String timeformatted;
    public String timeperiodformatted;
    public String actionlink;
    public String sessiontype;
    public String sessionicon;
    public String upicture;
    public String ufirstname;
    public String ulastname;
    /**
     * The JSON key upicture_thumbnail_url is read into a field with a different Java name.
     */
    @JsonProperty("upicture_thumbnail_url")
    public String userThumbnail;
    public String timezoneuser;
}
