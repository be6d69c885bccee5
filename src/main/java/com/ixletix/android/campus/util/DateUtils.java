/*
 * Static date helpers built on Locale.US calendars and SimpleDateFormat: week starts and week
 * numbers under US rules, reformatting of date strings between patterns, shifting campus-zone or
 * GMT timestamps for display in the device zone, and formatting player durations and relative
 * ages. Calendars and formatters are created inside each call, so no state is shared between
 * calls. Parse failures are caught rather than thrown: the reformatting methods return an empty
 * string and the millisecond parsers return -1.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Private so the class is only used through its static members.
     */
    private DateUtils () {

    }

    public static final class FORMAT {
        public static final String PLACEMENTS = "MMMM d, yyyy";
        public static final String PLACEMENTS_DATA_DATE = "yyyy-MM-dd HH:mm:ss";

        public static final String LONG_TIME = "ccc M/d \u00b7 h:mm a";
        /**
         * hh pads the hour to two digits (09:05 AM), unlike the single h in LONG_TIME, which
         * prints 9:05.
         */
        public static final String SHORT_TIME = "hh:mm a";
    }

    public static Date getFirstDateOfWeek() {
        return getFirstDateOfWeek(null);
    }

    /**
     * Midnight on the Sunday that starts the date's US week; a null date means now. Example: a
     * Wednesday at 15:30 gives the Sunday three days earlier at 00:00, and a Sunday gives itself.
     */
    public static Date getFirstDateOfWeek(Date date) {
        Calendar now = Calendar.getInstance(Locale.US);

        if (date != null) {
            now.setTime(date);
        }

        // Setting DAY_OF_WEEK keeps the week fields, so the date moves back within the same week
        // rather than forward to the next Sunday.
        now.set(Calendar.DAY_OF_WEEK, now.getFirstDayOfWeek());
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now.getTime();
    }

    /**
     * The week number of 31 December: the count of Sunday-weeks that hold days of the year (53 or 54).
     */
    public static int getCurrentYearWeeksNumber() {
        return getYearWeeksNumber(new Date());
    }

    public static int getYearWeeksNumber(Date date) {
        Calendar now = Calendar.getInstance(Locale.US);
        now.setTime(date);
        // Month and day are replaced while year and time of day are kept, so the result is the
        // last day of the same year.
        now.set(Calendar.MONTH, 11); // 11 = december
        now.set(Calendar.DAY_OF_MONTH, 31); // new years eve

        // Under US rules 31 December falls in next year's week 1 unless it is a Saturday, so
        // getWeekNumber usually takes its December branch here.
        return getWeekNumber(now.getTime());
    }

    public static Date getFirstDateOfCurrentYear() {
        Calendar calendar = Calendar.getInstance(Locale.US);
        // Only day and month change; the time of day stays the current clock time, not midnight.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, 0); // 0 = january
        return calendar.getTime();
    }

    public static Date getFirstDateOfYear(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        // Same as getFirstDateOfCurrentYear, but for the year of the given date, keeping that
        // date's time of day.
        calendar.setTime(date);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, 0); // 0 = january
        return calendar.getTime();
    }

    /**
     * Locale.US week rules apply: weeks start on Sunday, and week 1 contains January 1. A December
     * day that falls in the next year's week 1 counts on from the week before it (53 or 54).
     */
    public static int getCurrentWeekNumber() {
        return getWeekNumber(new Date());
    }

    public static int getWeekNumber(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);

        // A late-December day can already belong to next year's week 1. Stepping back seven days
        // lands in this year's last numbered week, and one is added. Example: a year-end Tuesday
        // in week 1 whose previous Tuesday is in week 52 gives 53.
        if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER && calendar.get(Calendar.WEEK_OF_YEAR) == 1) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            return calendar.get(Calendar.WEEK_OF_YEAR) + 1;
        }
        // Outside that case WEEK_OF_YEAR is used as is; the first days of January are week 1
        // because that week contains January 1.
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public static int getCurrentDayOfWeekNumber() {
        Calendar calendar = Calendar.getInstance(Locale.US);
        // Values run from Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int getDayOfWeekNumber(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);

        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    private static Calendar getCalendarFrom(@NonNull Date date) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);
        return calendar;
    }

    public static boolean isSameDate(@NonNull Date firstDate, @NonNull Date secondDate) {
        Calendar firstCalendar = getCalendarFrom(firstDate);
        Calendar secondCalendar = getCalendarFrom(secondDate);

        // Year, month and day are read in the device default zone, so two instants on the same UTC
        // day can still compare unequal.
        return firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR)
                && firstCalendar.get(Calendar.MONTH) == secondCalendar.get(Calendar.MONTH)
                && firstCalendar.get(Calendar.DATE) == secondCalendar.get(Calendar.DATE);
    }

    public static String getFormattedDateTime(Date date, String format) {
        SimpleDateFormat eventDateFormat = new SimpleDateFormat(format, Locale.US);

        // Formats in the device default zone.
        return eventDateFormat.format(date);
    }

    public static String getFormattedDateTime(String dateTime, String format) {
        Date date;

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            // The input carries no zone, so it is read as device-local time; parse reads only the
            // leading text, so a suffix such as milliseconds or a zone letter after the seconds is
            // ignored.
            date = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            // Unlike the three-argument form, a failure here is not logged.
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        return formatter.format(date);
    }

    public static String getFormattedDateTime(String dateTime, String inputformat, String outputformat) {
        Date date;

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(inputformat, Locale.US);
            date = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            CampusLogger.logE(DateUtils.class.getSimpleName(), e.getMessage());
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(outputformat, Locale.US);
        return formatter.format(date);
    }

    public static Date addAndReturn(Date date, int field, int value) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);

        // field is a Calendar field constant; add carries overflow into larger fields, so adding
        // -7 to DAY_OF_MONTH on the 3rd gives a day in the previous month.
        calendar.add(field, value);
        return calendar.getTime();
    }

    public static String getActivityReportDateString(String dateTime) {
        Date date;

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            date = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("EEE M/d/yy hh:mm a", Locale.US);
        // Upper-casing capitalises the day name and the AM/PM marker, for example Tue becomes TUE.
        return formatter.format(date).toUpperCase();
    }

    /**
     * The string is a wall-clock time in the CampusConfig zone. It is first parsed as device-local
     * time, then shifted by the device offset minus the campus offset. Example: with the device at
     * UTC-5 and the campus at UTC-8, 10:00 gains +3 h, which is 10:00 campus time. Device and
     * campus DST are both taken for the parsed date. An unknown zone name gives
     * GMT. Returns -1 if parsing fails.
     */
    public static long getDateTimeWithTimezonesInMs(Context context, String dateTime) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            TimeZone tz = TimeZone.getTimeZone(CampusConfig.getInstance(context).getTimeZoneName());
            Date date = dateFormat.parse(dateTime);

            long dstSavings = tz.inDaylightTime(date) ? tz.getDSTSavings() : 0;

            long gmtOffset = tz.getRawOffset() + dstSavings;

            long localDstSavings = TimeZone.getDefault().inDaylightTime(date) ? TimeZone.getDefault().getDSTSavings() : 0;
            long localOffset = TimeZone.getDefault().getRawOffset() + localDstSavings - gmtOffset;
            return date.getTime() + localOffset;
        } catch (ParseException e) {
            return -1;
        }
    }

    public static long getDateTimeWithTimezonesInMs(Context context, String dateTime, String dateFormatSyntax) {
        // Same shift as the two-argument form, but with the caller's input pattern; the body is a
        // separate copy of it.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatSyntax, Locale.US);
            TimeZone tz = TimeZone.getTimeZone(CampusConfig.getInstance(context).getTimeZoneName());
            Date date = dateFormat.parse(dateTime);

            long dstSavings = tz.inDaylightTime(date) ? tz.getDSTSavings() : 0;

            long gmtOffset = tz.getRawOffset() + dstSavings;

            long localDstSavings = TimeZone.getDefault().inDaylightTime(date) ? TimeZone.getDefault().getDSTSavings() : 0;
            long localOffset = TimeZone.getDefault().getRawOffset() + localDstSavings - gmtOffset;
            return date.getTime() + localOffset;
        } catch (ParseException e) {
            return -1;
        }
    }

    public static String getNativeBltTimestamp() {
        final String nativeBltFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";

        SimpleDateFormat dateFormat = new SimpleDateFormat(nativeBltFormat, Locale.US);
        Date localDate = Calendar.getInstance().getTime();

        // DST is checked for the current moment.
        final long localDstSavings = TimeZone.getDefault().inDaylightTime(GregorianCalendar.getInstance().getTime()) ? TimeZone.getDefault().getDSTSavings() : 0;
        final long localOffset = TimeZone.getDefault().getRawOffset() + localDstSavings;
        // Subtracting the device offset makes the device-zone formatter print the UTC wall clock.
        // Example: at 14:00 on a device at UTC+2 the string reads T12:00:00.000, with no zone
        // suffix.
        localDate.setTime(localDate.getTime() - localOffset);

        return dateFormat.format(localDate);
    }

    public static String getNativeBltDiscussionTime(long timestamp) {
        final String format = "EEE, MMM d, yyyy 'at' hh:mm aaa";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        Date localDate = Calendar.getInstance().getTime();

        final long localDstSavings = TimeZone.getDefault().inDaylightTime(GregorianCalendar.getInstance().getTime()) ? TimeZone.getDefault().getDSTSavings() : 0;
        final long localOffset = TimeZone.getDefault().getRawOffset() + localDstSavings;

        // Shifting back by the device offset makes the printed wall clock UTC; the DST part of
        // that offset comes from the current moment, not from timestamp.
        localDate.setTime(timestamp - localOffset);

        return dateFormat.format(localDate);
    }

    public static long getNativeBltDateTime(String dateTime) {

        if (dateTime == null) {
            return -1;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        // The strings carry no zone and are read as GMT, so the result is UTC epoch milliseconds.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date;
        try {
            date = dateFormat.parse(dateTime);
        } catch (ParseException e) {

            // In case time does not have milliseconds part
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                // A string ending at whole seconds fails the first pattern, which requires .SSS,
                // and is parsed here.
                date = dateFormat.parse(dateTime);
            } catch (ParseException e1) {
                return -1;
            }
        }

        return date.getTime();
    }

    public static String getNativeBltTimeForPlayer(Context context, int durationInMs, boolean shouldShowHours) {
        // Splits the duration into whole hours, minutes and seconds, subtracting each part before
        // the next; any sub-second remainder is dropped. Example: 3,725,000 ms gives 1 h, 2 min
        // and 5 s.
        long durationHours = TimeUnit.MILLISECONDS.toHours(durationInMs);
        durationInMs -= TimeUnit.HOURS.toMillis(durationHours);

        long eventDurationMinutes = TimeUnit.MILLISECONDS.toMinutes(durationInMs);
        durationInMs -= TimeUnit.MINUTES.toMillis(eventDurationMinutes);

        long eventDurationSeconds = TimeUnit.MILLISECONDS.toSeconds(durationInMs);

        String secondsText = "";

        // Each part is padded to two digits, so 5 becomes 05; hours of 100 or more print three
        // digits.
        if (eventDurationSeconds < 10) {
            secondsText = "0";
        }

        secondsText += String.valueOf(eventDurationSeconds);

        String minutesText = "";

        if (eventDurationMinutes < 10) {
            minutesText = "0";
        }

        minutesText += String.valueOf(eventDurationMinutes);

        String hoursText = "";

        if (durationHours < 10) {
            hoursText = "0";
        }

        hoursText += String.valueOf(durationHours);

        if (shouldShowHours) {
            return context.getString(R.string.native_content_video_time_format_with_hours, hoursText, minutesText, secondsText);
        }

        // Hours are dropped, not folded into minutes: 3,725,000 ms shows 02 and 05 here.
        return context.getString(R.string.native_content_video_time_format_without_hours, minutesText, secondsText);
    }

    public static String getGradesTime(long timeInMs) {
        return getGradesTime(timeInMs, "MM/dd/yy hh:mm a z");
    }

    public static String getGradesTime(String dateTime) {
        // A null or unparsable string yields -1, which is then formatted as the instant 1 ms
        // before the epoch.
        long timeInMs = getNativeBltDateTime(dateTime);
        return getGradesTime(timeInMs, "MM/dd/yy hh:mm a z");
    }

    public static String getLiveSessionTime(long timeInMs) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("z", Locale.US);

        String timeZone = dateFormat.format(getCurrentTimezoneDate(timeInMs));

        // A zone abbreviation longer than three characters, such as GMT+05:30, goes on its own
        // line; a three-letter one like PST stays on the time line.
        if (timeZone.length() > 3) {
            return getGradesTime(timeInMs, "h:mm a\nz");
        } else {
            return getGradesTime(timeInMs, "h:mm a z");
        }
    }

    public static String getLiveSessionDate(long timeInMs) {
        return getGradesTime(timeInMs, "MM/dd/yy");
    }

    private static String getGradesTime(long timeInMs, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);

        return dateFormat.format(getCurrentTimezoneDate(timeInMs));
    }

    private static Date getCurrentTimezoneDate(long timeInMs) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMs);
        TimeZone tz = TimeZone.getDefault();
        // The returned Date holds only the instant timeInMs; the zone set here does not travel
        // with it, and the callers' formatters apply the device zone themselves.
        cal.setTimeZone(tz);

        return cal.getTime();
    }

    public static String getReadableTimeInterval(Context context, Date createdAt) {

        double timeInterval = getTimeInterval(createdAt);

        // Thresholds are in seconds; a negative interval means createdAt is in the future.
        if (timeInterval < 0) {
            return "soon";
        } else if (timeInterval < 45) {
            return "a few seconds ago";

            // up to 45 minutes, display minutes
        } else if (timeInterval < 2700) {
            // Rounding turns 45 s into 1 minute, shown with the article a, and 90 s into 2
            // minutes, shown with the number and the plural s.
            long minutes = Math.round(timeInterval / 60);
            return context.getString(R.string.notifications_format_minutes, minutes > 1 ? String.valueOf(minutes) : "a", minutes > 1 ? "s" : "");

            // up to 22 hours, display hours
        } else if (timeInterval < 79200) {
            // At 45 minutes, 2700 / 3600 rounds to 1, so the hour text starts with the article an,
            // not a number.
            long hours = Math.round(timeInterval / 3600);
            return context.getString(R.string.notifications_format_hours, hours > 1 ? String.valueOf(hours) : "an", hours > 1 ? "s" : "");

            // up to 26 days, display days
        } else if (timeInterval < 2246400) {
            long days = Math.round(timeInterval / (3600 * 24));
            return context.getString(R.string.notifications_format_days, days > 1 ? String.valueOf(days) : "a", days > 1 ? "s" : "");

            // up to 341 days, display months
        } else if (timeInterval < 29462400) {
            // Months count as 31 days: the 26-day threshold, 2,246,400 s, rounds to 1 month.
            long months = Math.round(timeInterval / (3600 * 24 * 31));
            return context.getString(R.string.notifications_format_months, months > 1 ? String.valueOf(months) : "a", months > 1 ? "s" : "");
        }

        // Years count as 365 days, so the 341-day threshold rounds to 1 year.
        long years = Math.round(timeInterval / (3600 * 24 * 365));
        return context.getString(R.string.notifications_format_years, years > 1 ? String.valueOf(years) : "a", years > 1 ? "s" : "");
    }

    public static double getTimeInterval(Date createdAt) {
        Date currentDate = Calendar.getInstance().getTime();

        long msInterval = currentDate.getTime() - createdAt.getTime();

        // The long division runs before the widening to double, so the seconds are whole: 1,999 ms
        // gives 1.0.
        return msInterval / 1000;
    }

    public static long getTimeIntervalMs(long endTimeMs) {
        Calendar calendar = Calendar.getInstance();

        // Positive when endTimeMs lies in the past.
        return (calendar.getTimeInMillis() - endTimeMs);
    }

    public static String getTimeForMeetings(long timeInMs) {
        Calendar cal = Calendar.getInstance();

        String pattern = "MMMM dd, yyyy";
        long interval = cal.getTimeInMillis() - timeInMs;

        // toDays truncates toward zero, so any future time and anything under seven whole days ago
        // both use the weekday form.
        if (TimeUnit.MILLISECONDS.toDays(interval) < 7) {
            pattern = "EEEE, hh:mm a";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);

        return dateFormat.format(getCurrentTimezoneDate(timeInMs));
    }

}
