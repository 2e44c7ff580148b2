/*
 * Compares entries on sort letter alone; full pinyin is never read, so two entries with the same
 * letter compare equal.
 */
package cc.miterio.bywioi.mainframe.util;

import cc.miterio.bywioi.mainframe.model.ComparatorModel;

import java.util.Comparator;

/**
 * Ascending by first letter; "@" sorts first and "#" last.
 */
public class PinyinOneComparator implements Comparator<ComparatorModel> {

	@Override
	public int compare(ComparatorModel o1, ComparatorModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		}
		// Plain String order, so "A" comes before "B", and upper case comes before lower case.
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}

}
