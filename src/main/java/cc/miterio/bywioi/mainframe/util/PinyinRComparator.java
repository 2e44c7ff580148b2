package cc.miterio.bywioi.mainframe.util;

import cc.miterio.bywioi.bo.DeviceItem;

import java.util.Comparator;

/**
 * "@" sorts first and "#" last, and other names sort descending by pinyin. When both sides match a
 * marker, the first branch returns -1 either way, so the order is not symmetric.
 */
public class PinyinRComparator implements Comparator<DeviceItem> {

	@Override
	public int compare(DeviceItem o1, DeviceItem o2) {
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
