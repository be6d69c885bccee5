/*
 * A push event parsed from JSON: event metadata and alert text, plus two separate arrays, full
 * NotificationsDTO entries and bare NotificationDataDTO payloads.
 */
package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PushEventWrapperDTO {
    public int user_id;
    public String event_type;
    public String id;
    public Date event_date;
    public String event_source;
    public String alert;
    public NotificationsDTO notifications[];
    public NotificationDataDTO data[];
}
