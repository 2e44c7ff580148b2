/*
 * Mutable record for one device's energy data: its app id, name, MAC address, point number, type,
 * room, status payload, master device uid and sub-device number. Each accessor reads or replaces a
 * single field with no checks.
 */
package cc.miterio.bywioi.mainframe.model;

public class EnergyModel {
    private int devAppId;
    private String deviceName;
    private String macAddr;
    private int devPoint;
    /**
     * The type is a String here but an int in DeviceTypeEntity, so values passed between the two
     * need an explicit conversion.
     */
    private  String deviceType;
    private String roomName;
    private String statusPayLoad;
    private String masterDevUid;
    /**
     * Defaults to 0 until set, like devAppId and devPoint.
     */
    private int subDevNo;

    public String getMasterDevUid() {
        return masterDevUid;
    }

    public void setMasterDevUid(String masterDevUid) {
        this.masterDevUid = masterDevUid;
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

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getStatusPayLoad() {
        return statusPayLoad;
    }

    public void setStatusPayLoad(String statusPayLoad) {
        this.statusPayLoad = statusPayLoad;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
