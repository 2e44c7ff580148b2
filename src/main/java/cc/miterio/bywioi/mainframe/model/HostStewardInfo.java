/*
 * Holds one record as plain fields, read and written through paired getters and setters with no
 * validation or logic between them. It implements Serializable, so Java serialization can write
 * out a whole record and read it back; every field takes part because none is marked transient. A
 * field that is never set keeps the Java default (0 for ints, null for strings), except editType,
 * which starts at -1.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

public class HostStewardInfo implements Serializable {

    /**
     * Both ints are declared on one line and stay at 0 until set.
     */
    private int stewardNo,stewardStatus;
    private String stewardName;
    private String conditRelate;
    private String timestamp,familyUid,masterDevUid,username;
    /**
     * Starts at -1 instead of 0, so a fresh object can be told apart from one whose edit type was
     * set to 0 through setEditType.
     */
    private int editType = -1;
    private String expand;

    public int getStewardNo() {
        return stewardNo;
    }

    public void setStewardNo(int stewardNo) {
        this.stewardNo = stewardNo;
    }

    public String getStewardName() {
        return stewardName;
    }

    public void setStewardName(String stewardName) {
        this.stewardName = stewardName;
    }

    public String getConditRelate() {
        return conditRelate;
    }

    public void setConditRelate(String conditRelate) {
        this.conditRelate = conditRelate;
    }

    public int getStewardStatus() {
        return stewardStatus;
    }

    public void setStewardStatus(int stewardStatus) {
        this.stewardStatus = stewardStatus;
    }

    public String getFamilyUid() {
        return familyUid;
    }

    public void setFamilyUid(String familyUid) {
        this.familyUid = familyUid;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }
}
