/*
 * Carries one int event code, meant to be one of the three TYPE constants (0, 1, 2); the
 * constructor does not check it.
 */
package com.ixletix.android.campus.model.event.native_content;

public class DiscussionChangeEvent {

  public static final int INIT_TYPE = 0;
  public static final int REFRESH_TYPE = 1;
  public static final int EXIT_FROM_FULLSCREEN_TYPE = 2;

  public int event = -1;

  public DiscussionChangeEvent(int event) {
    this.event = event;
  }
}
