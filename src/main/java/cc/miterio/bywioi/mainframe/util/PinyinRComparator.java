package cc.miterio.bywioi.mainframe.util;

import cc.miterio.bywioi.bo.DeviceItem;

import java.util.Comparator;

/**
 * "@" sorts first and "#" last, and other names sort descending by pinyin. When both sides match a
 * marker, they compare as equal.
 */
public class PinyinRComparator implements Comparator<DeviceItem> {

	@Override
	public int compare(DeviceItem o1, DeviceItem o2) {
        if((o1.getSortLetters().equals("@")||o1.getSortLetters().equals("#"))&&o1.getSortLetters().equals(o2.getSortLetters()))
        {
        	return 0;
        }
        if(o1.getSortLetters().equals("@")||o2.getSortLetters().equals("#"))
        {
        	return -1;
        }else if(o1.getSortLetters().equals("#")||o2.getSortLetters().equals("@"))
        {
        	return 1;
        }else
        {
            return o2.getQuanpin().compareTo(o1.getQuanpin());
        }
        
	}

}
