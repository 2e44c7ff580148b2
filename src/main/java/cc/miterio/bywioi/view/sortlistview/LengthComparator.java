/*
 * Orders models by ascending getLength, turning the length difference into 1, 0 or -1; for
 * example, lengths 5 and 3 give 1.
 */
package cc.miterio.bywioi.view.sortlistview;

import cc.miterio.bywioi.mainframe.model.ComparatorModel;

import java.util.Comparator;

public class LengthComparator implements Comparator<ComparatorModel> {

	@Override
	public int compare(ComparatorModel lhs, ComparatorModel rhs) {
		int temp = lhs.getLength() - rhs.getLength();
		return temp>0?1:(temp==0?0:-1);
	}

}
