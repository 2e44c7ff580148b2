/*
 * Event carrying an error category; the nested enum has one value, TYPE_USER_INVALID.
 */
package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;

public class ErrorEvent extends BaseEvent{
    public ErrorEventType eventType;

    public ErrorEvent(ErrorEventType eventType){
        this.eventType=eventType;
    }

    public enum ErrorEventType{
        TYPE_USER_INVALID
    }
}
