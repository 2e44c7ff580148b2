package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmSysDataDef;

/*********************************************************************
 * Description : 回播控制接口<br>
 */
/**
 * Camera playback interface.<br>
 */
public interface IXmPlaybackCameraCtrl extends INordaRenCtrl, INordaRenRecordCtrl, INordaRenCaptureCtrl {

    /**
     * Set the listener to read the play position callback.<br>
     *
     * @param cb cb
     */
    void xmSetPlaybackCachePosListener(XmSysDataDef.XmPlaybackPosCallback cb);

    /**
     * Start playback.
     * @param file file
     * @param readSize readSize
     * @param simpleListener simpleListener
     * @return <br>
     */
    boolean xmStartPlayback(XmRemoteFile file, int readSize, OnXmSimpleListener simpleListener);
}
