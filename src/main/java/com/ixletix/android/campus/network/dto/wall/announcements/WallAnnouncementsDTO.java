/*
 * Jackson target pairing a count with an announcement array, ignoring unknown properties.
 */
package com.ixletix.android.campus.network.dto.wall.announcements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WallAnnouncementsDTO {

    public int count;

    public AnnouncementDTO[] list;

}
