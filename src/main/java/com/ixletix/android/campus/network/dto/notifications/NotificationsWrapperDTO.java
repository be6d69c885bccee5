/*
 * A notifications response: a separate total count alongside the notifications array, both filled
 * from same-named JSON keys.
 */
package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsWrapperDTO {
    public int total;
    public NotificationsDTO[] notifications;
}
