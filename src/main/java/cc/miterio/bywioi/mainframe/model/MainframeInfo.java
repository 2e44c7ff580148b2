/*
 * Serializable holder for a gateway: its uid, the user name and family uid it is tied to, a model
 * String and an int type, each with a plain getter and setter.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

/**
 * Gateway (mainframe) of a family: its uid, owner, model and device type.
 */
public class MainframeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String userName;
    private String familyUid;
    private String model;
    /**
     * Because this is an int, a record whose type was never set reads as 0 rather than as missing.
     */
    private int type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFamilyUid() {
        return familyUid;
    }

    public void setFamilyUid(String familyUid) {
        this.familyUid = familyUid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
