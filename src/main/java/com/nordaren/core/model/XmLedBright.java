package com.nordaren.core.model;

/**
 * The camera's LED brightness: its mode and value.<br>
 */
public class XmLedBright {

    /**
     * Mode and value are stored as given, with no range check.
     */
    private int mMode;
    private int mValue;

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }
}
