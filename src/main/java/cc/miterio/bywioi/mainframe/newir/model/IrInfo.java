/*
 * Serializable record of one IR remote attached to a transmitter. Unlike the other models here,
 * every field is public as well as having a getter and setter, and IrDeviceHomeActivity reads
 * irDevType directly. A remote is tied to its transmitter by macAddr and masterDevUid.
 * IrGetStbActivity copies these from application.subDevInfo, and the home screen passes them when
 * loading remotes. irDevName is the text IrBandIvAdapter shows for each row. Int fields read as 0
 * and String fields as null until set.
 */
package cc.miterio.bywioi.mainframe.newir.model;

import java.io.Serializable;

/**
 * IR remote (TV, set-top box, box, DVD, air conditioner, custom) learned or matched on an IR transmitter; stored in irInfo.
 */
public class IrInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String irDevID;
    public String irDevName;
    /**
     * Chooses the control screen in IrDeviceHomeActivity: 0 custom, 1 set-top box, 2 TV, 3 box, 4
     * DVD, 5 air conditioner. Any other value opens nothing. Because an unset int is 0, a fresh
     * IrInfo opens the custom screen.
     */
    public int irDevType;
    public int irIndex;
    public int brandID;
    public String brandName;
    public int remoteControlID;
    public int combinedCode;
    /**
     * areaID and spID are ints, while IrGetStbActivity hands the matching ids on as the String "0"
     * in extras. The types differ, so moving a value from one to the other takes a parse.
     */
    public int areaID;
    public String areaName;
    public int spID;
    public String spName;
    /**
     * A String, unlike the int area and operator ids beside it.
     */
    public String districtId;
    public String bindIrDevID;
    /**
     * Holds text rather than a boolean, so any test on it compares strings.
     */
    public String isShake;
    public int devPoint;
    /**
     * Set together with masterDevUid for a new set-top box remote in IrGetStbActivity; the two
     * identify the transmitter the remote belongs to.
     */
    public String macAddr;
    public String masterDevUid;
    public String roomUid;
    public String familyUid;
    public String username;
    public String timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIrDevID() {
        return irDevID;
    }

    public void setIrDevID(String irDevID) {
        this.irDevID = irDevID;
    }

    public String getIrDevName() {
        return irDevName;
    }

    public void setIrDevName(String irDevName) {
        this.irDevName = irDevName;
    }

    public int getIrDevType() {
        return irDevType;
    }

    public void setIrDevType(int irDevType) {
        this.irDevType = irDevType;
    }

    public int getIrIndex() {
        return irIndex;
    }

    public void setIrIndex(int irIndex) {
        this.irIndex = irIndex;
    }

    public int getBrandID() {
        return brandID;
    }

    public void setBrandID(int brandID) {
        this.brandID = brandID;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getRemoteControlID() {
        return remoteControlID;
    }

    public void setRemoteControlID(int remoteControlID) {
        this.remoteControlID = remoteControlID;
    }

    public int getCombinedCode() {
        return combinedCode;
    }

    public void setCombinedCode(int combinedCode) {
        this.combinedCode = combinedCode;
    }

    public int getAreaID() {
        return areaID;
    }

    public void setAreaID(int areaID) {
        this.areaID = areaID;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getSpID() {
        return spID;
    }

    public void setSpID(int spID) {
        this.spID = spID;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getBindIrDevID() {
        return bindIrDevID;
    }

    public void setBindIrDevID(String bindIrDevID) {
        this.bindIrDevID = bindIrDevID;
    }

    public String getIsShake() {
        return isShake;
    }

    public void setIsShake(String isShake) {
        this.isShake = isShake;
    }

    public int getDevPoint() {
        return devPoint;
    }

    public void setDevPoint(int devPoint) {
        this.devPoint = devPoint;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getMasterDevUid() {
        return masterDevUid;
    }

    public void setMasterDevUid(String masterDevUid) {
        this.masterDevUid = masterDevUid;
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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
