package com.galdaria.onlineshopping.model;

import java.io.Serializable;

/**
 * What every answer of the shop server holds: code ("1" for success) and a message to show.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String code;
    private String msg;

    /**
     * The code is a string, and success is checked as equal to "1".
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
