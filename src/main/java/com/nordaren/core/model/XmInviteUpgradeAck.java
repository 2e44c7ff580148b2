package com.nordaren.core.model;

/**
 * The camera's answer while it upgrades: the command (1000 progress, 1001 failure, 1002 done),
 * the download position and the error code.<br>
 */
public class XmInviteUpgradeAck {

    private int mCmd;
    private int mDownpos;
    private int mErrcode;

    /**
     * No setters: these fields are only ever read, through these getters.
     */
    public int getmCmd() {
        return mCmd;
    }

    public int getmDownpos() {
        return mDownpos;
    }

    public int getmErrcode() {
        return mErrcode;
    }
}
