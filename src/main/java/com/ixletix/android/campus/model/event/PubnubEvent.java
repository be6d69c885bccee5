/*
 * Holds one PubnubMessage in a public field; the class is annotated @Deprecated, so code referring
 * to it is flagged as deprecated.
 */
package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.model.pubnub.PubnubMessage;

@Deprecated
public class PubnubEvent {
  public PubnubMessage pubnubMessage;

  public PubnubEvent(PubnubMessage pubnubMessage) {
    this.pubnubMessage = pubnubMessage;
  }
}
