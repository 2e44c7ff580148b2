/*
 * Event carrying one boolean, show; MainAlbumFragment.postEvent posts it.
 */
package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;

public class MainTabEvent extends BaseEvent {

    public boolean show;
    public MainTabEvent(boolean show) {
        this.show=show;
    }


}
