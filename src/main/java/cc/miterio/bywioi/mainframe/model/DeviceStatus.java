/*
 * Mutable holder for one device's status record. It stores the family and user it belongs to, its
 * number and MAC address, a status payload string, online, link-quality and battery integers, a
 * timestamp string, a master device uid and an extension field. Each getter returns its field and
 * each setter overwrites it, with no validation or parsing.
 */
package cc.miterio.bywioi.mainframe.model;

public class DeviceStatus {
    private String familyUid;
    private String username;
    private int devNo;
    private String macAddr;
    /**
     * Kept as an opaque string; nothing here parses or checks its format.
     */
    private String statusPayLoad;
    /**
     * The int fields default to 0 until set, so a record that was never filled in looks the same
     * as one whose value really is 0.
     */
    private int onlineStatus;
    private int linkQuality;
    private int batteryValue;
    /**
     * Stored as a string, so any ordering or arithmetic on it is left to the caller.
     */
    private String timestamp;
    private String masterDevUid;
    private String expand;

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

    public int getDevNo() {
        return devNo;
    }

    public void setDevNo(int devNo) {
        this.devNo = devNo;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getStatusPayLoad() {
        return statusPayLoad;
    }

    public void setStatusPayLoad(String statusPayLoad) {
        this.statusPayLoad = statusPayLoad;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getLinkQuality() {
        return linkQuality;
    }

    public void setLinkQuality(int linkQuality) {
        this.linkQuality = linkQuality;
    }

    public int getBatteryValue() {
        return batteryValue;
    }

    public void setBatteryValue(int batteryValue) {
        this.batteryValue = batteryValue;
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

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }
}
