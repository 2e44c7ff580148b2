package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;

/**
 * Event asking the screens to reload one kind of table after a push: scenes, devices,
 * stewards or key bindings.
 */
public class PushRefreshEvent extends BaseEvent {

    private EventType eventType;

    /**
     * Carries only the kind of table, so receivers reload from storage to see what changed.
     */
    public PushRefreshEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public enum EventType {
        TYPE_OF_SCENE, TYPE_OF_DEVICE, TYPE_OF_STEWARD, TYPE_OF_KEYBIND
    }
}
