/*
 * Declares local file playback on top of the capture operations it inherits from
 * INordaRenCaptureCtrl: start and stop playing a named file, query whether a file is playing, and
 * add or remove file-read listeners.
 */
package com.nordaren.core.sysInterface;

/*********************************************************************
 * Description : 本地文件控制接口<br>
 */
/**
 * Local file control interface.<br>
 */
public interface IXmFilePlayCtrl extends INordaRenCaptureCtrl {

    boolean isFileplaying();

    boolean playFile(String name);

    boolean stopFile();

    void registerFileReadListener(OnXmFileReadListener listener);

    void unregisterFileReadListener(OnXmFileReadListener listener);
}
