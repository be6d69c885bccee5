/*
 * One notification with its type, owner, creation time and an array of NotificationDataDTO
 * payloads, filled straight from matching JSON keys.
 */
package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsDTO {
    public long id;
    public String type;
    public int user_id;
    public NotificationDataDTO data[];
    public Date create_time;
}
