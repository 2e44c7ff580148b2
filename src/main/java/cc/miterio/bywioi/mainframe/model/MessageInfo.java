/*
 * Holds one row of a message list as serializable data: the latest history text, the unread count
 * and read flag, and the source device's MAC, UID, name, type, mount point, online state, room,
 * family and app ID. It has no logic. Its values are filled in and read back only through the
 * getters and setters.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

public class MessageInfo implements Serializable{
	/**
	 * Fixed at 1L, so changing the fields does not change the serialized version on its own; it
	 * has to be raised by hand when old data becomes incompatible.
	 */
	private static final long serialVersionUID = 1L;
	private String time;
	private String bisSubDev;
	private String mess;//已读后的一条历史记录
	private int mesgType;
	private int unreadCount;//未读消息条数
	private String devMac;
	private String devUid;
	private String deviceName;
	/**
	 * A String here, while MesgRecord and the DAO models use int types, so values have to be
	 * converted when they are copied between them.
	 */
	private String devType;
	private int mesgNo;
	private int isRead;
	private int point;
	private int onLine;
	private String roomName;
	private String familyUid;
	private int devAppId;
	/**
	 * A plain int that is stored and returned unchanged.
	 */
	private int showType;
	public int getShowType() {
		return showType;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public int getDevAppId() {
		return devAppId;
	}
	public void setDevAppId(int devAppId) {
		this.devAppId = devAppId;
	}
	public String getFamilyUid() {
		return familyUid;
	}
	public void setFamilyUid(String familyUid) {
		this.familyUid = familyUid;
	}
	public int getOnLine() {
		return onLine;
	}
	public void setOnLine(int onLine) {
		this.onLine = onLine;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMess() {
		return mess;
	}
	public void setMess(String mess) {
		this.mess = mess;
	}
	public int getUnreadCount() {
		return unreadCount;
	}
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	public String getDevMac() {
		return devMac;
	}
	public void setDevMac(String devMac) {
		this.devMac = devMac;
	}
	public String getDevUid() {
		return devUid;
	}
	public void setDevUid(String devUid) {
		this.devUid = devUid;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDevType() {
		return devType;
	}
	public void setDevType(String devType) {
		this.devType = devType;
	}
	public String getBisSubDev() {
		return bisSubDev;
	}
	public void setBisSubDev(String bisSubDev) {
		this.bisSubDev = bisSubDev;
	}
	public int getMesgNo() {
		return mesgNo;
	}
	public void setMesgNo(int mesgNo) {
		this.mesgNo = mesgNo;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public int getMesgType() {
		return mesgType;
	}
	public void setMesgType(int mesgType) {
		this.mesgType = mesgType;
	}
}
