/*
 * Orders models first by the bits of getLength above the low byte, then by the low byte. For
 * example, 0x0203 sorts after 0x0105 because its prefix 2 beats 1.
 */
package cc.miterio.bywioi.mainframe.util;

import cc.miterio.bywioi.mainframe.model.ComparatorModel;

import java.util.Comparator;

public class DevPointComparator implements Comparator<ComparatorModel> {
	@Override
	public int compare(ComparatorModel o1, ComparatorModel o2) {
		int leftPrefix = o1.getLength()>>8;
		int rightPrefix = o2.getLength()>>8;
		int leftSubfix = o1.getLength()&0xff;
		int rightSubfix = o2.getLength()&0xff;
		if ((leftPrefix - rightPrefix)==0) {
			return leftSubfix-rightSubfix;
		}
		return leftPrefix - rightPrefix;
	}
}
