package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

/*********************************************************************
 * Description : 实时播放开始监听类<br>
 */
public interface OnXmStartResultListener {
    /**
     * 播放成功.<br>
     * @param isPlayback isPlayback
     * @param streamMode streamMode
     */
    void onStartSuc(boolean isPlayback, int streamMode);

    /**
     * 播放失败.<br>
     * @param errInfo errInfo
     */
    void onStartErr(XmErrInfo errInfo);
}
