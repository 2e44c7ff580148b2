package com.nordaren.core.sysInterface;

/**
 * Camera picture capture control interface.<br>
 */
public interface INordaRenCaptureCtrl {
    /**
     * Saves the current picture as filepath + filename; lis gets the full path.
     */
    boolean xmCapture(String filepath, String filename, OnXmListener<String> lis);
}
