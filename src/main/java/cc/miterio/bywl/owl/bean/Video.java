package cc.miterio.bywl.owl.bean;

import java.io.Serializable;

/**
 * A video recorded from a camera: its path, the snapshot shown for it, the camera uid, the user
 * and the day it was saved (yyyy-MM-dd).
 */
public class Video implements Serializable {

    /**
     * Unlike Photo, this class has no table or column annotations, so the xUtils database does not
     * store it as declared here.
     */
    private String path;
    private String snapShot;
    private String uid;
    private String userId;
    private String date;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSnapShot() {
        return snapShot;
    }

    public void setSnapShot(String snapShot) {
        this.snapShot = snapShot;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
