package com.ixletix.android.campus.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/** The schedule's week pages: December days of the next year's week 1 stay on the year's last page. */
public class DateUtilsTest {

    @Test
    public void weekNumbersRunToTheLastDayOfTheYear() {
        assertWeek(52, 53, 2026, 26);
        assertWeek(53, 53, 2026, 28);
        assertEquals(1, DateUtils.getWeekNumber(day(2027, Calendar.JANUARY, 1)));
        assertEquals(53, DateUtils.getYearWeeksNumber(day(2027, Calendar.JANUARY, 1)));
        assertWeek(53, 53, 2027, 31);
        assertWeek(54, 54, 2028, 31);
        // Dec 31, 2022 is a Saturday: the year's own week 53
        assertWeek(53, 53, 2022, 31);
    }

    private static void assertWeek(int week, int weeks, int year, int december) {
        Date date = day(year, Calendar.DECEMBER, december);
        assertEquals(date.toString(), week, DateUtils.getWeekNumber(date));
        assertEquals(date.toString(), weeks, DateUtils.getYearWeeksNumber(date));
    }

    private static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month, day, 12, 0).getTime();
    }
}
