package com.nordaren.core.sysInterface;

/**
 * Hears the connection to the manager server come and go.<br>
 */
public interface OnXmMgrConnectStateChangeListener {

    /**
     * True when the connection comes up, false when it is lost.
     */
    void onChange(boolean connected);
}
