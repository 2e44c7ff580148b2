/*
 * BaseEvent subclass with no fields; its type alone is the message.
 */
package cc.miterio.bywl.owl.event;

import cc.miterio.base.event.BaseEvent;

public class NetWorkChangeEvent extends BaseEvent {
}
