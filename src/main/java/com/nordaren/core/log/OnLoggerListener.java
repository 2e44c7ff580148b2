package com.nordaren.core.log;

/**
 * Hears each line written to the camera core's log.<br>
 */
public interface OnLoggerListener {

    /**
     * Called once for each line written, with that line's text.
     */
    void onLog(String message);
}
