/*
 * Sorts ComparatorModel items with PinyinComparator and checks the order by their pinyin. It also
 * calls LengthComparator directly on two models to check the exact values it returns.
 */
package cc.miterio.bywioi.view.sortlistview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import cc.miterio.bywioi.mainframe.model.ComparatorModel;

/** The device lists' order: by initial letter, "@" first and "#" last, then by whole pinyin. */
public class PinyinComparatorTest {

	private static ComparatorModel item(String letter, String pinyin) {
		ComparatorModel model = new ComparatorModel();
		model.setSortLetters(letter);
		model.setQuanpin(pinyin);
		return model;
	}

	@Test
	public void atSignFirstHashLastThenWholePinyin() {
		List<ComparatorModel> items = new ArrayList<ComparatorModel>(Arrays.asList(item("#", "123"),
				item("K", "keting"), item("@", "changyong"), item("C", "chufang"), item("C", "cesuo"), item(null, null)));
		Collections.sort(items, new PinyinComparator());
		List<String> order = new ArrayList<String>();
		for (ComparatorModel model : items) {
			order.add(model.getQuanpin());
		}
		// "cesuo" before "chufang" comes from the whole-pinyin tie-break within 'C'. "123" under
		// '#' is placed after every letter, although '#' sorts lower than 'C' as a character.
		assertEquals(Arrays.asList("changyong", "cesuo", "chufang", "keting", "123", null), order);
	}

	@Test
	public void longerLengthSortsAfter() {
		ComparatorModel shortOne = new ComparatorModel();
		shortOne.setLength(2);
		ComparatorModel longOne = new ComparatorModel();
		longOne.setLength(5);
		// The asserts fix the exact values -1, 1 and 0, not only their signs. A model compared
		// with itself gives 0.
		assertEquals(-1, new LengthComparator().compare(shortOne, longOne));
		assertEquals(1, new LengthComparator().compare(longOne, shortOne));
		assertEquals(0, new LengthComparator().compare(longOne, longOne));
	}
}
