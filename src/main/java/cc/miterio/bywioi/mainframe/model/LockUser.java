/*
 * Holds one lock credential entry as serializable data: its number, ID, credential type code,
 * owner nickname, authority values, expiry, remaining use count and alarm-key flag, tied to a
 * host, user and family. It also carries a list of LockUserModel entries. There is no logic;
 * everything is stored and returned through getters and setters.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;
import java.util.List;

public class LockUser implements Serializable{
	
	/**
	 * Fixed at 1L, so Java serialization accepts streams from earlier shapes of this class; it
	 * must be changed by hand when a field change makes old data incompatible.
	 */
	private static final long serialVersionUID = 1L;
	private int lockerNo;
	private int lockDevNo;
	private String lockerId;
	/**
	 * Unlike endTime, which is a String, this is an int, so the two times need different parsing
	 * when they are compared.
	 */
	private int createTime;
	private int lockerType;//1:指纹密码 2:刷卡密码 3:手机码 4:普通密码 5:管理员密码 6:蓝牙 7:app蓝牙 8:纽扣
	private String masterDevUid;
	private String username;
	private String timestamp;
	private String expand;
	private String familyId;
	private String lockerPayload;
	private String nickName;
	private int existAuthority;
	private int enabledAuthority;
	private String endTime;
	private int surplusCount;
	/**
	 * The accessors are named isAlarmKey and setAlarmKey, so bean-style tools see a property
	 * called alarmKey, not isAlarmKey.
	 */
	private boolean  isAlarmKey;
	/**
	 * The setter stores the caller's list itself, not a copy. Serializing a LockUser also
	 * serializes this list, so every element must be Serializable.
	 */
	private List<LockUserModel> userModel;
	
	
	public List<LockUserModel> getUserModel() {
		return userModel;
	}
	public void setUserModel(List<LockUserModel> userModel) {
		this.userModel = userModel;
	}
	public String getFamilyId() {
		return familyId;
	}
	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}
	public String getLockerPayload() {
		return lockerPayload;
	}
	public void setLockerPayload(String lockerPayload) {
		this.lockerPayload = lockerPayload;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getExistAuthority() {
		return existAuthority;
	}
	public void setExistAuthority(int existAuthority) {
		this.existAuthority = existAuthority;
	}
	public int getEnabledAuthority() {
		return enabledAuthority;
	}
	public void setEnabledAuthority(int enabledAuthority) {
		this.enabledAuthority = enabledAuthority;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public int getSurplusCount() {
		return surplusCount;
	}
	public void setSurplusCount(int surplusCount) {
		this.surplusCount = surplusCount;
	}
	/**
	 * Declared in the middle of the methods, but it is an ordinary instance field and is
	 * serialized like the others.
	 */
	private String phoneid; 
	public String getPhoneid() {
		return phoneid;
	}
	public void setPhoneid(String phoneid) {
		this.phoneid = phoneid;
	}
	public int getLockerNo() {
		return lockerNo;
	}
	public void setLockerNo(int lockerNo) {
		this.lockerNo = lockerNo;
	}
	public int getLockDevNo() {
		return lockDevNo;
	}
	public void setLockDevNo(int lockDevNo) {
		this.lockDevNo = lockDevNo;
	}
	public String getLockerId() {
		return lockerId;
	}
	public void setLockerId(String lockerId) {
		this.lockerId = lockerId;
	}
	public int getCreateTime() {
		return createTime;
	}
	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}
	public int getLockerType() {
		return lockerType;
	}
	public void setLockerType(int lockerType) {
		this.lockerType = lockerType;
	}
	public String getMasterDevUid() {
		return masterDevUid;
	}
	public void setMasterDevUid(String masterDevUid) {
		this.masterDevUid = masterDevUid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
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
	public boolean isAlarmKey() {
		return isAlarmKey;
	}
	public void setAlarmKey(boolean isAlarmKey) {
		this.isAlarmKey = isAlarmKey;
	}
	
	
}
