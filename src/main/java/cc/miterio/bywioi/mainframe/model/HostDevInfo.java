/*
 * Mutable record for a host device: the family and user it belongs to, its number and MAC address,
 * capability and activation integers, and endpoint counts. It also stores a version string, a
 * timestamp, a master device uid and an extension field. It shares its first four fields and its
 * timestamp, masterDevUid and expand fields with DeviceStatus, but the two are unrelated types, so
 * moving data between them means copying each field. Every accessor is a plain read or assignment.
 */
package cc.miterio.bywioi.mainframe.model;

public class HostDevInfo {
    private String familyUid;
    private String username;
    private int devNo;
    private String macAddr;
    /**
     * Held as a raw int; nothing here decodes or checks it.
     */
    private int capabilities;
    private int activeType;
    private int endpointNum;
    /**
     * Set independently of endpointNum; no code here keeps the two consistent or bounds either
     * one.
     */
    private int actualNum;
    /**
     * A plain string with no parsing or comparison logic.
     */
    private String devVersion;
    private String timestamp;
    private String masterDevUid;
    private String  expand;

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

    public int getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(int capabilities) {
        this.capabilities = capabilities;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public int getEndpointNum() {
        return endpointNum;
    }

    public void setEndpointNum(int endpointNum) {
        this.endpointNum = endpointNum;
    }

    public int getActualNum() {
        return actualNum;
    }

    public void setActualNum(int actualNum) {
        this.actualNum = actualNum;
    }

    public String getDevVersion() {
        return devVersion;
    }

    public void setDevVersion(String devVersion) {
        this.devVersion = devVersion;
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
