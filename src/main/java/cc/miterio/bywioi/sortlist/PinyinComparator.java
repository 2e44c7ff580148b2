package cc.miterio.bywioi.sortlist;

import java.util.Comparator;

import cc.miterio.bywioi.yun.bo.BroadcastModel;

import static cc.miterio.bywioi.view.sortlistview.PinyinComparator.rank;

/**
 * Sorts brands and channels by initial letter, "@" first and "#" last, then by name.
 */
public class PinyinComparator implements Comparator<BroadcastModel> {

	@Override
	public int compare(BroadcastModel lhs, BroadcastModel rhs) {
		int byLetter = rank(lhs.getSortLetters()).compareTo(rank(rhs.getSortLetters()));
		if (byLetter != 0) {
			return byLetter;
		}
		String a = lhs.getBroadcast() == null ? "" : lhs.getBroadcast();
		String b = rhs.getBroadcast() == null ? "" : rhs.getBroadcast();
		return a.compareTo(b);
	}
}
