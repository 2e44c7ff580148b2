/*
 * Plain bean for a device placed in one slot of a camera group, keyed by groupId and sequence. It
 * carries the sub-device identity fields macAddr, devPoint, deviceNo, memberId and deviceId, the
 * owning username, and display state in deviceName, isOnline, statusPayLoad and devAppId. Nothing
 * is computed or checked, and unlike the wifioutlet beans it is not Serializable, so it cannot go
 * through Java serialization as it stands.
 */
package cc.miterio.bywl.owl.bean;

/**
 * A device bound to one slot (sequence) of a camera's group: the gateway sub-device it stands for
 * and, when read back with its status, its name, online state and last status payload.
 */
public class CameraBindDevice {

    /**
     * A long, matching CameraBindScene and CameraGroup, so group ids pass between them without
     * narrowing.
     */
    private long groupId;
    private int sequence;
    private int memberId;
    private String macAddr;
    private int devPoint;
    private int deviceNo;
    private String deviceId;
    private String deviceName;
    private String username;
    /**
     * An int rather than a boolean; the bean gives its values no meaning.
     */
    private int isOnline;
    /**
     * Kept as the raw String; the bean never parses it.
     */
    private String statusPayLoad;
    private int devAppId;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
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

    public int getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(int deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public String getStatusPayLoad() {
        return statusPayLoad;
    }

    public void setStatusPayLoad(String statusPayLoad) {
        this.statusPayLoad = statusPayLoad;
    }

    public int getDevAppId() {
        return devAppId;
    }

    public void setDevAppId(int devAppId) {
        this.devAppId = devAppId;
    }
}
