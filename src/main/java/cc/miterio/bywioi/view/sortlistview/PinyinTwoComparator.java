/*
 * Orders models by sort letters with "@" first and "#" last; other entries compare by
 * getSortTwoLetters and, when those match, by getSortLetters.
 */
package cc.miterio.bywioi.view.sortlistview;

import cc.miterio.bywioi.mainframe.model.ComparatorModel;

import java.util.Comparator;

public class PinyinTwoComparator implements Comparator<ComparatorModel> {
	@Override
	public int compare(ComparatorModel lhs, ComparatorModel rhs) {
		// This starts at -1, so lhs comes first whenever no branch changes it.
		int temp = -1;
		// Two "@" or two "#" entries must return 0 here, since the rules below would give -1 both
		// ways.
		if (lhs.getSortLetters().equals(rhs.getSortLetters())
				&& (lhs.getSortLetters().equals("@") || lhs.getSortLetters().equals("#")))
			return 0;
		// "@" 排在最前，"#" 排在最后
		if (!lhs.getSortLetters().equals("@") && !rhs.getSortLetters().equals("#")) {
			if (!lhs.getSortLetters().equals("#") && !rhs.getSortLetters().equals("@")) {
				// 先比较二级字母，相同时再比较一级字母
				if(lhs.getSortTwoLetters().compareTo(rhs.getSortTwoLetters()) >=0)
				temp = lhs.getSortTwoLetters().compareTo(rhs.getSortTwoLetters())>0?1:lhs.getSortLetters().compareTo(rhs.getSortLetters());
			} else
				temp = 1;
		}
		return temp;
	}

}
