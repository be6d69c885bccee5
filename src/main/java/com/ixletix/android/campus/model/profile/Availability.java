/*
 * Holds a profile's available days and start and end times, mapped to and from JSON by Jackson,
 * with times stored under time_start and time_end. Callers can set times from Date values, which
 * are formatted as "h:mm a" strings, or set the raw strings directly. The day-editing methods
 * create the list on first use. getAvailability writes the object back to JSON, and
 * getDaysAsString joins the days with spaces. Day lists the three-letter codes in Sunday-first
 * order.
 */
package com.ixletix.android.campus.model.profile;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Unknown JSON fields are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Availability {

    private List<String> days;
    @JsonProperty("time_start")
    private String timeStart;
    @JsonProperty("time_end")
    private String timeEnd;

    public List<String> getDays() {
        return days;
    }

    public void setDays(List<String> days) {
        this.days = days;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    @JsonIgnore
    public void setStartTime(@NonNull Date timeStart) {
        this.timeStart = getFormattedTime(timeStart);
    }

    @JsonIgnore
    public void setEndTime(@NonNull Date timeEnd) {
        this.timeEnd = getFormattedTime(timeEnd);
    }

    @JsonIgnore
    private String getFormattedTime(@NonNull Date date) {
        // Locale.US fixes the AM/PM markers; for example, 14:05 becomes "2:05 PM". A new formatter
        // is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
        return format.format(date);
    }

    /**
     * Appends without checking for duplicates, so adding the same day twice stores it twice.
     */
    @JsonIgnore
    public void addDay(String day) {
        if (days == null) {
            days = new ArrayList<>();
        }
        days.add(day);
    }

    /**
     * Selecting a day that is already present adds a second copy, and deselecting removes only the
     * first occurrence.
     */
    @JsonIgnore
    public void setDay(String day, boolean selected) {
        if (days == null) {
            days = new ArrayList<>();
        }
        if (selected) {
            days.add(day);
        } else {
            days.remove(day);
        }
    }

    /**
     * Toggles membership, so this method alone never creates a duplicate.
     */
    @JsonIgnore
    public void switchDay(String day) {
        if (days == null) {
            days = new ArrayList<>();
        }
        if (days.contains(day)) {
            days.remove(day);
        } else {
            days.add(day);
        }
    }

    @JsonIgnore
    public String getAvailability() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // NON_NULL leaves out days or times that were never set, instead of writing them as
            // null.
            objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            return objectMapper.writeValueAsString(this);
        } catch (Throwable tr) {
            // On any failure the stack trace is printed and the method falls through to
            // Object.toString, so callers can receive a non-JSON string.
            ThrowableExtension.printStackTrace(tr);
        }
        return super.toString();
    }

    @JsonIgnore
    public String getDaysAsString() {
        StringBuilder valueBuilder = new StringBuilder();
        // A null or empty list yields "".
        if (days == null || days.size() == 0) {
            return valueBuilder.toString();
        }
        for (String day : days) {
            // A space is added only after the first day; for example, ["MON", "WED"] becomes "MON
            // WED".
            valueBuilder
                    .append(valueBuilder.length() > 0 ? " " : "")
                    .append(day);
        }
        return valueBuilder.toString();
    }

    public static final class Day {
        public static final String MONDAY = "MON";
        public static final String TUESDAY = "TUE";
        public static final String WEDNESDAY = "WED";
        public static final String THURSDAY = "THU";
        public static final String FRIDAY = "FRI";
        public static final String SATURDAY = "SAT";
        public static final String SUNDAY = "SUN";
        /**
         * Arrays.asList gives a fixed-size list, and asList hands out this same shared instance,
         * so callers cannot add or remove entries.
         */
        private final static List<String> list = Arrays.asList(SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY);

        public static List<String> asList() {
            return list;
        }
    }
}
