/*
 * Orders contacts by their sort letters, with "@" first and "#" last. Both contacts' letters must
 * be non-null.
 */
package cc.miterio.bywioi.invite.model;

import java.util.Comparator;

/**
 * 按拼音首字母排序联系人，"@" 排在最前，"#" 排在最后
 */
public class PinyinComparator implements Comparator<ContactInfo> {

	@Override
	public int compare(ContactInfo lhs, ContactInfo rhs) {
		if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
			return 0;
		}
		if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
			return -1;
		}
		if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
			return 1;
		}
		// Other letters compare as strings, so "B" sorts before "C".
		return lhs.getSortLetters().compareTo(rhs.getSortLetters());
	}
}
