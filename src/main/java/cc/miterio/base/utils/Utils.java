package cc.miterio.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Small shared helpers: guards against repeated taps, number and phone formatting.
 */
public class Utils {

	/**
	 * Each guard keeps its own last time, so one guard never blocks another.
	 */
	private static long lastClickTime;
	private static long lastLongClickTime;
	private static long lastInTime;
	private static long lastPlaySoundTime;
	/**
	 * One entry per uid, and entries are never removed. A null uid is allowed and shares a single
	 * slot.
	 */
	private static final Map<String, Long> lastConnectTimes = new HashMap<String, Long>();

	private static final Pattern IPV4 = Pattern
			.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

	/** True for a second tap within 500 ms of the last accepted one. */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A rejected tap does not move lastClickTime, so the window counts from the last accepted
		// tap. If the clock is set back, the difference is negative and taps are refused until the
		// clock passes the old time.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** The same guard over 1.5 s, for actions that take longer. */
	public static synchronized boolean isFastLongDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastLongClickTime < 1500) {
			return true;
		}
		lastLongClickTime = time;
		return false;
	}

	/** Entering a screen twice within a second. */
	public static synchronized boolean isFastDoubleIn() {
		long time = System.currentTimeMillis();
		if (time - lastInTime < 1000) {
			return true;
		}
		lastInTime = time;
		return false;
	}

	/** A sound is played at most once every 2 s. */
	public static synchronized boolean isFastDoublePlaySound() {
		long time = System.currentTimeMillis();
		if (time - lastPlaySoundTime < 2000) {
			return true;
		}
		lastPlaySoundTime = time;
		return false;
	}

	/** A connect to the same camera within 3 s of the last one. */
	public static synchronized boolean isFastConnectCamera(String uid) {
		long time = System.currentTimeMillis();
		Long last = lastConnectTimes.get(uid);
		if (last != null && time - last < 3000) {
			return true;
		}
		lastConnectTimes.put(uid, time);
		return false;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 5 gives "05". */
	public static String toTwoBitInteger(int value) {
		// Negative values and values of 10 or more are returned unchanged, so -5 gives "-5".
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	public static boolean isIpAddressValid(String ip) {
		return !TextUtils.isEmpty(ip) && IPV4.matcher(ip).matches();
	}

	/**
	 * A device time that holds the wall clock as if it were UTC, turned into the instant that
	 * shows that wall clock here.
	 */
	public static Date convertToLocalTime(Date date) {
		long time = date.getTime();
		// At UTC+8, a device reading of 12:00 arrives as 12:00 UTC; subtracting 8 h gives 04:00
		// UTC, which shows as 12:00 here.
		return new Date(time - TimeZone.getDefault().getOffset(time));
	}

	/** 13812345678 gives 138****5678. */
	public static String hideMobileC(String phone) {
		// Shorter input is returned as it is. Longer input keeps its first 3 and last 4
		// characters.
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/** The same for a number that may carry a country code before the 11 digits. */
	public static String hideMobileCN(String phone) {
		if (phone == null) {
			return null;
		}
		// "86" is stripped only when the number is 13 characters long, so an 11-digit number
		// starting with 86 stays whole; "+86" is stripped at any length.
		String number = phone.startsWith("+86") ? phone.substring(3) : phone.startsWith("86") && phone.length() == 13 ? phone.substring(2) : phone;
		return hideMobileC(number);
	}
}
