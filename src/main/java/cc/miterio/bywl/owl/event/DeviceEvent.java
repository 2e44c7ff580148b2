/*
 * An event-bus message whose type is fixed when it is built. The device, new name and quality code
 * are optional extras that are set afterwards and read by whoever handles that type. Extras that
 * are never set stay null or 0.
 */
package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;
import cc.miterio.bywl.owl.bean.Device;

/**
 * Event about one camera: added, deleted, refreshed, renamed, its connection, uid, video quality
 * or voice changed.
 */
public class DeviceEvent extends BaseEvent {

    private EventType eventType;
    private Device device;
    private String newName;
    /**
     * This stays 0 unless setQualityType is called.
     */
    private int qualityType;

    /**
     * Only the type is required, and nothing else fills the extras, so the poster must set the
     * ones its type needs.
     */
    public DeviceEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public int getQualityType() {
        return qualityType;
    }

    public void setQualityType(int qualityType) {
        this.qualityType = qualityType;
    }

    public enum EventType {
        TYPE_ADD, TYPE_DELETE, TYPE_REFRESH, TYPE_RENAME, TYPE_CONNECT_CHANGED, TYPE_UUID_GETTED,
        TYPE_QUALITY_CHANGED, TYPE_VOICE_CHANGED
    }
}
