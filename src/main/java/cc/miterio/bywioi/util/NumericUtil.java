package cc.miterio.bywioi.util;

import java.util.Random;

/**
 * Numbers: a random pick.
 */
public class NumericUtil {

	private static final Random RANDOM = new Random();

	/** A random whole number from min (inclusive) to max (exclusive); min when the range is empty. */
	public static int getRandom(int max, int min) {
		if (max <= min) {
			return min;
		}
		// Example: max 10, min 3 gives 3 + nextInt(7), so 3 to 9.
		return min + RANDOM.nextInt(max - min);
	}
}
