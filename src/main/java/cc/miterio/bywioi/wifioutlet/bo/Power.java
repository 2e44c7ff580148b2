/*
 * Holds one power reading for a device and converts the SDK's BYData list into such readings.
 * convertPower reads each entry's value as a map keyed by integers, taking the type from key 1 and
 * the payload string from key 2, and gives every result the same uid. Entries whose map is null
 * are dropped, and a missing field falls back to -1 or "". The energy amount, the duration and
 * familyUid are never set by convertPower and stay null until their setters are called.
 */
package cc.miterio.bywioi.wifioutlet.bo;

import cc.miterio.wioi.sdk.bo.BYData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  功率实体类
 */
public class Power implements Serializable {

	/**
	 * Kept fixed so that serialized Power objects can still be read after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 1356166401383305643L;
	private String uid;//当前设备的ID
	private int type;//属性类型
	private String playload;//功率数值
	private String familyUid;
	private String w;//耗电度数
	private String time;//耗电时长

	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFamilyUid() {
		return familyUid;
	}

	public void setFamilyUid(String familyUid) {
		this.familyUid = familyUid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPlayload() {
		return playload;
	}

	public void setPlayload(String playload) {
		this.playload = playload;
	}
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public static List<Power> convertPower(List<BYData> list, String uid) {
		List<Power> powerList = new ArrayList<Power>();
		for (BYData data : list) {
			@SuppressWarnings("unchecked")
			Map<Integer, Object> val = (Map<Integer, Object>) data.getValue();
			if (val != null) {
				Power power = new Power();
				// -1 stands for a reading whose type field is absent or empty.
				int type = -1;
				if (val.get(1) != null) {
					// Each map value is expected to be a BYData wrapping an Integer for key 1 and
					// a String for key 2; any other type throws a ClassCastException.
					BYData bydata = (BYData) val.get(1);
					if (bydata.getValue() != null)
						type = ((Integer)bydata.getValue()).intValue();
				}
				power.setType(type);
				String playload = "";
				if (val.get(2) != null) {
					BYData bydata = (BYData) val.get(2);
					if (bydata.getValue() != null)
						playload = ((String)bydata.getValue());
				}
				power.setPlayload(playload);
				power.setUid(uid);
				powerList.add(power);
			}
		}
		return powerList;
	}
}
