package cc.miterio.base.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts events on the default EventBus and (un)registers the screens and services that take
 * them in their @Subscribe methods.
 */
public class EventHelper {

	public static void registerEvent(Object subscriber) {
		EventBus bus = EventBus.getDefault();
		// EventBus throws when a subscriber registers twice, so registration is checked first.
		if (!bus.isRegistered(subscriber)) {
			bus.register(subscriber);
		}
	}

	public static void unregisterEvent(Object subscriber) {
		EventBus bus = EventBus.getDefault();
		if (bus.isRegistered(subscriber)) {
			bus.unregister(subscriber);
		}
	}

	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}
}
