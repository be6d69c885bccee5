/*
 * Extra filter details attached to a notification, read by Jackson straight into fields named as
 * the JSON keys, with walllink1 parsed as a nested array.
 */
package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.network.dto.notifications.filters.WallLink1DTO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterNotificationDataDTO {
    public WallLink1DTO[] walllink1;
    public String walltype;
    public String profileName;
    public int profileid;
    public String postcontenttype;
    public String groupName;
    public int groupid;
    public String grouptype;
    public int contextid;
    /**
     * courseid is a String here while NotificationDataDTO declares it as int, so values cannot be
     * copied between the two without conversion.
     */
    public String courseid;
}
