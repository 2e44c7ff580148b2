/*
 * Holds one linkage condition tied to a master device, created from a scene or a sub-device, and
 * keeps the stored condition fields (limitType, objectValue, objectOtherValue) in step with picker
 * selections and a display text. setSelect turns picker indices into those fields plus statusText,
 * using getStatusArray for the option labels. analySelect works the other way: it derives indices
 * from the stored fields and then calls setSelect. setStatus is a second way to set the same
 * fields, from a status index and an explicit value. The branch taken depends on deviceType and
 * limitType, so both must be set before setSelect, getStatusArray or analySelect run. getWeekText
 * renders the timeWeek bit set as weekday labels.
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

/**
 * Serializable with a fixed serialVersionUID, so every non-transient field, selectValues and
 * statusText included, is written with the object.
 */
public class HostLimitInfo implements Serializable {

	/**
	 * 联动列表
	 */
	private static final long serialVersionUID = -8434562777925303405L;
	
	/**
	 * 主设备编号
	 */
	private String masterDevUid;
	
	/**
	 * 联动图片
	 */
	private int pic;
	
	/**
	 * 联动名称
	 */
	private String name;
	
	/**
	 * 设备类型
	 */
	private int deviceType;
	
	/**
	 * 联动自身编号
	 */
	private int limitNo;
	
	/**
	 * 联动类型
	 */
	private String limitType;
	
	/**
	 * 被约束对象编号
	 */
	private String objectNo;
	
	/**
	 * 作为条件类型值
	 */
	private String objectValue;
	/**
	 * 作为条件其他取值
	 */
	private String objectOtherValue;
	
	/**
	 * Display text for the current condition; only setSelect and setStatus assign it, and
	 * getStatusText returns it.
	 */
	private String statusText;
	
	/**
	 * 比较符类型
	 */
	private int contrastType;
	
	/**
	 * 生效时间起始日
	 */
	private String beginTime;
	
	/**
	 * 生效时间结束日
	 */
	private String endTime;
	
	/**
	 * 生效星期设置
	 */
	private String timeWeek;
	
	/**
	 * 作为约束类型时的值
	 */
	private int stewardNo;
	
	/**
	 * 延迟时间
	 */
	private String delayTime;
	
	/**
	 * 版本号
	 */
	private String timestamp;
	
	/**
	 * 扩展字段
	 */
	private String expand;
	
	/**
	 * 当前条件状态
	 */
	private int status;
	
	/**
	 * Family identifier; within this class only its getter and setter touch it.
	 */
	private String familyUid;
	
	public String getFamilyUid() {
		return familyUid;
	}

	public void setFamilyUid(String familyUid) {
		this.familyUid = familyUid;
	}
	/**
	 * 条件设置结果列表
	 */
	private int[] selectValues = new int[10];
	
	/**
	 * 设置新增or修改（0新增，1修改）
	 */
	private int editType = -1;

	/**
	 * Leaves limitType null, so setLimitType must run before setSelect, getStatusArray or
	 * analySelect, which all call equals on it and would throw NullPointerException.
	 */
	public HostLimitInfo() {
		super();
	}
	
	/**
	 * Scene condition: limitType is set to "1" before setSelect because setSelect branches on it.
	 * Tracing setSelect({1,0,0}): objectValue becomes "1" and statusText becomes entry 1 of the
	 * two scene labels. deviceType stays 0 and editType 0 marks a new entry.
	 */
	public HostLimitInfo(HostSceneInfo info) {
		this.limitType="1";
		// The int scene number is stored as a string through concatenation.
		this.objectNo=info.getSceneNo()+"";
		this.objectValue="1";
		this.pic=Constant.getSceneIconFromSteward(info.getPicFlag());
		this.name=info.getSceneName();
		this.masterDevUid=info.getMasterDevUid();
		setSelect(new int[]{1,0,0});
		editType=0;
	}
	
