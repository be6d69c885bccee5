/*
 * Carries one int user id, 0 when built without arguments.
 */
package com.ixletix.android.campus.model.event;

public class UserSelectedEvent {
    public UserSelectedEvent() {
    }

    public UserSelectedEvent(int user_id) {
        this.userId = user_id;
    }

    public int userId;
}
