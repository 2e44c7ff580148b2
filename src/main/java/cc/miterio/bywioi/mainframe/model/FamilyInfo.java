/*
 * Describes one family: its uid, number, name, owner username, administrator and default flag. It
 * also keeps separate timestamps for rooms, members and room devices, plus the pinyin sort keys
 * inherited from ComparatorModel. The class is Serializable but ComparatorModel is not, so Java
 * serialization writes only the fields declared here. After deserialization the inherited keys are
 * rebuilt by ComparatorModel's no-arg constructor as null or 0.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

public class FamilyInfo extends ComparatorModel implements Serializable {
    private String familyUid;
    private String familyNo;
    private String familyName;
    private String timestamp;
    private String username;
    private String expand;
    private String roomsTime;
    private String membersTime;
    private String roomDevicesTime;

    public String getFamilyNo() {
        return familyNo;
    }

    public void setFamilyNo(String familyNo) {
        this.familyNo = familyNo;
    }

    public String getFamilyUid() {
        return familyUid;
    }

    public void setFamilyUid(String familyUid) {
        this.familyUid = familyUid;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * This class's own expand field hides ComparatorModel's private one. Because both accessors
     * are overridden, the inherited field is never read or written through a FamilyInfo.
     */
    @Override
    public String getExpand() {
        return expand;
    }

    @Override
    public void setExpand(String expand) {
        this.expand = expand;
    }

    public String getRoomsTime() {
        return roomsTime;
    }

    public void setRoomsTime(String roomsTime) {
        this.roomsTime = roomsTime;
    }

    public String getMembersTime() {
        return membersTime;
    }

    public void setMembersTime(String membersTime) {
        this.membersTime = membersTime;
    }

    private String administrator;
    /**
     * An int flag that is 0 until set; nothing here limits it to 0 or 1.
     */
    private int isDefault;

    public String getRoomDevicesTime() {
        return roomDevicesTime;
    }

    public void setRoomDevicesTime(String roomDevicesTime) {
        this.roomDevicesTime = roomDevicesTime;
    }

    public String getAdministrator() {
        return administrator;
    }

    public void setAdministrator(String administrator) {
        this.administrator = administrator;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