	/**
	 * Types 40 and 41 start as limitType "3" with objectValue "1", and every other type starts as
	 * "4" with an empty objectValue; setSelect below may override both according to deviceType.
	 */
	public HostLimitInfo(HostSubDevInfo info) {
		if(info.getDeviceType()==40||info.getDeviceType()==41){
			this.limitType="3";
			this.objectValue="1";
		}
		else{
			this.limitType="4";
			this.objectValue="";
		}
		this.objectNo=info.getSubDevNo()+"";
		this.pic=DeviceTool.getSensorIcon(info.getDeviceType());
		// A blank or whitespace-only device name falls back to the default name resource for its
		// device type.
		if (TextUtils.isEmpty(info.getDeviceName().trim())) {
			this.name=MicroSmartApplication.getInstance().getResources().getString(DeviceTool.getName(info.getDeviceType()));
		}else {
			this.name=info.getDeviceName();
		}
		this.masterDevUid=info.getMasterDevUid();
		this.deviceType=info.getDeviceType();
		// deviceType must already be assigned, because setSelect switches on it. {0,0} picks the
		// first option of each list: for example, the 0 to 15 range for type 27, or "-10℃"
		// (objectValue "-10") for type 37.
		setSelect(new int[]{0,0}); 
		editType=0;
	}

	public int getLimitNo() {
		return limitNo;
	}

	public void setLimitNo(int limitNo) {
		this.limitNo = limitNo;
	}

	public String getLimitType() {
		return limitType;
	}

