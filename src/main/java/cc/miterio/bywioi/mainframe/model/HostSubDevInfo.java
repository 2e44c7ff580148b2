/*
 * Holds one record as plain fields with paired getters and setters and no logic between them,
 * extending ComparatorModel and implementing Serializable. The expand accessors carry @Override,
 * so they replace versions declared higher up the hierarchy and read and write this class's own
 * expand field. Two fields, gatewayName and isSelected, are public, so callers can change them
 * directly as well as through their accessors, and both paths touch the same storage. Ints start
 * at 0, strings at null and isSelected at false until set.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

public class HostSubDevInfo extends ComparatorModel implements Serializable {
    /**
     * Setting this explicitly makes Java serialization use this value instead of one computed from
     * the class shape; changing it stops previously serialized objects from loading.
     */
    private static final long serialVersionUID = 1L;

    private int deviceType,subDevNo,devPoint,isFavor;
    private int roomNo;
    private String macAddr;
    private String deviceName;
    /**
     * Public, unlike the fields around it, so direct writes skip setGatewayName; that setter does
     * nothing beyond the same assignment anyway.
     */
    public String gatewayName;
    private String masterDevUid,timestamp,familyUid,roomUid,username;
    private int devAppId,isShowMesg, isRecvMesg;
    private String expand;
    private int newMesgCount;
    private String sortTime;

    /**
     * Public and the same storage that isSelected() and setSelected() use, so a write through
     * either path is seen by both.
     */
    public boolean isSelected;

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public int getIsRecvMesg() {
        return isRecvMesg;
    }

    public void setIsRecvMesg(int isRecvMesg) {
        this.isRecvMesg = isRecvMesg;
    }

    public int getIsShowMesg() {
        return isShowMesg;
    }

    public void setIsShowMesg(int isShowMesg) {
        this.isShowMesg = isShowMesg;
    }

    public int getNewMesgCount() {
        return newMesgCount;
    }

    public void setNewMesgCount(int newMesgCount) {
        this.newMesgCount = newMesgCount;
    }

    public String getSortTime() {
        return sortTime;
    }

    public void setSortTime(String sortTime) {
        this.sortTime = sortTime;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSubDevNo() {
        return subDevNo;
    }

    public void setSubDevNo(int subDevNo) {
        this.subDevNo = subDevNo;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public int getDevPoint() {
        return devPoint;
    }

    public void setDevPoint(int devPoint) {
        this.devPoint = devPoint;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDevAppId() {
        return devAppId;
    }

    public void setDevAppId(int devAppId) {
        this.devAppId = devAppId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getMasterDevUid() {
        return masterDevUid;
    }

    public void setMasterDevUid(String masterDevUid) {
        this.masterDevUid = masterDevUid;
    }

    public int getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(int roomNo) {
        this.roomNo = roomNo;
    }

    public int getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getExpand() {
        return expand;
    }

    @Override
    public void setExpand(String expand) {
        this.expand = expand;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The parameter is named selected rather than isSelected, so the assignment reaches the field
     * without needing this.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
