/*
 * Event holding a Load value that can be read or replaced; the nested enum has a single constant,
 * load_img_complete.
 */
package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;

public class LoadImageEvent extends BaseEvent {

    public LoadImageEvent(Load load) {
       this.load=load;
    }

    public enum Load {
        load_img_complete
    }

    private Load load;

    public Load getLoad() {
        return load;
    }
    public void setLoad(Load load) {
        this.load = load;
    }

}
