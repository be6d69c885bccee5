/*
 * Unwraps JSON shaped as meetings.occurrences into a list of MeetingDTO and filters that list by
 * day. The helpers carry @JsonIgnore so Jackson does not treat them as properties, and getForDate
 * relies on hasWrappedObjects to guard both nested nulls before iterating.
 */
package com.ixletix.android.campus.network.dto.meeting;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingDTOWrapper {

    public Meetings meetings;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Meetings {
        public List<MeetingDTO> occurrences;
    }


    @JsonIgnore
    @Nullable
    public List<MeetingDTO> getWrappedObjects() {
        return meetings == null ? null : meetings.occurrences;
    }

    @JsonIgnore
    @Nullable
    public List<MeetingDTO> getForDate(@NonNull Date date) {
        // Null is returned both when nothing was parsed and when occurrences is empty; an empty
        // list comes back only when occurrences exist but none fall on the date.
        if(!hasWrappedObjects()) {
            return null;
        }

        List<MeetingDTO> result = new ArrayList<>();
        for(MeetingDTO meetingDTO : meetings.occurrences) {
            // Keeps each occurrence that DateUtils.isSameDate accepts for the given date,
            // preserving the order of occurrences.
            if (DateUtils.isSameDate(date, meetingDTO.start_datetime)) {
                result.add(meetingDTO);
            }
        }

        return result;
    }

    @JsonIgnore
    public boolean hasWrappedObjects() {
        // Three checks in this order so neither null level is dereferenced.
        return meetings != null && meetings.occurrences != null && meetings.occurrences.size() > 0;

    }
}
