package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;

/**
 * Event about the gateway devices' status: a device's status changed, a gateway's sync finished
 * (syncResult 0 on success, -1 on failure), the list must be refreshed or loading changed.
 */
public class DeviceStatusEvent extends BaseEvent {

    private EventType eventType;
    private String deviceId;
    private int syncResult;

    /**
     * deviceId is set afterwards and stays null for events that do not name a device.
     */
    public DeviceStatusEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSyncResult(int syncResult) {
        this.syncResult = syncResult;
    }

    public enum EventType {
        TYPE_STATUS_CHANGE, TYPE_SYNC_FINISH, TYPE_REFRESH_LIST, TYPE_LOADING_CHANGE
    }
}
