/*
 * Static helpers for selection lists, digit splitting, truncation and joining channel ids. The
 * selection methods scan a List<SelectInfo> in order and treat the first selected entry as the
 * answer.
 */
package cc.miterio.bywioi.ir.util;

import cc.miterio.bywioi.bo.ShorCutChannel;
import cc.miterio.bywioi.ir.bo.SelectInfo;

import java.util.List;

public class Helper {

	/**
	 * 
	 * 
	 * 
	 * @Description: 修改集合内点选状态
	 * @param objs
	 *            List<SelectInfo>
	 * @param state
	 */
	public static void changeAll(List<SelectInfo> objs, boolean state) {
		int size = objs.size();
		SelectInfo info;
		for (int i = 0; i < size; i++) {
			info = objs.get(i);
			info.select = state;
		}
	}

	/**
	 * 
	 * 
	 * 
	 * @Description: 获取选中的字符串
	 * @param objs
	 * @return
	 */
	public static String getSelect(List<SelectInfo> objs) {
		int size = objs.size();
		SelectInfo info;
		for (int i = 0; i < size; i++) {
			info = objs.get(i);
			// Only the first selected entry counts, so when several are selected the later ones
			// are ignored; null means none is selected.
			if (info.select)
				return info.title;
		}
		return null;
	}

	/**
	 * 
	 * 
	 * 
	 * @Description: 获取选中项的位置，没有选中返回-1
	 * @param objs
	 * @return
	 */
	public static int getSelectPosition(List<SelectInfo> objs) {
		int size = objs.size();
		SelectInfo info;
		for (int i = 0; i < size; i++) {
			info = objs.get(i);
			if (info.select)
				return i;
		}
		return -1;
	}

	/**
	 * 
	 * 
	 * 
	 * @Description: 获取3位数或2位数或1位数
	 * @param number
	 * @return
	 */
	public static String[] getNumbers(int number) {
		// Pads to three digit strings: 7 gives {"0","0","7"}, 42 gives {"0","4","2"} and 365 gives
		// {"3","6","5"}; four or more characters return null.
		String[] items = new String[3];
		String str = number + "";
		switch (str.length()) {
		case 1:
			items[0] = "0";
			items[1] = "0";
			items[2] = str;
			break;
		case 2:
			items[0] = "0";
			items[1] = str.charAt(0) + "";
			items[2] = str.charAt(1) + "";
			break;
		case 3:
			items[0] = str.charAt(0) + "";
			items[1] = str.charAt(1) + "";
			items[2] = str.charAt(2) + "";
			break;

		default:
			items = null;
			break;
		}
		return items;
	}

	/**
	 * 
	 * 
	 * 
	 * @Description: 字符串超过指定值截断
	 * @param str
	 * @param count
	 * @return
	 */
	public static String longStringCut(String str, int count) {
		// Keeps the first count characters, so longStringCut("abcdef", 4) returns "abcd".
		if (str.length() > count) {
			return str.substring(0, count);
		} else {
			return str;
		}
	}

	/**
	 * 
	 * 
	 * 
	 * @Description: 把快捷通道集合，拼接成，逗号隔开的字符串
	 * @param shorCutChannels
	 * @return
	 */
	public static String getShorCutChannelID(
			List<ShorCutChannel> shorCutChannels) {
		// A null list and an empty list both yield "0".
		if (shorCutChannels == null)
			return "0";
		int size = shorCutChannels.size();
		if (size > 0) {
			StringBuffer sb = new StringBuffer();
			ShorCutChannel shorCutChannel = null;
			for (int i = 0; i < size; i++) {
				shorCutChannel = shorCutChannels.get(i);
				sb.append(shorCutChannel.getChannel_id() + ",");
			}
			String str = sb.toString();
			// Drops the trailing comma, so ids 3 and 7 become "3,7".
			return str.substring(0, str.lastIndexOf(","));
		}
		return "0";
	}

}
