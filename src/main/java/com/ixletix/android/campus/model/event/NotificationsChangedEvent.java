/*
 * Empty marker object with no fields; only its type carries meaning.
 */
package com.ixletix.android.campus.model.event;

public class NotificationsChangedEvent {
  public NotificationsChangedEvent() {
  }
}
