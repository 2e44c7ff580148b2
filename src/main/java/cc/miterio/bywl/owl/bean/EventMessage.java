/*
 * Holds one camera event as a row of an xUtils table, keyed by its date-time text, with the camera
 * uid, the user, a type code, a message and three raw time byte arrays. Ordering looks only at the
 * date-time text and reverses the string comparison, so sorting a list puts the greatest text
 * first.
 */
package cc.miterio.bywl.owl.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A camera event record, kept in the event table by its date-time text (yyyy.MM.dd HH:mm:ss);
 * the times are the camera's STimeDay bytes. Records sort newest first.
 */
@Table(name = "event_message")
public class EventMessage implements Serializable, Comparable<EventMessage> {

    /**
     * The key is supplied by the caller rather than generated (autoGen false), so two events with
     * the same date-time text map to the same row key.
     */
    @Column(name = "dateTime", isId = true, autoGen = false)
    private String dateTime;
    @Column(name = "uid")
    private String uid;
    @Column(name = "userId")
    private String userId;
    @Column(name = "eventType")
    private int eventType;
    @Column(name = "message")
    private String message;
    /**
     * The byte arrays are stored and handed back by reference; the getters return the same array,
     * not a copy.
     */
    @Column(name = "time")
    private byte[] time;
    @Column(name = "startTime")
    private byte[] startTime;
    @Column(name = "endTime")
    private byte[] endTime;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public byte[] getTime() {
        return time;
    }

    public void setTime(byte[] time) {
        this.time = time;
    }

    public byte[] getStartTime() {
        return startTime;
    }

    public void setStartTime(byte[] startTime) {
        this.startTime = startTime;
    }

    public byte[] getEndTime() {
        return endTime;
    }

    public void setEndTime(byte[] endTime) {
        this.endTime = endTime;
    }

    @Override
    public int compareTo(EventMessage other) {
        // A null date-time is treated as empty text, which sorts after every non-empty one because
        // the comparison is reversed.
        String mine = dateTime == null ? "" : dateTime;
        String theirs = other.dateTime == null ? "" : other.dateTime;
        // Reversed: for mine ending 10:00:01 and theirs ending 10:00:00, theirs.compareTo(mine) is
        // negative, so mine comes first. Plain text order follows time order here only because the
        // fixed-width pattern puts the larger units first.
        return theirs.compareTo(mine);
    }
}
