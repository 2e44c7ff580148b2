/*
 * Orders device items by room pinyin, then by full pinyin. A room of "#" becomes "a", which sorts
 * after uppercase letters under String.compareTo, so those rooms come after "S".
 */
package cc.miterio.bywioi.mainframe.util;

import cc.miterio.bywioi.bo.DeviceItem;

import java.util.Comparator;

public class DeviceNameComparetor implements Comparator<DeviceItem>{

	@Override
	public int compare(DeviceItem o1, DeviceItem o2) {
		String rn0="";
		if ("#".equals(o1.getRoomQp())) {
			rn0 = "a";
		}else {
			rn0 = o1.getRoomQp();
		}
		String rn1 ="";
		if ("#".equals(o2.getRoomQp())) {
			rn1 = "a";
		}else {
			rn1 = o2.getRoomQp();
		}
		return rn0.compareTo(rn1)!=0?rn0.compareTo(rn1):o1.getQuanpin().compareTo(o2.getQuanpin());
		
	}

}
