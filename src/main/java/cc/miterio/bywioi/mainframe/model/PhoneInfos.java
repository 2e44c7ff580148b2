/*
 * Serializable pair of a contact's name and number; num is a String, so leading zeros or a plus
 * sign are kept.
 */
package cc.miterio.bywioi.mainframe.model;

import java.io.Serializable;

/**
 * Contact: a name and a phone number.
 */
public class PhoneInfos implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
