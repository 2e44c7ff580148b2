/*
 * Serializable holder of one push setting, keyed by username, the device's mac and deviceId and an
 * int point. It also carries a type, an isPush switch, a showType, a flag and a stamp. It holds
 * data only, and each field has a plain getter and setter.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

/**
 * Push (notification) rule of one device point: whether its messages are pushed and how they show; stored in push_rule.
 */
public class Push implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String mac;
    private String deviceId;
    private int point;
    private int type;
    /**
     * Held as a String rather than a boolean, so any test on it has to compare text; it is null
     * when never set.
     */
    private String isPush;
    private int showType;
    private int flag;
    /**
     * A String rather than a number, so ordering by stamp depends on how callers format it.
     */
    private String stamp;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIsPush() {
        return isPush;
    }

    public void setIsPush(String isPush) {
        this.isPush = isPush;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }
}
