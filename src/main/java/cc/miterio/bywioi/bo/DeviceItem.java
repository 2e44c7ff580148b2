/*
 * Mutable, serializable bean for one smart-home device as the app keeps it. It holds identity and
 * type, status codes, owner data, remote-control links via irId, media playback text, light and
 * lock state, and pinyin sort keys for device and room names. Every field is private and is read
 * or written only through a getter/setter pair, and clone copies every field. The class never
 * validates or derives a value, so callers must fill derived fields such as the sort letters
 * themselves.
 */
package cc.miterio.bywioi.bo;

import java.io.Serializable;

public class DeviceItem implements Serializable,Cloneable{

	/**
	 * String fields start as null and int fields as 0 until they are set, and the getters return
	 * them unchanged, so callers must handle null names and IDs.
	 */
	private String device_name;//Zigbee设备名称

	private String device_id;//Zigbee设备ID

	private String device_type;//Zigbee设备类型

	private int device_status;//Zigbee设备状态

	private int operation_count;

	private int device_icon;//标记使用哪个图标显示这个控件

	private String device_user;

	private String username;//当前登录用户的 id

	/**
	 * This field is not transient, so Java serialization writes it and clone copies it along with
	 * every other field.
	 */
	private String device_pwd;

	private int subDevNo;//智能插座的序号

	private int devAppId;//红外转发的网关设备序号

	private String irId;//有多个遥控器的红外转发设备，此属性为区分不同遥控器的唯一ID，为关联属性，一个红外控制有三个设备，用irId关联

	private String irDevID;//红外转发对应聚合数据Id

	private String statusPayLoad;

	private String listType;//临时状态ID  1遙控 2摄像

	private String musicName;

	// 电台播放器
	private String radioName;

	private String himalayaName;

	// 灯类型
	private String lightType;

	// 灯属性
	private int light;
	private String modeOrder;
	private String playControl;

	private String playResource;
	private String albumTrackName;
	private String deviceModel;
	private int isFavor;
	private String roomLetters;
	private int type;   //1准备删除数据

	/**
	 * A new object reads 0 here, and nothing in the class tells that default apart from an
	 * explicitly set 0.
	 */
	private int  doorBoltStatus; //门锁设备状态 0 撤防 1布防 2离家布防
	private int  zajStatus;//状态   0 正常  1报警

	//转换汉字
	private String quanpin;  //设备名转全拼
	private String sortLetters;  //设备名转换拼音首字母
	private String sortLetterstwo;  //房间名转换连个拼音首字母
	private String roomName;
	private String roomUid;   //新建组名，设备所属组名的 唯一标志 ID
	private String roomQp;

	private boolean isClose;  //新风开关状态
	private boolean isEmpty;    //是否空调的状态


	public String getRoomQp() {
		return roomQp;
	}

	public void setRoomQp(String roomQp) {
		this.roomQp = roomQp;
	}

	/**
	 * The is-prefix getter and setClose make JavaBeans introspection expose this as the property
	 * close, not isClose.
	 */
	public boolean isClose() {
		return isClose;
	}

	public void setClose(boolean isClose) {
		this.isClose = isClose;
	}

	/**
	 * The same naming rule applies here, so the bean property is empty, paired with setEmpty.
	 */
	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	/**
	 * isFavor is an int, so it uses a get prefix and its bean property stays isFavor, unlike the
	 * boolean accessors above.
	 */
	public int getIsFavor() {
		return isFavor;
	}

	public void setIsFavor(int isFavor) {
		this.isFavor = isFavor;
	}

	public String getRoomLetters() {
		return roomLetters;
	}

