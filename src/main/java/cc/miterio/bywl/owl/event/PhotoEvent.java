/*
 * Event whose only field is a Type; the nested enum offers just TYPE_REFRESH.
 */
package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;

public class PhotoEvent extends BaseEvent {

    public Type type;


    public PhotoEvent(Type type){
        this.type=type;
    }

    public enum Type{
        TYPE_REFRESH
    }
}
