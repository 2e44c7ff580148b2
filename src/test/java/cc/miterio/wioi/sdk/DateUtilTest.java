/*
 * Checks DateUtil's request stamps and its duration, month-length and clock-time helpers, and how
 * its date parsers treat text that is no date.
 */
package cc.miterio.wioi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The time rules of the device link and of the screens that show times. */
public class DateUtilTest {

    @Test
    public void requestStampsNeverRepeatSoEachAnswerFindsItsRequest() {
        Set<String> stamps = new HashSet<String>();
        long last = 0;
        // Two thousand stamps taken in a tight loop must all differ and each be numerically larger
        // than the one before.
        for (int i = 0; i < 2000; i++) {
            String stamp = DateUtil.getTimeStamp();
            assertTrue(stamps.add(stamp));
            assertTrue(Long.parseLong(stamp) > last);
            last = Long.parseLong(stamp);
        }
    }

    @Test
    public void durationsAndMonthLengths() {
        // Seconds are formatted as mm:ss: 185 seconds is 3 minutes and 5 seconds.
        assertEquals("03:05", DateUtil.getTime(185));
        assertEquals("00:00", DateUtil.getTime(0));
        assertEquals(29, DateUtil.getDay(2024, 2));
        assertEquals(28, DateUtil.getDay(2023, 2));
        assertEquals(31, DateUtil.getDay(2023, 12));
        // A clock time becomes milliseconds since midnight: 07:30 is 450 minutes, which is
        // 27,000,000 ms.
        assertEquals((7 * 60 + 30) * 60000L, DateUtil.dateStrToMilli("07:30"));
        assertTrue(DateUtil.dateStrToMilli("19:05") > DateUtil.dateStrToMilli("07:30"));
    }

    @Test
    public void textThatIsNoDateIsLeftAsItIs() {
        // Unparsable text is returned unchanged by the transfer conversion, as 0 by the timestamp
        // parser, and as "" by the formatter.
        assertEquals("soon", DateUtil.getLockTransferTime("soon", 8));
        assertEquals(0, DateUtil.getDateToTimestamp("soon"));
        assertEquals("", DateUtil.timeStamp2Date("x", "yyyy"));
        long day = DateUtil.getDateToTimestamp("2026-03-01");
        // One day back from 2026-03-01 lands on 2026-02-28, because 2026 has no February 29.
        assertEquals("2026-02-28", DateUtil.getDateByLong(DateUtil.getDateDayDiff(String.valueOf(day), -1)));
    }
}
