/*
 * Tests two helpers from Utils. getQueryMap turns the query of a link into a map of decoded
 * parameters, and it accepts either a full URL or a bare query string. formatDateForWall labels a
 * moment in the current day as "Today at" a time, and labels an earlier moment by its month and
 * day. The date test builds local midnight first, so both the expected texts and the moments fed
 * in follow the default time zone.
 */
package com.ixletix.android.campus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Link parameters that wall links are routed on, and the dates the wall shows. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void queryMapIsDecodedAndEmptyWithoutQuery() {
        Map<String, String> params = Utils.getQueryMap("http://127.0.0.1:8089/course/view.php?id=42&name=a%20b");
        // Exactly two entries means nothing from the host or path leaks into the map, and "%20" in
        // the name comes back as a space.
        assertEquals(2, params.size());
        assertEquals("42", params.get("id"));
        assertEquals("a b", params.get("name"));
        // A string with no "?" and no host is read as the query itself.
        assertEquals("3", Utils.getQueryMap("id=42&group=3").get("group"));
        // A URL with no query gives an empty map, not null, so callers can look up keys without a
        // null check.
        assertTrue(Utils.getQueryMap("http://127.0.0.1:8089/course/view.php").isEmpty());
    }

    @Test
    public void wallDateSaysTodayOnlyUntilMidnight() {
        Context context = RuntimeEnvironment.getApplication();
        // Local midnight of the current day. Every field below the hour is zeroed so that start is
        // the exact boundary between yesterday and today.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = midnight.getTimeInMillis();
        // One minute before midnight is the last minute of yesterday, so it must not be labelled
        // Today.
        long yesterday = start - 60_000;

        // One minute past midnight is still today, and the 12-hour clock shows it as 12:01 AM.
        assertEquals("Today at 12:01 AM", Utils.formatDateForWall(context, start + 60_000));
        String before = Utils.formatDateForWall(context, yesterday);
        // Yesterday's label starts with the month abbreviation and day. The expected prefix is
        // built with the same US pattern, so the test holds on any day of the year.
        String day = new SimpleDateFormat("MMM d", Locale.US).format(yesterday);
        assertTrue(before, before.startsWith(day) && before.endsWith(" at 11:59 PM"));
    }
}
