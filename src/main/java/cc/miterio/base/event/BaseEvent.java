package cc.miterio.base.event;

/**
 * Common parent of the events posted through {@link EventHelper}; subscribers that take a
 * BaseEvent receive every one of them.
 */
public class BaseEvent {
}
