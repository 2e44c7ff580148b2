/*
 * Models one trigger condition of a host: either a scene (triggerType "1") or a sub-device. It
 * carries the wire fields triggerType, objectNo, objectValue and objectOtherValue, plus display
 * fields such as name, pic and statusText. The two non-default constructors seed these from a
 * HostSceneInfo or HostSubDevInfo, then call setSelect, which turns picker indices into field
 * values using the labels getStatusArray builds for the current deviceType. analySelect runs the
 * other way, rebuilding indices from stored values and feeding them back through setSelect, while
 * setStatuss is a separate index-plus-value path. triggerType must be non-null, and deviceType
 * set, before setSelect, getStatusArray or analySelect run.
 */
package cc.miterio.bywioi.mainframe.model;

import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.util.DeviceTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HostTriggerInfo implements Serializable {
	/**
	 * Stays -1 until setTriggerNo is called; neither constructor assigns it.
	 */
	private int triggerNo = -1;// 触发器编号
	private String triggerType;
	private String objectNo;// 对象编号
	private String objectValue;// 属性值
	/**
	 * Second value of the pair that setSelect and setStatuss write when they pick triggerType "6";
	 * other branches do not clear it, so it keeps whatever was last written.
	 */
	private String objectOtherValue;
	private String triggerTime;
	private String triggerWeek;
	private int stewardNo;
	private String timestamp;
	private String expand;
	private int pic;
	private String name;
	private String masterDevUid;
	/**
	 * Display text for the current choice, written only by setSelect and setStatuss.
	 */
	private String statusText;
	/**
	 * Picker indices last passed to setSelect: index 0 picks the option, and index 1 (types 37 and
	 * 38 only) picks the number label. Holds ten zeros until the first setSelect.
	 */
	private int[] selectValues = new int[10];
	/**
	 * -1 by default; both non-default constructors set it to 0.
	 */
	private int editType = -1;
	private String familyUid;
	/**
	 * Written only by setStatuss; setSelect and analySelect never change it.
	 */
	private int status;
	private int deviceType;
	
	public HostTriggerInfo() {
		super();
	}

	/**
	 * setSelect({1,0,0}) with triggerType "1" sets objectValue "1" and statusText to the second
	 * scene label, R.string.jihuo. deviceType stays 0, which setSelect and getStatusArray never
	 * read on the "1" path.
	 */
	public HostTriggerInfo(HostSceneInfo hostSceneInfo) {
		super();
		this.triggerType = "1";
		this.objectNo = hostSceneInfo.getSceneNo() + "";
		this.objectValue = "1";
		this.pic = Constant.getSceneIconFromSteward(hostSceneInfo.getPicFlag());
		this.name = hostSceneInfo.getSceneName();
		this.masterDevUid = hostSceneInfo.getMasterDevUid();
		setSelect(new int[]{1,0,0});
		editType = 0;
	}
	/**
	 * Types 40, 41 and 60 start as type "3" with value "1", all others as type "4" with an empty
	 * value. deviceType is assigned before setSelect, which may then overwrite these: type 40 with
	 * {0,0} ends as type "3", objectValue "0"; type 41 ends as "3", "1".
	 */
	public HostTriggerInfo(HostSubDevInfo hostSubDevInfo) {
		if(hostSubDevInfo.getDeviceType()==40||hostSubDevInfo.getDeviceType()==41||hostSubDevInfo.getDeviceType()==60){
			this.triggerType="3";
			this.objectValue="1";
		}else{
			this.triggerType="4";
			this.objectValue="";
		}
		this.objectNo = hostSubDevInfo.getSubDevNo() + "";
		this.pic = DeviceTool.getSensorIcon(hostSubDevInfo.getDeviceType());
		// getDeviceName must be non-null because trim() is called on it; a blank name falls back
		// to the resource string DeviceTool.getName returns for the type.
		if(TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())){
			this.name = MicroSmartApplication.getInstance().getResources().getString(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}else{
			this.name = hostSubDevInfo.getDeviceName();
		}
		this.masterDevUid = hostSubDevInfo.getMasterDevUid();
		this.deviceType = hostSubDevInfo.getDeviceType();
		setSelect(new int[]{0,0});
		editType = 0;
	}

	public String getFamilyUid() {
		return familyUid;
	}

	public void setFamilyUid(String familyUid) {
		this.familyUid = familyUid;
	}

	public int getTriggerNo() {
		return triggerNo;
	}

	public void setTriggerNo(int triggerNo) {
		this.triggerNo = triggerNo;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getObjectNo() {
		return objectNo;
	}

	public void setObjectNo(String objectNo) {
		this.objectNo = objectNo;
	}

	public String getObjectValue() {
		return objectValue;
	}
	

	public void setObjectValue(String objectValue) {
		this.objectValue = objectValue;
	}

	public String getObjectOtherValue() {
		return objectOtherValue;
	}

	public void setObjectOtherValue(String objectOtherValue) {
		this.objectOtherValue = objectOtherValue;
	}

	public String getTriggerTime() {
		return triggerTime;
	}

	public void setTriggerTime(String triggerTime) {
		this.triggerTime = triggerTime;
	}

	public String getTriggerWeek() {
		return triggerWeek;
	}

	public void setTriggerWeek(String triggerWeek) {
		this.triggerWeek = triggerWeek;
	}

	public int getStewardNo() {
		return stewardNo;
	}

	public void setStewardNo(int stewardNo) {
		this.stewardNo = stewardNo;
	}

	public String getMasterDevUid() {
		return masterDevUid;
	}

	public void setMasterDevUid(String masterDevUid) {
		this.masterDevUid = masterDevUid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public int getPic() {
		return pic;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	// triggerWeek 为位掩码：bit0 周一 ... bit6 周日，127 表示每天
	public String getWeekText(){
		String week = "";
		if(!TextUtils.isEmpty(triggerWeek)){
			int weeks = Integer.valueOf(triggerWeek);
			if(weeks==127){
				week +=MicroSmartApplication.getInstance().getString(R.string.everyday) ;
			}else{
				if(weeks%2!=0){
					week += MicroSmartApplication.getInstance().getString(R.string.Mon);
					weeks-=1;
					}
					if(weeks%4!=0){
						week += MicroSmartApplication.getInstance().getString(R.string.Tue);
						weeks-=2;
					}
					if(weeks%8!=0){
						week += MicroSmartApplication.getInstance().getString(R.string.Wed);
						weeks-=4;
					}
					if(weeks%16!=0){
						week += MicroSmartApplication.getInstance().getString(R.string.Thu);
						weeks-=8;
					}
					if(weeks%32!=0){
						week += MicroSmartApplication.getInstance().getString(R.string.Fri);
						weeks-=16;
					}
					if(weeks%64!=0){
						week += MicroSmartApplication.getInstance().getString(R.string.Sat);
						weeks-=32;
					}
					if(weeks%128!=0){
						week += MicroSmartApplication.getInstance().getString(R.string.Sun);
					}
					// Drops the last character of the joined day strings; when no day bit is set,
					// week is empty and this guard skips the substring.
					if(week.length()>0){
						week=week.substring(0,week.length()-1);
					}
			}
		}
		
		return week;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 * Takes a status index and, for types 37 and 38, a raw value that goes straight into
	 * objectValue and is shown with ℃ or %. Unlike setSelect it leaves selectValues unchanged.
	 * Unlisted device types, or an unlisted status, only store status.
	 */
	public void setStatuss(int status,int value){
		this.status = status;
		switch (deviceType) {
		// Status 0 to 3 give type "6" with the consecutive pairs 0/15, 15/85, 85/200 and 200/700
		// in objectValue/objectOtherValue; status 4 switches to type "4" with 700 alone.
		case 27:
			if(status==0){
				this.triggerType = "6";
				this.objectValue = "0";
				this.objectOtherValue = "15";
				statusText = MicroSmartApplication.getInstance().getString(R.string.qihei);
		
			}else if(status==1){
				this.triggerType = "6";
				this.objectValue = "15";
				this.objectOtherValue = "85";
				statusText = MicroSmartApplication.getInstance().getString(R.string.pianan);
			
			}else if(status==2){
				this.triggerType = "6";
				this.objectValue = "85";
				this.objectOtherValue = "200";
				statusText = MicroSmartApplication.getInstance().getString(R.string.lian);
		
			}else if(status==3){
				this.triggerType = "6";
				this.objectValue = "200";
				this.objectOtherValue = "700";
				statusText = MicroSmartApplication.getInstance().getString(R.string.mingliang);
				
			}else if(status==4){
				this.triggerType = "4";
				this.objectValue = "700";
				statusText = MicroSmartApplication.getInstance().getString(R.string.ciyang);
				
			}
			break;
		// Status 0 gives type "4" with the R.string.dayu label, and status 1 gives type "5" with
		// R.string.xiaoyu; for example (1, 18) stores objectValue "18".
		case 37:
			if(status==0){
				this.triggerType = "4";
				this.objectValue = value+"";
				statusText = MicroSmartApplication.getInstance().getString(R.string.dayu)+ "  " + value + "℃";
				
			}else if(status==1){
				this.triggerType = "5";
				this.objectValue = value+"";
				statusText = MicroSmartApplication.getInstance().getString(R.string.xiaoyu)+ "  " + value + "℃";
				
			}
			break;
		case 38:
			if(status==0){
				this.triggerType = "4";
				this.objectValue = value+"";
				statusText = MicroSmartApplication.getInstance().getString(R.string.dayu)+ "  " + value + "%";
				
			}else if(status==1){
				this.triggerType = "5";
				this.objectValue = value+"";
				statusText = MicroSmartApplication.getInstance().getString(R.string.xiaoyu)+ "  " + value + "%";
				
			}
			break;
		// Status 0 stores "1", and any other status stores "0"; this is the reverse of setSelect,
		// where index 0 stores "0".
		case 40:
			this.triggerType = "3";
			if(status==0){
				this.objectValue= "1";
				statusText = MicroSmartApplication.getInstance().getString(R.string.ocChuang);
			}else{
				this.objectValue= "0";
				statusText = MicroSmartApplication.getInstance().getString(R.string.noPeople);
			}
			break;
		case 41:
			this.triggerType = "3";
			if(status==0){
				this.objectValue= "1";
				statusText = MicroSmartApplication.getInstance().getString(R.string.hasPeople);
			}else{
				this.objectValue= "0";
				statusText = MicroSmartApplication.getInstance().getString(R.string.noPeople);
			}
			break;
		// Same pattern as type 27 with the pairs 0/50, 50/100, 100/150 and 150/200, and status 4
		// as type "4" with 200.
		case 43:
			if(status==0){
				this.triggerType = "6";
				this.objectValue = "0";
				this.objectOtherValue = "50";
				statusText = MicroSmartApplication.getInstance().getString(R.string.you);
			}else if(status==1){
				this.triggerType = "6";
				this.objectValue = "50";
				this.objectOtherValue = "100";
				statusText = MicroSmartApplication.getInstance().getString(R.string.liang);
			}else if(status==2){
				this.triggerType = "6";
				this.objectValue = "100";
				this.objectOtherValue = "150";
				statusText = MicroSmartApplication.getInstance().getString(R.string.qingdu);
			}else if(status==3){
				this.triggerType = "6";
				this.objectValue = "150";
				this.objectOtherValue = "200";
				statusText = MicroSmartApplication.getInstance().getString(R.string.zhondu);
			}else if(status==4){
				this.triggerType = "4";
				this.objectValue = "200";
				statusText = MicroSmartApplication.getInstance().getString(R.string.zhongdu);
			}
			break;
		// Only triggerType and statusText change here; objectValue keeps its previous value,
		// whereas setSelect fixes it at "70".
		case 45:
			if(status==0){
				this.triggerType = "5";
				statusText = MicroSmartApplication.getInstance().getString(R.string.str_bad_air);
			}else{
				this.triggerType = "4";
				statusText = MicroSmartApplication.getInstance().getString(R.string.str_good_air);
			}
			break;
		}
	}

	public int getStatus() {
		return status;
	}

	public String getStatusText() {
		return statusText;
	}
	/**
	 * Keeps ints itself as selectValues, so later edits to the caller's array show through
	 * getSelectValues. ints[0] indexes the first label list of getStatusArray, and for types 37
	 * and 38 ints[1] indexes the second; an index past a list throws
	 * ArrayIndexOutOfBoundsException. triggerType "2" changes nothing but selectValues.
	 */
	public void setSelect(int[] ints) {
		this.selectValues = ints;
		if(triggerType.equals("1")){
			// For scenes ints[0] is both the objectValue and the label index, so only 0 or 1 fit
			// the two-entry list.
			this.objectValue = ints[0]+"";
			
			statusText = getStatusArray().get(0)[ints[0]];
		}else if(triggerType.equals("2")){
			
		}else{
			// These branches only ever set triggerType to values other than "1" and "2", so
			// repeated calls keep landing in this switch.
			switch (deviceType) {
			// Ignores ints entirely; getStatusArray has no label list for these types.
			case 18:
			case 42:
			case 46:
				this.triggerType = "8";
				this.objectValue = "1";
				statusText = MicroSmartApplication.getInstance().getString(R.string.main_alarm);
				break;
			case 27:
				if(ints[0]==0){
					this.triggerType = "6";
					this.objectValue = "0";
					this.objectOtherValue = "15";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==1){
					this.triggerType = "6";
					this.objectValue = "15";
					this.objectOtherValue = "85";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==2){
					this.triggerType = "6";
					this.objectValue = "85";
					this.objectOtherValue = "200";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==3){
					this.triggerType = "6";
					this.objectValue = "200";
					this.objectOtherValue = "700";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==4){
					this.triggerType = "4";
					this.objectValue = "700";
					statusText = getStatusArray().get(0)[ints[0]];
				}
				break;
			case 37:
				switch (ints[0]) {
				case 0:
					this.triggerType = "4";
					// The number label loses its unit character to become objectValue: index 35
					// gives "25℃", which becomes "25". statusText joins the comparison label and
					// the number label.
					String ss = getStatusArray().get(1)[ints[1]];
					this.objectValue = ss.substring(0, ss.length() - 1);
					statusText = getStatusArray().get(0)[ints[0]] + ss ;
					System.out.println(statusText);
					break;
				case 1:
					this.triggerType = "5";
					String ss1 = getStatusArray().get(1)[ints[1]];
					this.objectValue = ss1.substring(0, ss1.length() - 1);
					statusText = getStatusArray().get(0)[ints[0]] + ss1 ;
					break;
				default:
					break;
				}
				break;
			case 38:
				switch (ints[0]) {
				case 0:
					this.triggerType = "4";
					String ss = getStatusArray().get(1)[ints[1]];
					this.objectValue = ss.substring(0, ss.length() - 1);
					statusText = getStatusArray().get(0)[ints[0]] + ss ;
					System.out.println(statusText);
					break;
				case 1:
					this.triggerType = "5";
					String ss1 = getStatusArray().get(1)[ints[1]];
					this.objectValue = ss1.substring(0, ss1.length() - 1);
					statusText = getStatusArray().get(0)[ints[0]] + ss1 ;
					break;
				default:
					break;
				}
				break;
			case 40:
				// Indices 0 and 1 give type "3" with objectValue "0" or "1"; any higher index
				// becomes type "8" value "1", matching the third label, R.string.main_alarm.
				if(ints[0]==0){
					this.triggerType="3";
					this.objectValue = "0";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==1){
					this.triggerType="3";
					this.objectValue = "1";
					statusText = getStatusArray().get(0)[ints[0]];
				}else{
					this.triggerType="8";
					this.objectValue = "1";
					statusText = getStatusArray().get(0)[ints[0]];
				}
				break;
			case 41:
			case 60:
				// Index 0 gives type "3" and any other index gives type "8"; objectValue is "1"
				// either way.
				if(ints[0]==0){
					this.triggerType="3";
					this.objectValue = "1";
					statusText = getStatusArray().get(0)[ints[0]];
				}else{
					this.triggerType="8";
					this.objectValue = "1";
					statusText = getStatusArray().get(0)[ints[0]];
				}
				break;
			case 43:
				if(ints[0]==0){
					this.triggerType = "6";
					this.objectValue = "0";
					this.objectOtherValue = "50";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==1){
					this.triggerType = "6";
					this.objectValue = "50";
					this.objectOtherValue = "100";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==2){
					this.triggerType = "6";
					this.objectValue = "100";
					this.objectOtherValue = "150";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==3){
					this.triggerType = "6";
					this.objectValue = "150";
					this.objectOtherValue = "200";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==4){
					this.triggerType = "4";
					this.objectValue = "200";
					statusText = getStatusArray().get(0)[ints[0]];
				}
				break;
			case 45:
				// The threshold is always "70"; only the comparison type follows the index.
				if(ints[0]==0){
					this.triggerType = "5";
					this.objectValue = "70";
					statusText = getStatusArray().get(0)[ints[0]];
				}else{
					this.triggerType = "4";
					this.objectValue = "70";
					statusText = getStatusArray().get(0)[ints[0]];
				}
				break;
			case 44:
				// Only triggerType changes, with objectValue and statusText left as they were;
				// getStatusArray has no list for type 44.
				this.triggerType="3";
				
				break;
			case 103:
				if(ints[0]==0){
					this.triggerType = "9";
					this.objectValue = "1";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==1){
					this.triggerType = "9";
					this.objectValue = "2";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==2){
					this.triggerType = "9";
					this.objectValue = "3";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==3){
					this.triggerType = "9";
					this.objectValue = "4";
					statusText = getStatusArray().get(0)[ints[0]];
				}
				break;
			case 104:
				// Indices 0, 1 and 2 map to objectValue "1", "3" and "4", skipping "2", in step
				// with the three-entry label list; analySelect inverts the same mapping.
				if(ints[0]==0){
					this.triggerType = "9";
					this.objectValue = "1";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==1){
					this.triggerType = "9";
					this.objectValue = "3";
					statusText = getStatusArray().get(0)[ints[0]];
				}else if(ints[0]==2){
					this.triggerType = "9";
					this.objectValue = "4";
					statusText = getStatusArray().get(0)[ints[0]];
				}
				break;
			
			}
		}
	}
	
	/**
	 * Builds new lists from app string resources on every call, chosen first by triggerType "1"
	 * and otherwise by deviceType. Element 0 is the option list; types 37 and 38 add a number list
	 * as element 1. Types with no case here, such as 18, 42, 44 and 46, get an empty list.
	 */
	public List<String[]> getStatusArray(){
		List<String[]> arrays = new ArrayList<String[]>();
		if(triggerType.equals("1")){
			arrays.add(new String[]{MicroSmartApplication.getInstance().getString(R.string.fanjihuo),MicroSmartApplication.getInstance().getString(R.string.jihuo)});
		}else{
			switch (deviceType) {
			case 27:
				arrays.add(new String[]{MicroSmartApplication.getInstance().getString(R.string.qihei),MicroSmartApplication.getInstance().getString(R.string.pianan),MicroSmartApplication.getInstance().getString(R.string.lian),MicroSmartApplication.getInstance().getString(R.string.mingliang),MicroSmartApplication.getInstance().getString(R.string.ciyang)});
				break;
			case 37:
				arrays.add(new String[]{MicroSmartApplication.getInstance().getString(R.string.dayu),MicroSmartApplication.getInstance().getString(R.string.xiaoyu)});
				// 56 labels from -10℃ at index 0 to 45℃ at index 55, so label i stands for i - 10.
				String[] ss = new String[56];
				for(int i=0;i<ss.length;i++){
					ss[i] = (i - 10) + "℃";
				}
				arrays.add(ss);
				break;
			case 38:
				arrays.add(new String[]{MicroSmartApplication.getInstance().getString(R.string.dayu),MicroSmartApplication.getInstance().getString(R.string.xiaoyu)});
				// 100 labels from 0% to 99%, where the index equals the value.
				String[] ss1 = new String[100];
				for(int i=0;i<ss1.length;i++){
					ss1[i] = i + "%";
				}
				arrays.add(ss1);
				break;
			case 40:
				arrays.add(new String[]{MicroSmartApplication.getInstance().getString(R.string.trigger_action2),MicroSmartApplication.getInstance().getString(R.string.trigger_action1),MicroSmartApplication.getInstance().getString(R.string.main_alarm)});
				break;
			case 41:
			
				arrays.add(new String[]{MicroSmartApplication.getInstance().getString(R.string.hasPeople),MicroSmartApplication.getInstance().getString(R.string.main_alarm)});
					
				break;
			case 60:
				arrays.add(new String[]{MicroSmartApplication.getInstance().getString(R.string.normalAlarm),MicroSmartApplication.getInstance().getString(R.string.alarm)});
				break;
			case 43:
				arrays.add(new String[]{MicroSmartApplication.getInstance().getString(R.string.you),MicroSmartApplication.getInstance().getString(R.string.liang),MicroSmartApplication.getInstance().getString(R.string.qingdu),MicroSmartApplication.getInstance().getString(R.string.zhondu),MicroSmartApplication.getInstance().getString(R.string.zhongdu)});
				break;
			case 45:
				arrays.add(new String[]{MicroSmartApplication.getInstance().getString(R.string.str_bad_air),MicroSmartApplication.getInstance().getString(R.string.str_good_air)});
				break;
			case 103:
				arrays.add(new String[]{MicroSmartApplication.getInstance().getString(R.string.lock_model_1),MicroSmartApplication.getInstance().getString(R.string.lock_model_2),MicroSmartApplication.getInstance().getString(R.string.lock_model_3),MicroSmartApplication.getInstance().getString(R.string.lock_model_4)});
				break;
			case 104:
				arrays.add(new String[]{MicroSmartApplication.getInstance().getString(R.string.lock_model_1),MicroSmartApplication.getInstance().getString(R.string.lock_model_3),MicroSmartApplication.getInstance().getString(R.string.lock_model_4)});
				break;
			}
		}
		
		return arrays;
	}

	public int[] getSelectValues() {
		return selectValues;
	}

	public int getEditType() {
		return editType;
	}

	public void setEditType(int editType) {
		this.editType = editType;
	}

	/**
	 * Rebuilds picker indices from the stored triggerType and objectValue, then passes them to
	 * setSelect so the derived fields and statusText are refreshed. A value that matches no branch
	 * leaves index 0. objectValue must be non-null for the equals calls.
	 */
	public void analySelect(){
		int[] selects = new int[2];
		switch (deviceType) {
		case 27:
			if(objectValue.equals("0")){
				selects[0] = 0;
			}else if(objectValue.equals("15")){
				selects[0] = 1;
			}else if(objectValue.equals("85")){
				selects[0] = 2;
			}else if(objectValue.equals("200")){
				selects[0] = 3;
			}else if(objectValue.equals("700")){
				selects[0] = 4;
			}
			break;
		case 37:
				if(triggerType.equals("4")){
					selects[0] = 0;
				}else if(triggerType.equals("5")){
					selects[0] = 1;
				}
				// The number is divided by 100 before lookup: "2500" gives 25, label "25℃", index
				// 35. A label not in the list falls back to index 0 through getIndex, and
				// non-numeric text throws NumberFormatException.
				int vp = Integer.parseInt(objectValue)/100;
				selects[1] = getIndex(getStatusArray().get(1), vp + "℃");
				
			break;
		case 38:
			if(triggerType.equals("4")){
				selects[0] = 0;
			}else if(triggerType.equals("5")){
				selects[0] = 1;
			}
			// vp is the local declared under case 37; Java keeps it in scope across the whole
			// switch, and it is assigned here before use, so entering case 38 directly works.
			vp = Integer.parseInt(objectValue)/100;
			selects[1] = getIndex(getStatusArray().get(1), vp + "%");
			
		break;
		case 43:
			if(objectValue.equals("0")){
				selects[0] = 0;
			}else if(objectValue.equals("50")){
				selects[0] = 1;
			}else if(objectValue.equals("100")){
				selects[0] = 2;
			}else if(objectValue.equals("150")){
				selects[0] = 3;
			}else if(objectValue.equals("200")){
				selects[0] = 4;
			}
			break;
		case 40:
			if(triggerType.equals("3")){
				if(objectValue.equals("0")){
					selects[0] =0;
				}else if(objectValue.equals("1")){
					selects[0] = 1;
				}
			}else if(triggerType.equals("8")){
				selects[0] =2;
			}
			break;
		case 41:
		case 60:
			if(triggerType.equals("3")){
				selects[0] = 0;
			}else if(triggerType.equals("8")){
				selects[0] = 1;
			}
			break;
		case 45:
			if(triggerType.equals("5")){
				selects[0] = 0;
			}else if(triggerType.equals("4")){
				selects[0] = 1;
			}
			break;
		case 103:
			if(objectValue.equals("1")){
				selects[0] = 0;
			}else if(objectValue.equals("2")){
				selects[0] = 1;
			}else if(objectValue.equals("3")){
				selects[0] = 2;
			}else if(objectValue.equals("4")){
				selects[0] = 3;
			}
			break;
		case 104:
			if(objectValue.equals("1")){
				selects[0] = 0;
			}else if(objectValue.equals("3")){
				selects[0] = 1;
			}else if(objectValue.equals("4")){
				selects[0] = 2;
			}
			break;
		}
		// The fresh two-element array becomes selectValues inside setSelect.
		setSelect(selects);
	}
	/**
	 * Linear search returning the first position whose label equals s. It returns 0 when nothing
	 * matches, so a miss looks the same as a match at index 0.
	 */
	private int getIndex(String[] wds,String s){
		int index=0;
		for(int i=0;i<wds.length;i++){
			if(wds[i].equals(s)){
				index=i;
				break;
			}
		}
		return index;
	}
	
}
