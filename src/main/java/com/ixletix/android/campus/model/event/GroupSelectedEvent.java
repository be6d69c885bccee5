/*
 * Carries one public GroupDTO reference, which stays null when built with the no-argument
 * constructor.
 */
package com.ixletix.android.campus.model.event;

import com.ixletix.android.campus.network.dto.GroupDTO;

public class GroupSelectedEvent {
    public GroupDTO groupDTO;

    public GroupSelectedEvent() {
    }

    public GroupSelectedEvent(GroupDTO groupDTO) {
        this.groupDTO = groupDTO;
    }
}
