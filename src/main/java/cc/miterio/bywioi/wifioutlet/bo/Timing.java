/*
 * Serializable record of one socket timer entry, together with the converter that builds such
 * records from a timer-table query. convertTiming walks each BYData whose value is a map from
 * attribute number to BYData, reads numbered attributes through valueOf and intOf, and decodes the
 * action hex string into utype and offFlag. Missing or non-numeric attributes become -1 and a
 * missing name becomes an empty string. The converter never sets actionType, value, username or
 * stype, so those keep their defaults.
 */
package cc.miterio.bywioi.wifioutlet.bo;

import cc.miterio.wioi.sdk.ByteUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 插座定时表的一条记录（mt 命令的属性 1-9 与动作属性 13）
 */
public class Timing implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String username;
	private int actionType;
	private int timmingNo;
	private String name;
	private int value;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	private int week;
	private int utype;
	private int stype;
	private int offFlag;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getTimmingNo() {
		return timmingNo;
	}

	public void setTimmingNo(int timmingNo) {
		this.timmingNo = timmingNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public int getStype() {
		return stype;
	}

	public void setStype(int stype) {
		this.stype = stype;
	}

	public int getOffFlag() {
		return offFlag;
	}

	public void setOffFlag(int offFlag) {
		this.offFlag = offFlag;
	}

	/**
	 * 把定时表查询结果（每条记录一个属性表）转换成定时列表；属性号与 CmdManager.deviceTimeOper 写的相同，
	 * 动作属性 13 是十六进制串：utype(2字节，低位在前)、类型字节、offFlag。
	 */
	public static List<Timing> convertTiming(List<BYData> list, String uid) {
		List<Timing> timingList = new ArrayList<Timing>();
		// An entry whose value is null is skipped, so the result can be shorter than the input; a
		// null list throws on the loop itself.
		for (BYData data : list) {
			// The cast is unchecked: a value that is not a Map throws ClassCastException here, and
			// its entries are cast again to BYData in valueOf.
			@SuppressWarnings("unchecked")
			Map<Integer, Object> val = (Map<Integer, Object>) data.getValue();
			if (val != null) {
				Timing timing = new Timing();
				timing.setUid(uid);
				timing.setTimmingNo(intOf(val, 1));
				Object name = valueOf(val, 2);
				// Any non-null value becomes text through toString, so a numeric name comes out as
				// its digits.
				timing.setName(name == null ? "" : name.toString());
				timing.setYear(intOf(val, 3));
				timing.setMonth(intOf(val, 4));
				timing.setDay(intOf(val, 5));
				timing.setHour(intOf(val, 6));
				timing.setMinute(intOf(val, 7));
				timing.setSecond(intOf(val, 8));
				timing.setWeek(intOf(val, 9));
				// -1 marks an absent or too-short action, the same marker intOf returns for a
				// missing number.
				int utype = -1;
				int offFlag = -1;
				Object action = valueOf(val, 13);
				if (action != null) {
					byte[] bs = ByteUtil.hexStringToBytes(action.toString());
					// Fewer than four bytes leaves both fields at -1; the type byte at index 2 is
					// read by neither field and stype stays unset.
					if (bs != null && bs.length >= 4) {
						utype = ByteUtil.byte2Int2(bs, 0);
						// Masking turns the signed byte into 0..255, so a byte 0xFF gives 255
						// rather than -1 and cannot be mistaken for the absent marker.
						offFlag = bs[3] & 0xff;
					}
				}
				timing.setUtype(utype);
				timing.setOffFlag(offFlag);
				timingList.add(timing);
			}
		}
		return timingList;
	}

	/**
	 * Returns the inner value of attribute id, or null when the attribute is absent; an entry that
	 * is not a BYData throws ClassCastException.
	 */
	private static Object valueOf(Map<Integer, Object> val, int id) {
		BYData bydata = (BYData) val.get(id);
		return bydata == null ? null : bydata.getValue();
	}

	/**
	 * Any Number is narrowed with intValue, so a Long or Double is truncated; a string such as
	 * "12" is not parsed and yields -1.
	 */
	private static int intOf(Map<Integer, Object> val, int id) {
		Object v = valueOf(val, id);
		return v instanceof Number ? ((Number) v).intValue() : -1;
	}
}
