package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;

/**
 * Bind result of a device that was sent the Wi-Fi settings: its uid, the result code, its model
 * and the phone number it reports.
 */
public class BindEvent extends BaseEvent {

    private String uid;
    private int bindResult;
    private String model;
    private String phoneNumber;

    /**
     * Values come only through the constructor and there are no setters, so each event carries one
     * fixed result.
     */
    public BindEvent(String uid, int bindResult, String model, String phoneNumber) {
        this.uid = uid;
        this.bindResult = bindResult;
        this.model = model;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public int getBindResult() {
        return bindResult;
    }

    public String getModel() {
        return model;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
