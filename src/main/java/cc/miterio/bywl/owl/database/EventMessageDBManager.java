/*
 * Stores EventMessage records directly through xUtils with the shared config, using the date-time
 * string as the primary key. A replace is done as find, delete, then save. Every failure is logged
 * and becomes null or an empty list instead of being thrown.
 */
package cc.miterio.bywl.owl.database;

import cc.miterio.bywl.owl.bean.EventMessage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class EventMessageDBManager extends BaseDBManager {


    public static EventMessage findEvent(String dateTime) {
        EventMessage message = null;
        try {
            message = x.getDb(getDaoConfig()).findById(EventMessage.class, dateTime);
        } catch (Exception e) {
            LogUtil.e("" + e.getMessage());
        }
        return message;
    }

    public static void deleteEvent(String dateTime) {
        EventMessage message = findEvent(dateTime);
        try {
            x.getDb(getDaoConfig()).delete(message);
        } catch (Exception e) {
            LogUtil.e("" + e.getMessage());
        }
    }

    /**
     * Synchronized on the class, so two concurrent saves cannot interleave their find, delete and
     * save steps. The other methods here are not synchronized.
     */
    public synchronized static void saveOrUpdate(EventMessage eventMessage) {
        EventMessage existing = findEvent(eventMessage.getDateTime());
        if (existing != null) {
            deleteEvent(eventMessage.getDateTime());
        }
        try {
            x.getDb(getDaoConfig()).save(eventMessage);
        } catch (Exception e) {
            LogUtil.e("" + e);
        }
    }

    public static List<EventMessage> findEventList() {
        List<EventMessage> eventList = new ArrayList<>();
        try {
            eventList.addAll(x.getDb(getDaoConfig()).findAll(EventMessage.class));
        } catch (Exception e) {
            LogUtil.e("" + e);
        }
        return eventList;
    }


    public static List<EventMessage> findEventList(String uid) {
        List<EventMessage> eventList = new ArrayList<>();
        try {
            // Only events whose uid column equals the argument are returned.
            eventList.addAll(x.getDb(getDaoConfig()).selector(EventMessage.class).where("uid", "=", uid).findAll());
        } catch (Exception e) {
            LogUtil.e("" + e);
        }
        return eventList;
    }

}
