/*
 * Serializable record of one camera device, holding identity and credentials, display data such as
 * the snapshot and message, and connection state kept both as a Status enum and as an int. update
 * merges another Device's fields into this one. getStatus(Status) and getMessage turn state into
 * localized strings from the MicroSmartApplication resources.
 */
package cc.miterio.bywl.owl.bean;

import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.byzj.R;

import java.io.Serializable;

public class Device implements Serializable {
    /**
     * Connection outcomes; each one maps to a single localized label in getStatus(Status).
     */
    public enum Status {
        CONNECTED, CONNECTING, PASSWORD_WRONG, UNKOWN_DEVICE, CONNECT_FAILED
    }

    /**
     * These string fields start as empty strings rather than null; cameraModel and message start
     * as null.
     */
    private String userId = "";
    private String family = "";
    private String uid = "";
    private String password = "";
    private String name = "";
    private String snapShot = "";
    private int bindStatus;
    private boolean alarmOn;
    private String cameraModel;
    private String message;
    /**
     * statusInt is stored separately from status and nothing here derives one from the other.
     */
    private int statusInt = 8;
    private Status status;

    {
        // Every new Device starts as CONNECT_FAILED until setStatus or update changes it.
        status = Status.CONNECT_FAILED;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSnapShot() {
        return snapShot;
    }

    public void setSnapShot(String snapShot) {
        this.snapShot = snapShot;
    }

    /**
     * Translates the given argument, not this device's own status, into a label. The string starts
     * as the connection-failed label, so the default branch falls back to it. Switching on a null
     * argument throws NullPointerException.
     */
    public String getStatus(Status status) {
        String str=MicroSmartApplication.getInstance().getString(R.string.connstus_connection_failed);;
        switch (status) {
            case CONNECTED:
                str=MicroSmartApplication.getInstance().getString(R.string.connstus_connected);
                break;
            case CONNECTING:
                str=MicroSmartApplication.getInstance().getString(R.string.connstus_connecting);
                break;
            case PASSWORD_WRONG:
                str=MicroSmartApplication.getInstance().getString(R.string.connstus_wrong_password);
                break;
            case UNKOWN_DEVICE:
                str=MicroSmartApplication.getInstance().getString(R.string.connstus_unknown_device);
                break;
            case CONNECT_FAILED:
            	str=MicroSmartApplication.getInstance().getString(R.string.connstus_connection_failed);
                break;
            default:
                break;
        }
        return str;
    }

    public String getMessage() {
        // A null or empty message reads as the disconnect label, so this getter never returns an
        // empty string.
        if (TextUtils.isEmpty(message)) {
            return MicroSmartApplication.getInstance().getString(R.string.connstus_disconnect);
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * Copies every field from device except uid and family, so this object keeps its identity. For
     * example, merging a freshly fetched Device into a stored one keeps the stored object and its
     * map key. Returns this so the call can be chained.
     */
    public Device update(Device device){
    	this.userId=device.userId;
    	this.password=device.password;
    	this.name=device.name;
    	this.snapShot=device.snapShot;
    	this.bindStatus=device.bindStatus;
    	this.alarmOn=device.alarmOn;
    	this.cameraModel=device.cameraModel;
    	this.message=device.message;
    	this.statusInt=device.statusInt;
    	this.status=device.status;
    	return this;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public boolean isAlarmOn() {
        return alarmOn;
    }

    public void setAlarmOn(boolean alarmOn) {
        this.alarmOn = alarmOn;
    }

    public int getStatusInt() {
        return statusInt;
    }

    public void setStatusInt(int statusInt) {
        this.statusInt = statusInt;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }
}
