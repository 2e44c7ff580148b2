package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmStreamMode;

/*********************************************************************
 * Description : 实时播放控制接口<br>
 */
/**
 * Camera realplay interface.<br>
 */
public interface IXmRealplayCameraCtrl extends INordaRenCtrl, INordaRenRecordCtrl, INordaRenCaptureCtrl {

    /**
     * Get current stream mode.<br>
     *
     * @return <br>
     */
    XmStreamMode getStreamMode();

    /**
     * Register to moniker stream mode changed.<br>
     *
     * @param listener listener
     */
    void registerOnStreamModeChangeListener(OnStreamModeChangeListener listener);

    /**
     * Remove the monitation of stream mode changed.<br>
     *
     * @param listener listener
     */
    void unregisterOnStreamModeChangeListener(OnStreamModeChangeListener listener);

    /**
     * Register to moniker stream rate changed.<br>
     *
     * @param listener listener
     */
    void registerOnStreamRateListener(OnStreamRateListener listener);

    /**
     * Remove the monitation of stream rate changed.<br>
     *
     * @param listener listener
     */
    void unregisterOnStreamRateListener(OnStreamRateListener listener);

    /**
     * Create thumbnail.
     *
     * @param saveDirectory thumb directory
     * @param saveFileName  thumb name
     * @param listener      listener
     * @return
     */
    boolean xmThumbnail(String saveDirectory, String saveFileName, OnXmListener<String> listener);


    /**
     * Start realplay.
     *
     * @param listener listener
     * @return <br>
     */
    boolean xmStart(OnXmStartResultListener listener);

    /**
     * Switch stream mode.<br>
     *
     * @param mode          mode
     * @param simpleListener simpleListener
     * @return<br>
     */
    boolean xmSwitchStream(XmStreamMode mode, OnXmSimpleListener simpleListener);
}