	public void setLimitType(String limitType) {
		this.limitType = limitType;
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

	public int getContrastType() {
		return contrastType;
	}

	public void setContrastType(int contrastType) {
		this.contrastType = contrastType;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTimeWeek() {
		return timeWeek;
	}

	public void setTimeWeek(String timeWeek) {
		this.timeWeek = timeWeek;
	}

	public int getStewardNo() {
		return stewardNo;
	}

	public void setStewardNo(int stewardNo) {
		this.stewardNo = stewardNo;
	}

	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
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

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	
	//周
	public String getWeekText(){
		String weekText="";
		int day=0;
		// Null or empty timeWeek gives an empty string; any other value must parse as an integer,
		// or Integer.valueOf throws NumberFormatException.
		if (!TextUtils.isEmpty(timeWeek)) {
			day=Integer.valueOf(timeWeek);
		}else {
			return weekText;
		}
		
		// 127 has all seven low bits set, so it maps to the single every-day label.
		if(day==127){
			weekText=MicroSmartApplication.getInstance().getString(R.string.everyday);
		}else{
			// Each test reads one bit: the lower bits are cleared after each hit, so day % 2^(k+1)
			// is nonzero only when bit k is set, from bit 0 (Monday) to bit 6 (Sunday). For 5:
			// Monday hits and day becomes 4; 4%4 is 0, so Tuesday is skipped; 4%8 is 4, so
			// Wednesday hits and day becomes 0.
			if(day%2!=0){
				weekText+=MicroSmartApplication.getInstance().getString(R.string.Mon);
				day-=1;
			}
			if(day%4!=0){
				weekText+=MicroSmartApplication.getInstance().getString(R.string.Tue);
				day-=2;
			}
			if(day%8!=0){
				weekText+=MicroSmartApplication.getInstance().getString(R.string.Wed);
				day-=4;
			}
			if(day%16!=0){
				weekText+=MicroSmartApplication.getInstance().getString(R.string.Thu);
				day-=8;
			}
			if(day%32!=0){
				weekText+=MicroSmartApplication.getInstance().getString(R.string.Fri);
				day-=16;
			}
			if(day%64!=0){
				weekText+=MicroSmartApplication.getInstance().getString(R.string.Sat);
				day-=32;
			}
			if(day%128!=0){
				weekText+=MicroSmartApplication.getInstance().getString(R.string.Sun);
			}
			// Drops the last character of the joined labels; the guard keeps substring from
			// throwing when no bit was set, as for 0 or 128.
			if(weekText.length()>0){
				weekText=weekText.substring(0,weekText.length()-1);
			}
		}
		
		return weekText;
	}
	/**
	 * 按设备类型设置触发状态
	 * @param status 状态索引（37、38设备：0大于，1小于）
	 * @param value 37、38设备的阈值
	 */
	public void setStatus(int status,int value) {
		// status is stored for every deviceType, including types with no case below, where nothing
		// else changes.
		this.status = status;
		switch (deviceType) {
		// Status 0 to 3 give limitType "6" with a lower/upper pair in objectValue/objectOtherValue
		// (0-15, 15-85, 85-200, 200-700). Status 4 gives limitType "4" with 700 alone and leaves
		// objectOtherValue as it was. Any other status changes only status.
		case 27:
			if(status==0){
				limitType="6";
				objectValue="0";
				objectOtherValue="15";
				statusText=MicroSmartApplication.getInstance().getString(R.string.qihei);
			}else if(status==1){
				limitType="6";
				objectValue="15";
				objectOtherValue="85";
				statusText=MicroSmartApplication.getInstance().getString(R.string.pianan);
			}else if(status==2){
				limitType="6";
				objectValue="85";
				objectOtherValue="200";
				statusText=MicroSmartApplication.getInstance().getString(R.string.lian);
			}
			else if(status==3){
				limitType="6";
				objectValue="200";
				objectOtherValue="700";
				statusText=MicroSmartApplication.getInstance().getString(R.string.mingliang);
			}else if(status==4){
				limitType="4";
				objectValue="700";
				statusText=MicroSmartApplication.getInstance().getString(R.string.ciyang);
			}
			
			break;
		// Same pattern as type 27, with bounds 0, 50, 100, 150 and 200.
		case 43:
			if(status==0){
				limitType="6";
				objectValue="0";
				objectOtherValue="50";
				statusText=MicroSmartApplication.getInstance().getString(R.string.you);
			}else if(status==1){
				limitType="6";
				objectValue="50";
				objectOtherValue="100";
				statusText=MicroSmartApplication.getInstance().getString(R.string.liang);
			}else if(status==2){
				limitType="6";
				objectValue="100";
				objectOtherValue="150";
				statusText=MicroSmartApplication.getInstance().getString(R.string.qingdu);
			}else if(status==3){
				limitType="6";
				objectValue="150";
				objectOtherValue="200";
				statusText=MicroSmartApplication.getInstance().getString(R.string.zhondu);
			}else if(status==4){
				limitType="4";
				objectValue="200";
				statusText=MicroSmartApplication.getInstance().getString(R.string.zhongdu);
			}
			break;
		// For types 38 and 37 the caller's value goes directly into objectValue and the label.
		// Example: status 1 with value 30 gives limitType "5", objectValue "30", and the less-than
		// label followed by two spaces and "30%".
		case 38:
			if(status==0){
				limitType="4";
				objectValue=value+"";
				statusText=MicroSmartApplication.getInstance().getString(R.string.dayu)+"  "+value+"%";
			}else if(status==1){
				limitType="5";
				objectValue=value+"";
				statusText=MicroSmartApplication.getInstance().getString(R.string.xiaoyu)+"  "+value+"%";
			}
			break;
		case 37:
			if(status==0){
				limitType="4";
				objectValue=value+"";
				statusText=MicroSmartApplication.getInstance().getString(R.string.dayu)+"  "+value+"℃";
			}else if(status==1){
				limitType="5";
				objectValue=value+"";
				statusText=MicroSmartApplication.getInstance().getString(R.string.xiaoyu)+"  "+value+"℃";
			}
			
			break;
		// limitType is "3" for every status; status 0 stores "1" and any other status stores "0".
		case 40:
			limitType="3";
			if(status==0){
				objectValue="1";
				statusText=MicroSmartApplication.getInstance().getString(R.string.ocChuang);
			}else{
				objectValue="0";
				statusText=MicroSmartApplication.getInstance().getString(R.string.noPeople);
			}
			
			break;
		case 41:
			limitType="3";
			if(status==0){
				objectValue="1";
				statusText=MicroSmartApplication.getInstance().getString(R.string.hasPeople);
			}else{
				objectValue="0";
				statusText=MicroSmartApplication.getInstance().getString(R.string.noPeople);
			}
			
			break;
		// Only limitType changes here ("5" for status 0, otherwise "4"). objectValue is left
		// alone, unlike setSelect, which sets it to "70".
		case 45:
			if(status==0){
				limitType="5";
				statusText=MicroSmartApplication.getInstance().getString(R.string.str_bad_air);
			}else{
				limitType="4";
				statusText=MicroSmartApplication.getInstance().getString(R.string.str_good_air);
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
	 * The array is stored by reference, not copied. For limitType "1", selects[0] goes straight
	 * into objectValue, so only 0 or 1 can index the two scene labels. limitType "2" leaves every
	 * other field unchanged. All other limit types are handled by deviceType.
	 */
	public void setSelect(int[] selects) {
		this.selectValues=selects;
		if(limitType.equals("1")){
			objectValue=selects[0]+"";
			statusText=getStatusArray().get(0)[selects[0]];
		}else if(limitType.equals("2")){
			// 类型2不做处理
		}
		else {
			switch (deviceType) {
			case 40:
			case 41:
				limitType="3";
				// Index 0 stores "1" and index 1 stores "0".
				objectValue=selects[0]==0?"1":"0";
				statusText=getStatusArray().get(0)[selects[0]];
				break;
			// These types ignore selects and always become limitType "8" with objectValue "1".
			// getStatusArray is not consulted, since it has no list for them.
			case 18:
			case 42:
			case 46:
			case 60:
				limitType="8";
				objectValue="1";
				statusText=MicroSmartApplication.getInstance().getString(R.string.main_alarm);
				break;
			// Same ranges as setStatus for type 27. The label comes from the five-entry list at
			// getStatusArray index 0, and a selects[0] outside 0 to 4 leaves every field
			// unchanged.
			case 27:
				if(selects[0]==0){
					limitType="6";
					objectValue="0";
					objectOtherValue="15";
					statusText=getStatusArray().get(0)[selects[0]];
				}else if(selects[0]==1){
					limitType="6";
					objectValue="15";
					objectOtherValue="85";
					statusText=getStatusArray().get(0)[selects[0]];
				}else if(selects[0]==2){
					limitType="6";
					objectValue="85";
					objectOtherValue="200";
					statusText=getStatusArray().get(0)[selects[0]];
				}
				else if(selects[0]==3){
					limitType="6";
					objectValue="200";
					objectOtherValue="700";
					statusText=getStatusArray().get(0)[selects[0]];
				}else if(selects[0]==4){
					limitType="4";
					objectValue="700";
					statusText=getStatusArray().get(0)[selects[0]];
				}
				break;
			case 43:
				if(selects[0]==0){
					limitType="6";
					objectValue="0";
					objectOtherValue="50";
					statusText=getStatusArray().get(0)[selects[0]];
				}else if(selects[0]==1){
					limitType="6";
					objectValue="50";
					objectOtherValue="100";
					statusText=getStatusArray().get(0)[selects[0]];
				}else if(selects[0]==2){
					limitType="6";
					objectValue="100";
					objectOtherValue="150";
					statusText=getStatusArray().get(0)[selects[0]];
				}else if(selects[0]==3){
					limitType="6";
					objectValue="150";
					objectOtherValue="200";
					statusText=getStatusArray().get(0)[selects[0]];
				}else if(selects[0]==4){
					limitType="4";
					objectValue="200";
					statusText=getStatusArray().get(0)[selects[0]];
				}
				break;
			// Both branches store "70"; only limitType differs between them.
			case 45:
				if(selects[0]==0){
					limitType="5";
					objectValue="70";
					statusText=getStatusArray().get(0)[selects[0]];
				}else {
					limitType="4";
					objectValue="70";
					statusText=getStatusArray().get(0)[selects[0]];
				}
				break;
			// selects[1] indexes the second getStatusArray list, and the trailing unit character
			// is cut off to get the number. For {1, 40}: s1 is "40%", objectValue becomes "40",
			// limitType "5", and statusText is the less-than label joined directly to "40%".
			case 38:
				if(selects[0]==0){
					limitType="4";
					String s1 = getStatusArray().get(1)[selects[1]];
					objectValue=s1.substring(0, s1.length()-1);
					statusText=getStatusArray().get(0)[selects[0]]+s1;
				}else if(selects[0]==1){
					limitType="5";
					String s1 = getStatusArray().get(1)[selects[1]];
					objectValue=s1.substring(0, s1.length()-1);
					statusText=getStatusArray().get(0)[selects[0]]+s1;
				}
				break;
			// Same as type 38 over the temperature list: {0, 35} picks "25℃" (35 − 10), so
			// objectValue is "25" and limitType is "4".
			case 37:
				if(selects[0]==0){
					limitType="4";
					String s1 = getStatusArray().get(1)[selects[1]];
					objectValue=s1.substring(0, s1.length()-1);
					statusText=getStatusArray().get(0)[selects[0]]+s1;
				}else if(selects[0]==1){
					limitType="5";
					String s1 = getStatusArray().get(1)[selects[1]];
					objectValue=s1.substring(0, s1.length()-1);
					statusText=getStatusArray().get(0)[selects[0]]+s1;
				}
				break;
			// Type 44 only sets limitType; objectValue and statusText keep their earlier values.
			case 44:
				limitType="3";
				break;
			}
		}
		
	}
	/**
	 * 根据设备类型返回文字列表
	 * @return
	 */
	public List<String[]> getStatusArray(){
		// A new list with fresh resource lookups is built on every call. Scene conditions get the
		// two scene labels whatever deviceType is. Device types with no branch, such as 18 or 44,
		// get an empty list, and get(0) on it throws IndexOutOfBoundsException.
		List<String[]> array=new ArrayList<String[]>();
		if(limitType.equals("1")){
			array.add(new String[]{MicroSmartApplication.getInstance().getString(R.string.fanjihuo),MicroSmartApplication.getInstance().getString(R.string.jihuo)});
		}else{
			if(deviceType==27){
				array.add(new String[]{
						MicroSmartApplication.getInstance().getString(R.string.qihei),
						MicroSmartApplication.getInstance().getString(R.string.pianan),
						MicroSmartApplication.getInstance().getString(R.string.lian),
						MicroSmartApplication.getInstance().getString(R.string.mingliang),
						MicroSmartApplication.getInstance().getString(R.string.ciyang)
				});	
			}else if(deviceType==37){
				array.add(new String[]{
						MicroSmartApplication.getInstance().getString(R.string.dayu),
						MicroSmartApplication.getInstance().getString(R.string.xiaoyu)
				});	
				// 56 entries cover -10℃ to 45℃; entry i holds i − 10.
				String array2[]=new String[56];
				for (int i = 0; i < array2.length; i++) {
					array2[i]=i-10+"℃";
				}
				array.add(array2);
			}
			else if(deviceType==38){
				array.add(new String[]{
						MicroSmartApplication.getInstance().getString(R.string.dayu),
						MicroSmartApplication.getInstance().getString(R.string.xiaoyu)
				});	
				// 100 entries from 0% to 99%; entry i holds i.
				String array2[]=new String[100];
				for (int i = 0; i < array2.length; i++) {
					array2[i]=i+"%";
				}
				array.add(array2);
			}
			else if(deviceType==40){
				array.add(new String[]{
						MicroSmartApplication.getInstance().getString(R.string.ocChuang),
						MicroSmartApplication.getInstance().getString(R.string.noPeople)
				});	
			}
			else if(deviceType==41){
				array.add(new String[]{
						MicroSmartApplication.getInstance().getString(R.string.hasPeople),
						MicroSmartApplication.getInstance().getString(R.string.noPeople)
				});	
			}
			else if(deviceType==43){
				array.add(new String[]{
						MicroSmartApplication.getInstance().getString(R.string.you),
						MicroSmartApplication.getInstance().getString(R.string.liang),
						MicroSmartApplication.getInstance().getString(R.string.qingdu),
						MicroSmartApplication.getInstance().getString(R.string.zhondu),
						MicroSmartApplication.getInstance().getString(R.string.zhongdu)
				});	
			}
			else if(deviceType==45){
				array.add(new String[]{
						MicroSmartApplication.getInstance().getString(R.string.str_bad_air),
						MicroSmartApplication.getInstance().getString(R.string.str_good_air),
				});	
			}
		}
		
		return array;
	}

	public int[] getSelectValues() {
		return selectValues;
	}

	public void setSelectValues(int[] selectValues) {
		this.selectValues = selectValues;
	}

	public int getEditType() {
		return editType;
	}

	public void setEditType(int editType) {
		this.editType = editType;
	}
	
	/**
	 * Rebuilds picker indices from limitType and objectValue, then calls setSelect so the fields
	 * and statusText are regenerated from those indices. Values that match no case leave their
	 * index at 0.
	 */
	public void analySelect(){
		int selects[]=new int[2];
		switch (deviceType) {
		case 38:
			if(limitType.equals("4")){
				selects[0]=0;
			}else if(limitType.equals("5")){
				selects[0]=1;
			}
			
			// Here objectValue is read as hundredths and truncated by integer division, while
			// setSelect writes the whole number back unscaled. Example: "2550" gives 25, "25%" is
			// found at index 25, and objectValue becomes "25". A result not in the list gets index
			// 0 from getIndex, and a non-numeric objectValue throws NumberFormatException.
			int val = Integer.parseInt(objectValue)/100;
			selects[1]=getIndex(getStatusArray().get(1), val+"%");
			
			break;
		case 37:
			if(limitType.equals("4")){
				selects[0]=0;
			}else if(limitType.equals("5")){
				selects[0]=1;
			}
			// Same as type 38 over the ℃ list: "2500" gives 25, which is found at index 35 because
			// entries start at -10.
			int vals = Integer.parseInt(objectValue)/100;
			selects[1]=getIndex(getStatusArray().get(1), vals+"℃");
			
			
			break;
        case 40:
			// Maps "1" to index 0 and "0" to index 1, matching what setSelect writes.
			if(objectValue.equals("1")){
				selects[0]=0;
			}else if(objectValue.equals("0")){
				selects[0]=1;
			}
			break;
        case 41:
			if(objectValue.equals("1")){
				selects[0]=0;
			}else if(objectValue.equals("0")){
				selects[0]=1;
			}
			break;
		// Only the lower bound is compared, because each range that setSelect writes starts at a
		// distinct value.
		case 27:
			if(objectValue.equals("0")){
				selects[0]=0;
			}else if(objectValue.equals("15")){
				selects[0]=1;
			}else if(objectValue.equals("85")){
				selects[0]=2;
			}
			else if(objectValue.equals("200")){
				selects[0]=3;
			}else if(objectValue.equals("700")){
				selects[0]=4;
			}
			break;
		case 43:
			if(objectValue.equals("0")){
				selects[0]=0;
			}else if(objectValue.equals("50")){
				selects[0]=1;
			}else if(objectValue.equals("100")){
				selects[0]=2;
			}
			else if(objectValue.equals("150")){
				selects[0]=3;
			}
			else if(objectValue.equals("200")){
				selects[0]=4;
			}
			break;
		// Type 45 is recognised by limitType alone: "5" is index 0 and "4" is index 1.
		case 45:
			if(limitType.equals("5")){
				selects[0]=0;
			}else if(limitType.equals("4")){
				selects[0]=1;
			}
			
			
			break;
		}
		// For types with no case, selects stays {0,0} and setSelect still runs with it.
		setSelect(selects);
	}
	
	/**
	 * Returns the first entry that equals s, and returns 0 when nothing matches.
	 */
	private int getIndex(String[] ss,String s){
		// Starting at 0 means a miss returns the same result as a match at the first entry.
		int j=0;
		for (int i = 0; i < ss.length; i++) {
			if(ss[i].equals(s)){
				j=i;
				break;
			}
		}
		
		return j;
	}

}
