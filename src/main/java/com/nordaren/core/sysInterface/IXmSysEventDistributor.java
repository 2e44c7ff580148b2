/*
 * Declares a registry of system event subscriptions. Each event kind has a register and unregister
 * pair taking the same nested XmSysEvent callback type. The event kinds are native crashes, device
 * online state, alarms, alarm download acks, invites and invite updates, device rename, delete and
 * add, password change, login, logout, account registration, init, debug, Mgr disconnect, play
 * disconnect, playback completion and real-play WAN-to-LAN. Every method returns a boolean. A
 * listener added through one register method is removed through the unregister method that takes
 * the same listener type.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.event.XmSysEvent;

/**
 * System event distributor interface.<br>
 */
public interface IXmSysEventDistributor {

    /**
     * Native crash callbacks are the one pair here without a section header; the matching remover
     * on the next line is spelled unregisteOnNativeCrashListener.
     */
    boolean registerOnNativeCrashListener(XmSysEvent.onXmNativeCrashCallback callback);
    boolean unregisteOnNativeCrashListener(XmSysEvent.onXmNativeCrashCallback callback);

    /*********************************************************************
     * Description : 设备上下线<br>
     */

    boolean registerOnDevOnlineStateListener(XmSysEvent.OnXmDevOnlineStateChangeListener listener);

    /**
     * Removal counterpart of registerOnDevOnlineStateListener; takes the same
     * OnXmDevOnlineStateChangeListener type.
     */
    boolean unregisterOnDevOnlineStateListener(XmSysEvent.OnXmDevOnlineStateChangeListener listener);

    /*********************************************************************
     * Description : 设备报警<br>
     */

    boolean registerOnAlarmListener(XmSysEvent.OnXmDevAlarmListener listener);

    /**
     * Removes a listener added through registerOnAlarmListener, for device alarm events.
     */
    boolean unregisterOnAlarmListener(XmSysEvent.OnXmDevAlarmListener listener);

    /*********************************************************************
     * Description : 设备报警下载<br>
     */

    boolean registerOnAlarmDownListener(XmSysEvent.OnXmAlarmDownAckListener listener);

    /**
     * Pairs with registerOnAlarmDownListener; the listener type is the alarm download
     * acknowledgement callback.
     */
    boolean unregisterOnAlarmDownListener(XmSysEvent.OnXmAlarmDownAckListener listener);

    /*********************************************************************
     * Description : 邀请回应监听<br>
     */

    boolean registerOnInviteListener(XmSysEvent.OnXmInviteListener listener);

    /**
     * Removes an invite response listener added through registerOnInviteListener.
     */
    boolean unregisterOnInviteListener(XmSysEvent.OnXmInviteListener listener);

    /*********************************************************************
     * Description : 设备改名<br>
     */

    boolean registerOnDevRenameListener(XmSysEvent.OnXmDevRenameListener listener);

    /**
     * Counterpart of registerOnDevRenameListener for device rename events.
     */
    boolean unregisterOnDevRenameListener(XmSysEvent.OnXmDevRenameListener listener);

    /*********************************************************************
     * Description : 设备删除<br>
     */

    boolean registerOnDevDeleteListener(XmSysEvent.OnXmDevDeleteListener listener);

    /**
     * Counterpart of registerOnDevDeleteListener for device deletion events.
     */
    boolean unregisterOnDevDeleteListener(XmSysEvent.OnXmDevDeleteListener listener);

    /*********************************************************************
     * Description : 设备添加<br>
     */

    boolean registerOnDevAddListener(XmSysEvent.OnXmDevAddListener listener);

    /**
     * Counterpart of registerOnDevAddListener for device addition events.
     */
    boolean unregisterOnDevAddListener(XmSysEvent.OnXmDevAddListener listener);

    /*********************************************************************
     * Description : 密码更改<br>
     */

    boolean registerOnPswModifyListener(XmSysEvent.OnXmPswModifyedListener listener);

    /**
     * Removes a password change listener; the callback type is OnXmPswModifyedListener.
     */
    boolean unregisterOnPswModifyListener(XmSysEvent.OnXmPswModifyedListener listener);