	public void setRoomLetters(String roomLetters) {
		this.roomLetters = roomLetters;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getZajStatus() {
		return zajStatus;
	}

	public void setZajStatus(int zajStatus) {
		this.zajStatus = zajStatus;
	}

	public int getDoorBoltStatus() {
		return doorBoltStatus;
	}

	public void setDoorBoltStatus(int doorBoltStatus) {
		this.doorBoltStatus = doorBoltStatus;
	}

	public String getQuanpin() {
		return quanpin;
	}

	public void setQuanpin(String quanpin) {
		this.quanpin = quanpin;
	}

	public String getRoomUid() {
		return roomUid;
	}

	public void setRoomUid(String roomUid) {
		this.roomUid = roomUid;
	}

	public String getSortLetterstwo() {
		return sortLetterstwo;
	}

	public void setSortLetterstwo(String sortLetterstwo) {
		this.sortLetterstwo = sortLetterstwo;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getStatusPayLoad() {
		return statusPayLoad;
	}
	public void setStatusPayLoad(String statusPayLoad) {
		this.statusPayLoad = statusPayLoad;
	}

	public String getIrDevID() {
		return irDevID;
	}

	public void setIrDevID(String irDevID) {
		this.irDevID = irDevID;
	}

	public int getSubDevNo() {
		return subDevNo;
	}

	public void setSubDevNo(int subDevNo) {
		this.subDevNo = subDevNo;
	}

	public int getDevAppId() {
		return devAppId;
	}

	public void setDevAppId(int devAppId) {
		this.devAppId = devAppId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getAlbumTrackName() {
		return albumTrackName;
	}

	public void setAlbumTrackName(String albumTrackName) {
		this.albumTrackName = albumTrackName;
	}

	public String getModeOrder() {
		return modeOrder;
	}

	public void setModeOrder(String modeOrder) {
		this.modeOrder = modeOrder;
	}

	public String getPlayControl() {
		return playControl;
	}

	public void setPlayControl(String playControl) {
		this.playControl = playControl;
	}

	public String getPlayResource() {
		return playResource;
	}

	public void setPlayResource(String playResource) {
		this.playResource = playResource;
	}

	public String getMusicName() {
		return musicName;
	}
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	public String getRadioName() {
		return radioName;
	}
	public void setRadioName(String radioName) {
		this.radioName = radioName;
	}
	public String getHimalayaName() {
		return himalayaName;
	}
	public void setHimalayaName(String himalayaName) {
		this.himalayaName = himalayaName;
	}
	public String getLightType() {
		return lightType;
	}
	public void setLightType(String lightType) {
		this.lightType = lightType;
	}
	public int getLight() {
		return light;
	}
	public void setLight(int light) {
		this.light = light;
	}
	public String getListType() {
		return listType;
	}
	public void setListType(String listType) {
		this.listType = listType;
	}
	public String getIrId() {
		return irId;
	}
	public void setIrId(String irId) {
		this.irId = irId;
	}
	/**
	 * The underscore-style accessors give bean properties named exactly like the fields, such as
	 * device_name, which any mapper that matches getter names depends on.
	 */
	public String getDevice_name() {
		return device_name;
	}
	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public String getDevice_type() {
		return device_type;
	}
	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}
	public int getDevice_status() {
		return device_status;
	}
	public void setDevice_status(int device_status) {
		this.device_status = device_status;
	}
	public int getOperation_count() {
		return operation_count;
	}
	public void setOperation_count(int operation_count) {
		this.operation_count = operation_count;
	}
	public int getDevice_icon() {
		return device_icon;
	}
	public void setDevice_icon(int device_icon) {
		this.device_icon = device_icon;
	}
	public String getDevice_user() {
		return device_user;
	}
	public void setDevice_user(String device_user) {
		this.device_user = device_user;
	}
	public String getDevice_pwd() {
		return device_pwd;
	}
	public void setDevice_pwd(String device_pwd) {
		this.device_pwd = device_pwd;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Object.clone makes a shallow field-by-field copy and never throws here because the class
	 * implements Cloneable. Every field is a primitive or an immutable String, so the copy can be
	 * edited without touching the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
