package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;

/**
 * Event about the message sync: loading changed or the sync finished.
 */
public class MessageSyncEvent extends BaseEvent {

    private EventType eventType;

    /**
     * Carries only its type; there is no payload to check.
     */
    public MessageSyncEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public enum EventType {
        TYPE_LOADING_CHANGE, TYPE_SYNC_FINISH
    }
}
