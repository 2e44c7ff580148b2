package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;

/*********************************************************************
 * Description : 绑定事件监听<br>
 */
public interface OnXmBindListener {
    /**
     * 扫描到空闲未绑定设备回调.
     * 
     * @param deviceId
     * @param deviceName
     */
    void addedBySelf(String deviceId, String deviceName);

    /**
     * 扫描到别人的繁忙设备回调.
     *
     * @param deviceId
     * @param account
     */
    void addedByOther(String deviceId, String account);

    /**
     * Called when the device cannot connect to Mgr during binding; it passes the SSID that was
     * used, so the caller can check the Wi-Fi credentials.
     */
    void onDevConnectMgrErr(String ssid);
    
    /**
     * 绑定成功回调.
     * @param dev 返回设备信息.
     */
    void addedSuccess(XmDevice dev);

    /**
     * 错误信息.
     * @param errInfo errInfo
     */
    void addErr(XmErrInfo errInfo);
}
