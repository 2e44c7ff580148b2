/*
 * Declares recording control for a camera stream: check whether recording is running, start
 * recording into a directory and file name, and stop.
 */
package com.nordaren.core.sysInterface;

/*********************************************************************
 * Description : 摄像机录制控制接口<br>
 */
/**
 * Camera record control interface.<br>
 */
public interface INordaRenRecordCtrl {
    boolean isRecording();

    boolean xmRecord(String path, String filename);

    String xmStopRecord();
}
