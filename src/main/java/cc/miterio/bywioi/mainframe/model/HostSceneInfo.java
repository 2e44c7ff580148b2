/*
 * Serializable record of one scene, holding stored scene data and two UI flags, with getters and
 * setters and no other logic. It extends ComparatorModel and overrides its getExpand and setExpand
 * so they use this class's own expand field. HostLimitInfo's scene constructor reads sceneNo,
 * picFlag, sceneName and masterDevUid from it to build a condition.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

/**
 * 情景信息表
 */
public class HostSceneInfo extends ComparatorModel implements Serializable {

	private int id;
	private String sceneName;
	/** 星期 */
	private int week;

	private String timing;
	/** 时间 */
	private String time;
	/** 关联用户 */
	private String username;

	private String fid;
	/** 主设备编号 */
	private String masterDevUid;
	/** 情景编号 */
	 
	private int sceneNo;
	/** 情景状态 */
	
	private int sceneStatus;
	/** 是否常用(0未常用，1已常用) */
	
	private int isCommonUse;
	/** 图片标识 */
	private String picFlag;
	/** 房间编号 */
	private String roomUid;
	/** 版本号 */
	private String timestamp;
	/** 扩展字段 */
	
	private String expand;
    /**
     * 是否选中
     */
	private boolean onClickCheck = false;
	/**
	 * 开关状态
	 */
	public boolean onOff = false;
	
	/**
	 * 家庭编号
	 */
	private String familyUid;
	 
	private int pic;
	
	private int selectedPic;
	
	/**
	 * onClickCheck starts false and changes only through setOnClickCheck.
	 */
	public boolean getOnClickCheck() {
		return onClickCheck;
	}

	public void setOnClickCheck(boolean onClickCheck) {
		this.onClickCheck = onClickCheck;
	}
    
	/**
	 * onOff is public, so code can read or change it directly as well as through getonOff and
	 * setonOff.
	 */
	public boolean getonOff() {
		return onOff;
	}

	public void setonOff(boolean onOff) {
		this.onOff = onOff;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getMasterDevUid() {
		return masterDevUid;
	}

	public void setMasterDevUid(String masterDevUid) {
		this.masterDevUid = masterDevUid;
	}

	/**
	 * sceneNo is an int here; HostLimitInfo stores it as its string objectNo.
	 */
	public int getSceneNo() {
		return sceneNo;
	}

	public void setSceneNo(int sceneNo) {
		this.sceneNo = sceneNo;
	}

	public int getSceneStatus() {
		return sceneStatus;
	}

	public void setSceneStatus(int sceneStatus) {
		this.sceneStatus = sceneStatus;
	}

	public int getIsCommonUse() {
		return isCommonUse;
	}

	public void setIsCommonUse(int isCommonUse) {
		this.isCommonUse = isCommonUse;
	}

	/**
	 * HostLimitInfo passes this string to Constant.getSceneIconFromSteward to choose a condition
	 * icon.
	 */
	public String getPicFlag() {
		return picFlag;
	}

	public void setPicFlag(String picFlag) {
		this.picFlag = picFlag;
	}

	public String getRoomUid() {
		return roomUid;
	}

	public void setRoomUid(String roomUid) {
		this.roomUid = roomUid;
	}

	public String getFamilyUid() {
		return familyUid;
	}

	public void setFamilyUid(String familyUid) {
		this.familyUid = familyUid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Overrides the ComparatorModel accessor so the value comes from this class's own expand
	 * field.
	 */
	@Override
	public String getExpand() {
		return expand;
	}

	@Override
	public void setExpand(String expand) {
		this.expand = expand;
	}

	/**
	 * pic and selectedPic are plain ints that default to 0 and have no logic tied to them in this
	 * class.
	 */
	public int getPic() {
		return pic;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public int getSelectedPic() {
		return selectedPic;
	}

	public void setSelectedPic(int selectedPic) {
		this.selectedPic = selectedPic;
	}

}
