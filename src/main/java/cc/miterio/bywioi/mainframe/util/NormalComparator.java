/*
 * Orders models by getLength ascending, using the difference of the two lengths; for example, 3
 * and 7 give -4.
 */
package cc.miterio.bywioi.mainframe.util;

import cc.miterio.bywioi.mainframe.model.ComparatorModel;

import java.util.Comparator;

public class NormalComparator implements Comparator<ComparatorModel> {
	@Override
	public int compare(ComparatorModel o1, ComparatorModel o2) {
		int left = o1.getLength();
		int right = o2.getLength();
		return left - right;
	}
}