    /*********************************************************************
     * Description : 登录回调 <br>
     */

    boolean registerOnLoginedListener(XmSysEvent.OnXmLoginListener listener);

    /**
     * Pairs with registerOnLoginedListener for login callbacks.
     */
    boolean unregisterOnLoginedListener(XmSysEvent.OnXmLoginListener listener);

    /*********************************************************************
     * Description : 退出登录回调 <br>
     */

    boolean registerOnLogoutedListener(XmSysEvent.OnXmLogoutListener listener);

    /**
     * Pairs with registerOnLogoutedListener for logout callbacks.
     */
    boolean unregisterOnLogoutedListener(XmSysEvent.OnXmLogoutListener listener);

    /*********************************************************************
     * Description : 注册回调 <br>
     */

    boolean registerOnAccountRegisteredListener(XmSysEvent.OnXmAccountRegisteredListener listener);

    /**
     * Pairs with registerOnAccountRegisteredListener for account registration callbacks.
     */
    boolean unregisterOnAccountRegisteredListener(XmSysEvent.OnXmAccountRegisteredListener listener);

    /*********************************************************************
     * Description : 初始化回调 <br>
     */

    boolean registerOnInitedListener(XmSysEvent.OnXmInitListener listener);

    /**
     * Pairs with registerOnInitedListener for initialisation callbacks.
     */
    boolean unregisterOnInitedListener(XmSysEvent.OnXmInitListener listener);

    /*********************************************************************
     * Description : debug回调 <br>
     */

    boolean registerOnDebugListener(XmSysEvent.OnXmDebugListener listener);

    /**
     * Pairs with registerOnDebugListener for debug callbacks.
     */
    boolean unregisterOnDebugListener(XmSysEvent.OnXmDebugListener listener);

    /*********************************************************************
     * Description : Mgr断连回调 <br>
     */

    boolean registerOnMgrDisconnectListener(XmSysEvent.OnXmMgrDisconnectListener listener);

    /**
     * Pairs with registerOnMgrDisconnectListener for Mgr disconnect callbacks.
     */
    boolean unregisterOnMgrDisconnectListener(XmSysEvent.OnXmMgrDisconnectListener listener);


    /*********************************************************************
     * Description : 邀请更新回应监听<br>
     */

    boolean registerOnInviteUpAckListener(XmSysEvent.OnXmInviteUpAckListener listener);

    /**
     * Removes a listener for invite update responses, separate from the plain invite listener pair
     * above.
     */
    boolean unregisterOnInviteUpAckListener(XmSysEvent.OnXmInviteUpAckListener listener);

    /*********************************************************************
     * Description : 播放心跳断连<br>
     */

    boolean registerOnPlayDisconnectListener(XmSysEvent.OnXmPlayDisconnectListener listener);

    /**
     * Pairs with registerOnPlayDisconnectListener, for play heartbeat disconnect events.
     */
    boolean unregisterOnPlayDisconnectListener(XmSysEvent.OnXmPlayDisconnectListener listener);


    /*********************************************************************
     * Description : 播放回播完成 <br>
     */
    boolean registerOnPlaybackCompleteListener(XmSysEvent.OnXmPlaybackComplete listener);

    /**
     * Pairs with registerOnPlaybackCompleteListener, whose callback type is OnXmPlaybackComplete.
     */
    boolean unregisterOnPlaybackCompleteListener(XmSysEvent.OnXmPlaybackComplete listener);

    /*********************************************************************
     * Description : 实时播放可以直连,回调SSID<br>
     */
    boolean registerOnRealPlayWanToLanListener(XmSysEvent.OnXmRealplayWanToLan listener);

    /**
     * Remover for the real-play WAN-to-LAN listener, whose section header says it reports an SSID;
     * its name is unregisterRealPlayWanToLanListener, without the On used by the register method.
     */
    boolean unregisterRealPlayWanToLanListener(XmSysEvent.OnXmRealplayWanToLan listener);

}
