/*
 * Carries the notification count, which arrives as a string, so callers must parse it before doing
 * arithmetic.
 */
package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsCountDTO {
    public String count;
}
