package com.nordaren.core.log;

/**
 * Settings of the camera core's log: its file and a listener that hears each line.<br>
 */
public interface IXmLogConfig {

    /**
     * Returns the config so calls can be chained, like setFileName.
     */
    IXmLogConfig registerOnLogListener(OnLoggerListener lis);

    void unregisterOnLogListener(OnLoggerListener lis);

    IXmLogConfig setFileName(String fileName);

    String getLogFilename();
}
