package cc.miterio.base.utils.tools;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The phone's time zone as an offset text.
 */
public class TimeZoneUtils {

	/** "GMT+08:00", "GMT-05:30": the offset now, summer time included. */
	public static String getCurrentTimeZone() {
		// Milliseconds to minutes. UTC-5:30 gives -330, which becomes sign '-' and 330 minutes,
		// printed as "05:30". Taking the absolute value first keeps the minutes from printing as
		// negative.
		int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		char sign = offsetMinutes < 0 ? '-' : '+';
		offsetMinutes = Math.abs(offsetMinutes);
		return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
	}
}
