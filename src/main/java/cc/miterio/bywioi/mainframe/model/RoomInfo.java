/*
 * Serializable holder of one room: a String roomUid and an int roomNo, its name, an int roomType,
 * floorNo and buildType, the masterDevUid and familyUid it belongs to, the owning username, a
 * String timestamp and a spare expand field. It has only getters and setters; no field is checked
 * or derived here.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

/**
 * Room of a family: name, picture type, floor and the gateway it belongs to; stored in roomInfo.
 */
public class RoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roomUid;
    /**
     * Kept separately from roomUid, and nothing in this class links the two, so code that looks a
     * room up has to state which one it uses.
     */
    private int roomNo;
    private String roomName;
    /**
     * The int fields default to 0 when unset, so a real 0 cannot be told apart from a missing
     * value here.
     */
    private int roomType;
    private int floorNo;
    private int buildType;
    private String masterDevUid;
    private String familyUid;
    private String username;
    /**
     * Kept as text; this class neither parses it nor updates it when other fields change.
     */
    private String timestamp;
    private String expand;

    public String getRoomUid() {
        return roomUid;
    }

    public void setRoomUid(String roomUid) {
        this.roomUid = roomUid;
    }

    public int getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(int roomNo) {
        this.roomNo = roomNo;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getFloorNo() {
        return floorNo;
    }

    public void setFloorNo(int floorNo) {
        this.floorNo = floorNo;
    }

    public int getBuildType() {
        return buildType;
    }

    public void setBuildType(int buildType) {
        this.buildType = buildType;
    }

    public String getMasterDevUid() {
        return masterDevUid;
    }

    public void setMasterDevUid(String masterDevUid) {
        this.masterDevUid = masterDevUid;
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
}
