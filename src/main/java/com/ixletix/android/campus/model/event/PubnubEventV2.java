/*
 * Pairs a MediaFile with an int state code drawn from the nested State constants.
 */
package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.model.MediaFile;

public class PubnubEventV2 {

  public MediaFile mediaFile;
  /**
   * Plain int, not checked against State; values outside 1 to 6 are stored as given.
   */
  public int state;

  public PubnubEventV2(int _state, MediaFile mediaFile) {
    this.state = _state;
    this.mediaFile = mediaFile;
  }

  public static final class State {
    public static final int CREATED = 1;
    public static final int COMPRESSED = 2;
    public static final int UPLOADED = 3;
    public static final int ENCODED = 4;
    public static final int COMPLETED = 5;
    public static final int FAILED = 6;
  }
}
