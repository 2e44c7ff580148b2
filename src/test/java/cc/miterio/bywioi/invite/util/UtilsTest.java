/*
 * Checks the helpers that turn a minute of the day into hours and minutes, turn a seven-digit
 * repetition code into a name and back, and accept or refuse typed names.
 */
package cc.miterio.bywioi.invite.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cc.miterio.bywioi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that timings and names rest on: times of day, repetition codes, names people type. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void minutesOfTheDayReadAsHoursAndMinutes() {
		assertEquals("00:00", Utils.getTimes(0));
		assertEquals("10:05", Utils.getTimes(605));
		// The last minute of the day, 1439, reads as 23:59.
		assertEquals("23:59", Utils.getTimes(23 * 60 + 59));
		// The same split as two numbers: 605 minutes gives 10 hours and 5 minutes.
		assertArrayEquals(new int[] { 10, 5 }, Utils.getTimesInt(605));
	}

	/** Each repetition the app stores is shown under one name and that name gives the code back. */
	@Test
	public void repetitionCodesAndTheirNamesGoBothWays() {
		Context context = RuntimeEnvironment.getApplication();
		String[] codes = { "1_1_1_1_1_1_1", "1_1_1_1_1_0_0", "0_0_0_0_0_1_1", "0_0_0_0_0_0_0", "1_0_0_0_0_0_0",
				"0_1_0_0_0_0_0", "0_0_1_0_0_0_0", "0_0_0_1_0_0_0", "0_0_0_0_1_0_0", "0_0_0_0_0_1_0", "0_0_0_0_0_0_1" };
		for (String code : codes) {
			// The name shown for each of these codes gives back exactly that code.
			assertEquals(code, Utils.setDoubleTime(context, Utils.fixTimes(context, code)));
		}
		String[] kinds = context.getResources().getStringArray(R.array.repetitionTime);
		assertEquals(kinds[3], Utils.fixTimes(context, ""));
		// A code outside the listed set gets the same name from fixTimes as an empty one, yet
		// fixTypeByTimes names it with the next entry.
		assertEquals(kinds[3], Utils.fixTimes(context, "1_0_1_0_0_0_0"));
		assertEquals(kinds[4], Utils.fixTypeByTimes(context, "1_0_1_0_0_0_0"));
		assertEquals(kinds[1], Utils.fixTypeByTimes(context, "1_1_1_1_1_0_0"));
	}

	@Test
	public void namesTakeLettersDigitsAndChineseOnly() {
		// Besides letters and digits, underscore, dot and hyphen are also accepted.
		assertTrue(Utils.check("Grandpa_2.0-a"));
		assertTrue(Utils.check("爷爷"));
		// A space or an exclamation mark makes the name refused.
		assertFalse(Utils.check("Grand pa"));
		assertFalse(Utils.check("Grandpa!"));
	}
}
