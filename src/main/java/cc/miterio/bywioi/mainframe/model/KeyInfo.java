/*
 * Serializable holder for one key's name, pid, alarm-key flag and locker type, read and written
 * only through plain getters and setters; serialVersionUID is fixed at 1L so the serialized form
 * keeps one stream version.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

/**
 * 按键信息
 */
public class KeyInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String keyname;
	private int pid;
	private boolean isAlarmKey;
	private int lockerType;
	
	public String getKeyname() {
		return keyname;
	}
	public void setKeyname(String keyname) {
		this.keyname = keyname;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public boolean getIsAlarmKey() {
		return isAlarmKey;
	}
	public void setIsAlarmKey(boolean isAlarmKey) {
		this.isAlarmKey = isAlarmKey;
	}
	public int getLockerType() {
		return lockerType;
	}
	public void setLockerType(int lockerType) {
		this.lockerType = lockerType;
	}
	
}
