/*
 * Holds one lock's settings record as plain serializable data: firmware and version strings, open
 * and close modes, double-lock and bolt status, battery, and the host UID, user, family and
 * timestamp that tie it to an account. It has no logic of its own. Every field is read and written
 * only through its own getter and setter.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or retyping a field changes it and breaks reading previously serialized instances.
 */
public class LockSetting implements Serializable
{
	private int lockSetNo;
	private int lockDevNo;
	private String lockSetVersion;
	private String lockerVersion;
	private String lockFirmwareVersion;
	private int openLockMode;
	private int closeLockMode;
	private int doubleLockStatus;
	private int doorBoltStatus;
	/**
	 * A plain int with no range check; the setter stores any value.
	 */
	private int battery;
	private String timestamp;
	private String masterDevUid;
	private String username;
	private String expand;
	private String familyUid;
	
	public String getFamilyUid() {
		return familyUid;
	}
	public void setFamilyUid(String familyUid) {
		this.familyUid = familyUid;
	}
	public int getLockSetNo() {
		return lockSetNo;
	}
	public void setLockSetNo(int lockSetNo) {
		this.lockSetNo = lockSetNo;
	}
	public int getLockDevNo() {
		return lockDevNo;
	}
	public void setLockDevNo(int lockDevNo) {
		this.lockDevNo = lockDevNo;
	}
	public String getLockSetVersion() {
		return lockSetVersion;
	}
	public void setLockSetVersion(String lockSetVersion) {
		this.lockSetVersion = lockSetVersion;
	}
	public String getLockerVersion() {
		return lockerVersion;
	}
	public void setLockerVersion(String lockerVersion) {
		this.lockerVersion = lockerVersion;
	}
	public int getOpenLockMode() {
		return openLockMode;
	}
	public void setOpenLockMode(int openLockMode) {
		this.openLockMode = openLockMode;
	}
	public int getCloseLockMode() {
		return closeLockMode;
	}
	public void setCloseLockMode(int closeLockMode) {
		this.closeLockMode = closeLockMode;
	}
	public int getDoubleLockStatus() {
		return doubleLockStatus;
	}
	public void setDoubleLockStatus(int doubleLockStatus) {
		this.doubleLockStatus = doubleLockStatus;
	}
	public int getDoorBoltStatus() {
		return doorBoltStatus;
	}
	public void setDoorBoltStatus(int doorBoltStatus) {
		this.doorBoltStatus = doorBoltStatus;
	}
	public int getBattery() {
		return battery;
	}
	public void setBattery(int battery) {
		this.battery = battery;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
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
	public String getExpand() {
		return expand;
	}
	public void setExpand(String expand) {
		this.expand = expand;
	}
	public String getLockFirmwareVersion() {
		return lockFirmwareVersion;
	}
	public void setLockFirmwareVersion(String lockFirmwareVersion) {
		this.lockFirmwareVersion = lockFirmwareVersion;
	}
	
}
