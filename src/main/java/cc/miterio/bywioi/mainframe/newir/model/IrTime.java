/*
 * Serializable holder for one timer record of an IR device, with no logic of its own. It keeps
 * identifiers, a name, a week value, a full date and time split into six ints, a payload string,
 * the owning user name and four device settings. Every field has a getter. All but model, wind,
 * sweep and temp also have a setter.
 */
package cc.miterio.bywioi.mainframe.newir.model;

import java.io.Serializable;

/**
 * Timer of an IR air conditioner: when it runs (date, time, week days) and the code it sends.
 */
public class IrTime implements Serializable {
    /**
     * Fixed serialization version; changing it stops previously serialized instances from being
     * read back.
     */
    private static final long serialVersionUID = 1L;

    private int irTimeNo;
    private String irDevID;
    private String timeName;
    /**
     * Week days are kept in one int; this class neither encodes nor checks it.
     */
    private int weekTime;
    /**
     * Year through second are stored exactly as set, with no range check, so this class does not
     * fix whether month starts at 0 or 1.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int second;
    private String payload;
    private String username;
    /**
     * Model, wind, sweep and temp start at 0, and no method of this class changes them.
     */
    private int model;
    private int wind;
    private int sweep;
    private int temp;

    public int getIrTimeNo() {
        return irTimeNo;
    }

    public void setIrTimeNo(int irTimeNo) {
        this.irTimeNo = irTimeNo;
    }

    public String getIrDevID() {
        return irDevID;
    }

    public void setIrDevID(String irDevID) {
        this.irDevID = irDevID;
    }

    public String getTimeName() {
        return timeName;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }

    public int getWeekTime() {
        return weekTime;
    }

    public void setWeekTime(int weekTime) {
        this.weekTime = weekTime;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getModel() {
        return model;
    }

    public int getWind() {
        return wind;
    }

    public int getSweep() {
        return sweep;
    }

    public int getTemp() {
        return temp;
    }
}
