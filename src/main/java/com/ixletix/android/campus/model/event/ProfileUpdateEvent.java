/*
 * Holds one BasicInformationDTO in a public, mutable field, first set by its single constructor.
 */
package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.network.dto.BasicInformationDTO;

public class ProfileUpdateEvent {
  public BasicInformationDTO profile;

  public ProfileUpdateEvent(BasicInformationDTO profile) {
    this.profile = profile;
  }
}
