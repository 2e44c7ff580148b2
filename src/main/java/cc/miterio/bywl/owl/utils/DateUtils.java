package cc.miterio.bywl.owl.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the camera screens: formatting and parsing by pattern, file-name stamps, day
 * offsets, and the camera's 8-byte STimeDay form (year little-endian, month, day, weekday, hour,
 * minute, second).
 */
public class DateUtils {

    public static String getDateTime(Date date, String pattern) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; month and day
        // names follow the device locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Parses text by pattern; the present moment when it does not parse (the live view positions
     * its timeline with the still empty time before the camera has sent one).
     */
    public static Date parseDate(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /** The parsed date; a text that does not parse is the caller's to handle. */
    public static Date stringToDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
    }

    /** Milliseconds of the parsed text; 0 when it does not parse. */
    public static long stringToLong(String text, String pattern) {
        try {
            return stringToDate(text, pattern).getTime();
        } catch (ParseException e) {
            // 0 is the epoch, so callers see a text that does not parse as the epoch.
            return 0;
        }
    }

    /** Stamp for file names, to the millisecond. */
    public static String getTimeString() {
        // 17 digits: a 4-digit year, 2 digits each for month, day, hour, minute and second, then 3
        // for milliseconds.
        return getDateTime(new Date(), "yyyyMMddHHmmssSSS");
    }

    /** Digits-only stamp for file names, to the second. */
    public static String getTimeNums() {
        // 14 digits: the same stamp without the milliseconds.
        return getDateTime(new Date(), "yyyyMMddHHmmss");
    }

    /** The day shown on the views, yyyy.MM.dd. */
    public static String getViewDate(Date date) {
        return getDateTime(date, "yyyy.MM.dd");
    }

    /** The day offset days from today, as yyyy-MM-dd. */
    public static String getOldDate(int offset) {
        return getDateTime(getDate(offset), "yyyy-MM-dd");
    }

    /** Midnight of the day offset days from today. */
    public static Date getDate(int offset) {
        Calendar calendar = Calendar.getInstance();
        // The day is added before the time is cleared, and add rolls over month and year ends: an
        // offset of -1 on the 1st gives the last day of the previous month.
        calendar.add(Calendar.DATE, offset);
        // HOUR_OF_DAY is the 24-hour field; HOUR would clear only the 12-hour part and keep AM or
        // PM.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Midnight that starts the day after date. */
    public static Date getTomorroyZero(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** The date as the camera's STimeDay bytes, in local time. */
    public static byte[] getTimeBytes(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // The year is split low byte first: 2024 = 0x07E8 gives 0xE8, 0x07. MONTH counts from 0,
        // hence +1. DAY_OF_WEEK counts Sunday as 1, hence -1, giving Sunday 0 through Saturday 6.
        return new byte[]{(byte) year, (byte) (year >>> 8), (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1),
                (byte) calendar.get(Calendar.HOUR_OF_DAY), (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND)};
    }

    /** The same STimeDay bytes, for a date that may be null (then now). */
    public static byte[] getTimeBytesN(Date date) {
        return getTimeBytes(date == null ? new Date() : date);
    }
}
