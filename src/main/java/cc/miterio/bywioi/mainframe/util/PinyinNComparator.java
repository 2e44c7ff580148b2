package cc.miterio.bywioi.mainframe.util;

import cc.miterio.bywioi.mainframe.model.ComparatorModel;

import java.util.Comparator;

/**
 * Ascending by first letter with "#" last, then by full pinyin within a letter.
 */
public class PinyinNComparator implements Comparator<ComparatorModel> {

	private final PinyinOneComparator letters = new PinyinOneComparator();

	@Override
	public int compare(ComparatorModel o1, ComparatorModel o2) {
		int i = letters.compare(o1, o2);
		// When a full pinyin is null, items with the same letter count as equal, so a stable sort
		// keeps their given order.
		if (i != 0 || o1.getQuanpin() == null || o2.getQuanpin() == null) {
			return i;
		}
		return o1.getQuanpin().compareTo(o2.getQuanpin());
	}

}
