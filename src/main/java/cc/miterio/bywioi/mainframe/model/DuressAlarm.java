/*
 * Serializable holder for one duress alarm: an id and a name, the message text, an int status, the
 * phone contacts (PhoneInfos) and the kUser entries it covers. There is no logic; unset fields
 * read as null, or 0 for status.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;
import java.util.List;

/**
 * Lock duress alarm: the message sent to the listed phone numbers when one of the lock users opens under duress.
 */
public class DuressAlarm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String message;
    private int status;
    /**
     * The setter stores the caller's list itself, not a copy, so later edits to that list show
     * through this object; both lists may be null.
     */
    private List<PhoneInfos> phoneInfoses;
    private List<kUser> kUsers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<PhoneInfos> getPhoneInfoses() {
        return phoneInfoses;
    }

    public void setPhoneInfoses(List<PhoneInfos> phoneInfoses) {
        this.phoneInfoses = phoneInfoses;
    }

    public List<kUser> getkUsers() {
        return kUsers;
    }

    public void setkUsers(List<kUser> kUsers) {
        this.kUsers = kUsers;
    }
}
