package com.nordaren.core.model;

/**
 * A camera renamed elsewhere, as the server reports it: its id and new name.<br>
 */
public class XmRenameDev {

    /**
     * No setters: these fields are only ever read here.
     */
    private int mCameraId;
    private String mNewName;

    public int getCameraId() {
        return mCameraId;
    }

    public String getNewName() {
        return mNewName;
    }
}
