/*
 * Carries one int position value, set through its only constructor.
 */
package com.ixletix.android.campus.model.event;

public class VideoSpeedChangedEvent {

  public int position;


  public VideoSpeedChangedEvent(int position) {
    this.position = position;
  }
}
