/*
 * Jackson binding target for one wall announcement. Public fields map to JSON properties of the
 * same name and unknown properties are ignored. Apart from id, timemodified and canDelete, every
 * value is held as an unparsed string.
 */
package com.ixletix.android.campus.network.dto.wall.announcements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnnouncementDTO {

    public int id;
    public long timemodified;
    public String post_text;
    public String timecreated;
    public String posterData;
    public String attachment_entry_id;

    public String url;
    public String video_data;
    public String picture_data;
    public String file_data;
    public String date_updated;
    public String date_created;
    public String attachment_title;
    public String file_name;
    public String dateFormatted;
    public String dateTitle;
    public String starttime;
    public String endtime;
    public int canDelete;
    public String post_content_type;
}
