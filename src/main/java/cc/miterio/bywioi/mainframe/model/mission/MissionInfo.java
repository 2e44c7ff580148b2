/*
 * Describes one step of a mission: a device control or a scene trigger, with its event, payload,
 * delay and owner ids, plus display fields copied from a device. The device copy constructor
 * builds a zero-filled default payload through BaseMachineMissonInfo. It picks the number of slots
 * from the app id, the stored IR record or the device type. The two scene constructors fill fixed
 * values instead. Instances move between components by Serializable or by Parcel, and for Parcel,
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package cc.miterio.bywioi.mainframe.model.mission;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;

import java.io.Serializable;

public class MissionInfo implements Parcelable, Functionable,Serializable{
	/**
	 * Numbered string keys, one per mission field from task number to expand.
	 */
	public static  String TASK_NO="1";
	public static  String TASK_TYPE="2";
	public static  String EVENT_NO="3";
	public static  String EVENT_PARAM="4";
	public static  String PAYLOAD="5";
	public static  String DELAYTIME="6";
	public static  String TIMESTAMP="7";
	public static  String MASTER_DEV_UID="8";
	public static  String EXPAND="9";

	/**
	 * Stays -1 unless setTaskNo or the Parcel constructor assigns it; none of the other
	 * constructors sets it.
	 */
	private int taskNo = -1;
	private String taskType = "";
	private String eventNo = "";
	private String eventParam = "";
	private String payload="";
	/**
	 * Delay is kept as text, "0" by default and set to "0" again by the device and scene
	 * constructors.
	 */
	private String delayTime = "0";
	private String masterDevUid= "";
	private String expand= "";
	private String timestamp = "";
	private String familyUid = "";
	private String username = "";

	//以下参数取自 devInfo
	private int type = -99;
	private int[] selectValues = new int[10];
	/**
	 * 1 for a device step and 2 for a scene step, as the constructors set it.
	 */
	private int Ctrltype;
	private String name;
	private int state;
	private String location;
	private int pic;
	private String macAddr;
	/**
	 * DEVP_POINT 设备应用号
	 *
	 */
	private int devPoint;
	/**
	 * Copied from the source mission; values 10 and 208 send the device constructor into the IR
	 * lookup branch.
	 */
	private int devAppId;


	// 操作类型 0：编辑 1：添加
	private int editType = -1;
	
	/**
	 * roomName, online, selectValues and editType are not written to a Parcel, so an unparcelled
	 * copy has null, null, a new int[10] and -1.
	 */
	private String roomName;


	private String online;
	
	
	

	public MissionInfo() {
	}


	/**
	 * Copies a device mission into a new edit entry with task type "2" and control type 1, then
	 * builds a default payload. The source's fields are copied before getEntity receives this, so
	 * they are already set when it does. Needs mContext for the IR database and
	 * MicroSmartApplication for the user and family ids.
	 */
	public MissionInfo(Context mContext, MissionInfo info) {
		devAppId=info.getDevAppId();
		devPoint=info.getDevPoint();
		expand=info.getExpand();
		this.taskType = "2";
		this.Ctrltype = 1;
		this.type = info.getDeviceType();
		this.eventParam = info.eventParam;
		// The icon is derived from the device type rather than copied from info's pic.
		this.pic = DeviceTool.getImgByType(info.getDeviceType());
		this.name = info.getName();
		this.state = info.getState();
		this.location = info.getLocation();
		this.macAddr = info.getMacAddr();

		// Both app ids take this branch: the IR record is looked up by info's expand value and the
		// current user id, and its device type sets the payload length.
		if (info.getDevAppIds() == 10 || info.getDevAppIds() == 208) {   //val:10表示红外设备
            IrInfoDao irInfoDao = new IrInfoDao(mContext);
            IrInfo irInfo=irInfoDao.queryIrInfo(info.getExpand(),MicroSmartApplication.getInstance().getU_id());
            if (irInfo != null) {
                // irDevType 0 gives two slots, 1 to 4 give three, and 5 gives two or five by
                // combined code; any other type builds no payload, so payload stays "".
                int irDevType = irInfo.getIrDevType();
                if (irDevType == 0) {
                    BaseMachineMissonInfo.getEntity(mContext, this).createPaylaod(new int[]{0, 0});
                } else if (irDevType == 1 || irDevType == 2 || irDevType == 3 || irDevType == 4) {  //机顶盒 电视 盒子 dvd
                    BaseMachineMissonInfo.getEntity(mContext, this).createPaylaod(new int[]{0, 0, 0});
                } else if (irDevType == 5) {  //空调
                    int combineCode = irInfo.getCombinedCode();
                    if (combineCode == 1) {   //有组合码的


                        BaseMachineMissonInfo.getEntity(mContext, this).createPaylaod(new int[]{0, 0});


                    } else {  //无组合码的
                        BaseMachineMissonInfo.getEntity(mContext, this).createPaylaod(new int[]{0, 0, 0, 0, 0});
                    }

                }
            }else{
                 // With no stored IR record it falls back to five slots, the same as an air
                 // conditioner without a combined code.
                 BaseMachineMissonInfo.getEntity(mContext, this).createPaylaod(new int[]{0, 0, 0, 0, 0});
            }

		}else if(info.getDeviceType()==304){
			BaseMachineMissonInfo.getEntity(mContext, this).createPaylaod(new int[]{0, 0, 0, 0, 0});
		}
		else {
			BaseMachineMissonInfo.getEntity(mContext, this).createPaylaod(new int[]{0, 0, 0});
		}

			this.delayTime = "0";
			// Family and user ids come from the application at construction time, not from info.
			this.familyUid = MicroSmartApplication.getInstance().getFamilyUid();

		this.username = MicroSmartApplication.getInstance().getU_id();
		this.editType = 0;  // 代表编辑
	}


	/**
	 * Builds a scene step: control type 2, type -2, payload "1", and eventParam set to the scene
	 * number as text, so scene 4 gives "4". The scene name is copied as is, even when empty.
	 */
	public MissionInfo(HostSceneInfo hostSceneInfo) {
		this.taskType = "2";
		this.Ctrltype = 2;
		this.type = -2;
		this.eventParam = "" +hostSceneInfo.getSceneNo();
		this.pic =  Constant.getSceneIconFromSteward(hostSceneInfo.getPicFlag());
		this.name = hostSceneInfo.getSceneName();
		this.payload = "1";
		this.delayTime = "0";
		this.familyUid = MicroSmartApplication.getInstance().getFamilyUid();
		this.username = MicroSmartApplication.getInstance().getU_id();
		this.editType = 0;  // 代表编辑
		this.masterDevUid = hostSceneInfo.getMasterDevUid();
	}
	
	/**
	 * Same as the constructor above, except that an empty scene name is replaced by a name derived
	 * from the pic flag, which is why a Context is needed.
	 */
	public MissionInfo(Context mContext, HostSceneInfo hostSceneInfo) {
		this.taskType = "2";
		this.Ctrltype = 2;
		this.type = -2;
		this.eventParam = "" +hostSceneInfo.getSceneNo();
		this.pic =  Constant.getSceneIconFromSteward(hostSceneInfo.getPicFlag());
		this.name = TextUtils.isEmpty(hostSceneInfo.getSceneName())?Constant.getSceneNameByType(mContext, hostSceneInfo.getPicFlag()):hostSceneInfo.getSceneName();
		this.payload = "1";
		this.delayTime = "0";
		this.familyUid = MicroSmartApplication.getInstance().getFamilyUid();
		this.username = MicroSmartApplication.getInstance().getU_id();
		this.editType = 0;  // 代表编辑
		this.masterDevUid = hostSceneInfo.getMasterDevUid();
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; a new field must be added at
	 * the same position in both.
	 */
	protected MissionInfo(Parcel in) {
		taskNo = in.readInt();
		taskType = in.readString();
		eventNo = in.readString();
		eventParam = in.readString();
		payload = in.readString();
		delayTime = in.readString();
		masterDevUid = in.readString();
		expand = in.readString();
		timestamp = in.readString();
		familyUid = in.readString();
		username = in.readString();
		type = in.readInt();
		Ctrltype = in.readInt();
		name = in.readString();
		state = in.readInt();
		location = in.readString();
		pic = in.readInt();
		macAddr = in.readString();
		devPoint = in.readInt();
		devAppId = in.readInt();
	}
	/** DEVP_APP_ID 网关型设备应用号*/
	public int getDevAppId(){
		return devAppId;
	}

	public void setDevAppId(int devAppId){
		this.devAppId=devAppId;
	}

	/**DEVP_POINT 设备应用号*/
	public int getDevPoint(){
		return devPoint;
	}

	public void setDevPoint(int devPoint){
		this.devPoint=devPoint;
	}
	
	public String getMacAddr() {
		return macAddr;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	
	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	/**
	 * Returns the same field as getType.
	 */
	@Override
	public int getDeviceType() {
		return type;
	}

	/**
	 * Returns the same value as getDevAppId.
	 */
	@Override
	public int getDevAppIds() {
		return devAppId;
	}

	@Override
	public void setPayload(String payload) {
		this.payload=payload;
		
	}

	@Override
	public String getPayLoad() {
		return payload;
	}

	/**
	 * Returns the payload, so getFuntion, getPayLoad and getPayload all give the same string.
	 */
	@Override
	public String getFuntion() {
		return payload;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes twenty fields in a fixed order and does not use the flags argument.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(taskNo);
		parcel.writeString(taskType);
		parcel.writeString(eventNo);
		parcel.writeString(eventParam);
		parcel.writeString(payload);
		parcel.writeString(delayTime);
		parcel.writeString(masterDevUid);
		parcel.writeString(expand);
		parcel.writeString(timestamp);
		parcel.writeString(familyUid);
		parcel.writeString(username);
		parcel.writeInt(type);
		parcel.writeInt(Ctrltype);
		parcel.writeString(name);
		parcel.writeInt(state);
		parcel.writeString(location);
		parcel.writeInt(pic);
		parcel.writeString(macAddr);
		parcel.writeInt(devPoint);
		parcel.writeInt(devAppId);
	}

	/**
	 * Required by Parcelable; it rebuilds each object through the Parcel constructor.
	 */
	public static final Creator<MissionInfo> CREATOR = new Creator<MissionInfo>() {
		@Override
		public MissionInfo createFromParcel(Parcel in) {
			return new MissionInfo(in);
		}

		@Override
		public MissionInfo[] newArray(int size) {
			return new MissionInfo[size];
		}
	};

	public int getTaskNo() {
		return taskNo;
	}

	public void setTaskNo(int taskNo) {
		this.taskNo = taskNo;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getEventNo() {
		return eventNo;
	}

	public void setEventNo(String eventNo) {
		this.eventNo = eventNo;
	}

	public String getEventParam() {
		return eventParam;
	}

	public void setEventParam(String eventParam) {
		this.eventParam = eventParam;
	}

	public String getPayload() {
		return payload;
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

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getFamilyUid() {
		return familyUid;
	}

	public void setFamilyUid(String familyUid) {
		this.familyUid = familyUid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCtrltype() {
		return Ctrltype;
	}

	public void setCtrltype(int ctrltype) {
		Ctrltype = ctrltype;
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Returns the array itself, so a caller that changes its elements changes this object.
	 */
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

}
