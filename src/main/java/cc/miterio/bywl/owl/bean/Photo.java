package cc.miterio.bywl.owl.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A snapshot file taken from a camera: its path (the identity), the camera uid, the user and the
 * day it was saved (yyyy-MM-dd).
 */
@Table(name = "photo")
public class Photo implements Serializable {

    /**
     * The file path is the key: one file cannot appear as two rows, and moving a file gives it a
     * new identity.
     */
    @Column(name = "path", isId = true, autoGen = false)
    private String path;
    @Column(name = "uid")
    private String uid;
    @Column(name = "userId")
    private String userId;
    @Column(name = "date")
    private String date;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
