/*
 * Pins DateUtils against times built in the default time zone by the local helper. It covers the
 * byte layout getTimeBytes produces, parsing by pattern including an empty text, and the day
 * offsets that start at midnight.
 */
package cc.miterio.bywl.owl.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** The date rules the camera screens rest on: the camera's STimeDay bytes and parsing by pattern. */
public class DateUtilsTest {

    /**
     * Calendar months count from 0, hence month - 1; clear() zeroes the milliseconds, so the
     * result compares equal to a parsed time.
     */
    private static Date local(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime();
    }

    @Test
    public void timeBytesAreTheCamerasSTimeDay() {
        // 2024-03-10 was a Sunday (weekday 0); the year is little-endian, the month counts from 1
        assertArrayEquals(new byte[]{(byte) 0xE8, 0x07, 3, 10, 0, 23, 59, 7},
                DateUtils.getTimeBytes(local(2024, 3, 10, 23, 59, 7)));
        // A second case at midnight on a year's last day, with a different year low byte and
        // weekday 4.
        assertArrayEquals(new byte[]{(byte) 0xDF, 0x07, 12, 31, 4, 0, 0, 0},
                DateUtils.getTimeBytes(local(2015, 12, 31, 0, 0, 0)));
    }

    @Test
    public void parsingByPatternAndTextsThatDoNotParse() {
        assertEquals(local(2024, 3, 10, 8, 5, 1),
                DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", "2024.03.10 08:05:01"));
        // the live view positions its timeline with a time not yet sent: the present moment
        long before = System.currentTimeMillis();
        // An empty text does not parse; parseDate then returns the current time, checked to fall
        // between one second before the call and now.
        Date none = DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", "");
        assertTrue(none.getTime() >= before - 1000 && none.getTime() <= System.currentTimeMillis());
        // For the same empty text, stringToLong gives 0 instead of the current time.
        assertEquals(0, DateUtils.stringToLong("", "yyyy.MM.dd HH:mm:ss"));
        assertEquals(local(2024, 3, 10, 8, 5, 1).getTime(),
                DateUtils.stringToLong("2024.03.10 08:05:01", "yyyy.MM.dd HH:mm:ss"));
    }

    @Test
    public void dayOffsetsStartAtMidnightAcrossMonthEnds() {
        // The last day of a leap-year February rolls over to the first of the next month, at
        // midnight.
        assertEquals(local(2024, 3, 1, 0, 0, 0), DateUtils.getTomorroyZero(local(2024, 2, 29, 13, 30, 0)));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Date start = DateUtils.getDate(-1);
        // getOldDate(-1) is yesterday formatted as yyyy-MM-dd, and getDate(-1) is yesterday at
        // 00:00:00.000.
        assertEquals(DateUtils.getDateTime(yesterday.getTime(), "yyyy-MM-dd"), DateUtils.getOldDate(-1));
        assertEquals("00:00:00.000", DateUtils.getDateTime(start, "HH:mm:ss.SSS"));
    }
}
