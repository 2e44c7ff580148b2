package cc.miterio.wioi.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers of the device link: request stamps, the lock's time format, and the
 * text shown for times.
 */
public class DateUtil {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static long lastStamp;

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault());
	}

	/**
	 * Stamp of a request, echoed by the device in its answer: the current milliseconds, and
	 * never the same twice, so two requests in one millisecond are still told apart.
	 */
	public static synchronized String getTimeStamp() {
		long now = System.currentTimeMillis();
		if (now <= lastStamp) {
			now = lastStamp + 1;
		}
		lastStamp = now;
		return String.valueOf(now);
	}

	/** The current time in milliseconds, as text. */
	public static String timeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** Seconds as "mm:ss", 185 gives "03:05". */
	public static String getTime(int seconds) {
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** This phone's offset from UTC in whole hours. */
	public static int getTimeZone() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
	}

	/** Milliseconds as "yyyy-MM-dd HH:mm:ss". */
	public static String millisecondToDateStr(long millis) {
		return format(DATE_TIME).format(new Date(millis));
	}

	/** Milliseconds as "yyyy-MM-dd HH:mm", the form of a record list. */
	public static String millisecondToDateStr1(long millis) {
		return format("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	public static String YYYY_MM_DD(Date date) {
		return format("yyyy-MM-dd").format(date);
	}

	/** The current year less 1900, as Date.getYear gives it. */
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR) - 1900;
	}

	/** The number of days of a month (1 to 12) in a year. */
	public static int getDay(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The current time as "HH:mm". */
	public static String getThisTime() {
		return format("HH:mm").format(new Date());
	}

	/** This time tomorrow, "yyyy-MM-dd HH:mm:ss". */
	public static String getNextDayTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return format(DATE_TIME).format(calendar.getTime());
	}

	private static Date parseDateTime(String date) throws ParseException {
		String pattern = date.length() > 16 ? DATE_TIME : date.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		return format(pattern).parse(date);
	}

	/**
	 * A local "yyyy-MM-dd HH:mm[:ss]" as the wall clock of the zone UTC+zoneHours, the time the
	 * lock keeps; text that is no date comes back unchanged.
	 */
	public static String getLockTransferTime(String date, int zoneHours) {
		try {
			Date local = parseDateTime(date);
			SimpleDateFormat out = format(DATE_TIME);
			out.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", zoneHours)));
			return out.format(local);
		} catch (ParseException e) {
			return date;
		}
	}

	/** "yyyy-MM-dd HH:mm[:ss]" as milliseconds, 0 for text that is no date. */
	public static long getDateToTimestamp(String date) {
		try {
			return parseDateTime(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** "HH:mm" as milliseconds from midnight, so two times of a day compare. */
	public static long dateStrToMilli(String time) {
		String[] parts = time.split(":");
		long millis = 0;
		long unit = 3600000;
		for (int i = 0; i < parts.length && i < 3; i++) {
			millis += Long.parseLong(parts[i].trim()) * unit;
			unit /= 60;
		}
		return millis;
	}

	/** Milliseconds as "yyyy-MM-dd". */
	public static String getDateByLong(long millis) {
		return format("yyyy-MM-dd").format(new Date(millis));
	}

	/** True when the time falls on the day before today. */
	public static boolean isYesterday(long millis) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(millis);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		return day.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
	}

	/** A milliseconds text in the given pattern; "" for text that is no number. */
	public static String timeStamp2Date(String millis, String pattern) {
		try {
			return format(pattern).format(new Date(Long.parseLong(millis.trim())));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** A milliseconds text moved by a number of days (negative for earlier). */
	public static long getDateDayDiff(String millis, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(millis.trim()));
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTimeInMillis();
	}
}
