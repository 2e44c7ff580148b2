/*
 * Serializable entry in the list of cities for choosing a time zone. It holds an int cityNo, the
 * two name fields cityNameCh and cityNameEn, a continent, the zone as a String and the sortLetters
 * key, each with a plain getter and setter.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

/**
 * City of the time zone list: names, continent, its time zone and the letter it is sorted under.
 */
public class TimeZoneCity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int cityNo;
    private String cityNameCh;
    private String cityNameEn;
    private String continent;
    private String timeZone;
    /**
     * Set by the caller and never derived from either name here, so it has to be filled in before
     * any list sorts or groups by it.
     */
    private String sortLetters;

    public int getCityNo() {
        return cityNo;
    }

    public void setCityNo(int cityNo) {
        this.cityNo = cityNo;
    }

    public String getCityNameCh() {
        return cityNameCh;
    }

    public void setCityNameCh(String cityNameCh) {
        this.cityNameCh = cityNameCh;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
