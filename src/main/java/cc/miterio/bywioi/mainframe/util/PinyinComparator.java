/*
 * Compares devices on their sort letters only to spot the "@" and "#" markers; any other pair is
 * ordered by full pinyin alone.
 */
package cc.miterio.bywioi.mainframe.util;

import cc.miterio.bywioi.bo.DeviceItem;

import java.util.Comparator;

/**
 * "@" sorts first and "#" last; other devices sort ascending by full pinyin.
 */
public class PinyinComparator implements Comparator<DeviceItem> {

	@Override
	public int compare(DeviceItem o1, DeviceItem o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters()) && (o1.getSortLetters().equals("@") || o1.getSortLetters().equals("#"))) {
			return 0;
		}
		if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			// Ordinary sort letters play no part here: an item with letter "B" and pinyin "ai"
			// comes before one with "A" and "zhu".
			return o1.getQuanpin().compareTo(o2.getQuanpin());
		}
	}

}
