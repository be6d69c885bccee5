/*
 * Carries one int day value; the no-argument constructor leaves it at 0.
 */
package com.ixletix.android.campus.model.event;

public class ScheduleDaySelectedEvent {
    public int selectedDay;

    public ScheduleDaySelectedEvent() {
    }

    public ScheduleDaySelectedEvent(int selectedDay) {
        this.selectedDay = selectedDay;
    }
}
