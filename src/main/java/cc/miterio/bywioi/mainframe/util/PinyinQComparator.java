/*
 * Orders models by full pinyin using String.compareTo, so uppercase letters sort before lowercase.
 */
package cc.miterio.bywioi.mainframe.util;

import cc.miterio.bywioi.mainframe.model.ComparatorModel;

import java.util.Comparator;

public class PinyinQComparator implements Comparator<ComparatorModel>{

	@Override
	public int compare(ComparatorModel o1, ComparatorModel o2) {
		return o1.getQuanpin().compareTo(o2.getQuanpin());
	}

}
