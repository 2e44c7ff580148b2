package cc.miterio.bywioi.view.sortlistview;

import java.util.Comparator;

import cc.miterio.bywioi.mainframe.model.ComparatorModel;

/**
 * Sorts by initial letter, "@" first and "#" last, then by the whole pinyin.
 */
public class PinyinComparator implements Comparator<ComparatorModel> {

	@Override
	public int compare(ComparatorModel lhs, ComparatorModel rhs) {
		// Letters are compared by rank first. A null or empty letter sorts after "#".
		int byLetter = rank(lhs.getSortLetters()).compareTo(rank(rhs.getSortLetters()));
		if (byLetter != 0) {
			return byLetter;
		}
		// A null full pinyin counts as empty and sorts first within its letter.
		String a = lhs.getQuanpin() == null ? "" : lhs.getQuanpin();
		String b = rhs.getQuanpin() == null ? "" : rhs.getQuanpin();
		return a.compareTo(b);
	}

	/** A key that puts "@" before the letters and "#" after them. */
	public static String rank(String letter) {
		if (letter == null || letter.length() == 0) {
			return "\uffff";
		}
		if (letter.equals("@")) {
			return "";
		}
		if (letter.equals("#")) {
			return "\ufffe";
		}
		return letter;
	}
}
