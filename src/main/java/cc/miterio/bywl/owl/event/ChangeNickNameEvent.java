/*
 * Carries a new nickname string as a BaseEvent payload in the public name field.
 */
package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;

public class ChangeNickNameEvent extends BaseEvent {
    public String name;

    public ChangeNickNameEvent(String name) {
        this.name=name;
    }
}
