/*
 * Event with one Type field, where TYPE_REFRESH is the sole constant.
 */
package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;

public class VideoEvent extends BaseEvent {

    public Type type;


    public VideoEvent(Type type){
        this.type=type;
    }

    public enum Type{
        TYPE_REFRESH
    }
}
