package com.nordaren.core.sysInterface;

import android.content.Context;

/**
 * Bind operation interface.<br>
 */
public interface IXmBinderManager {

    /**
     * Set onBindListener.<br>
     *
     * @param listener 绑定动作监听<br>
     */
    void setOnBindListener(OnXmBindListener listener);

    /**
     * Start bind smartlink.<br>
     *
     * @param context context
     * @param ssid ssid
     * @param password password
     */
    void beginWork(Context context, String ssid, String password);

    /**
     * Pause bind smartlink.<br>
     */
    void pauseWork();

    /**
     * Continue bind smartlink.<br>
     */
    void continueWork();

    /**
     * Exit smartlink.<br>
     */
    void exitAllWork();

    /**
     * Exit smartlink device scan.<br>
     */
    void exitSearchWork();

    /**
     * Exit smartlink sending.<br>
     */
    void exitSendWork();
}
