package com.nordaren.core.sys;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sysInterface.OnXmListener;

public interface IXmBinder {

    interface OnXmVoicePlayExitListener{
        void onEnd();
    }

    interface OnXmGetBindStateListener {
        void onErr(XmErrInfo err);
        void onBindBySelf();
        void onBindByOther();
        void onUnBind();
    }

    void xmSetPauseGetUuidBySsid(boolean pause);//用于配网前暂定扫描设备

    /**
     * 根据设备SSID广播获取设备UUID。此过程有错误提示。获取到UUID后要马上pause取消够广播动作
     * @param lis 调用结果回调，callback在新线程
     * @return 成功、失败说明
     */
    boolean xmStartGetUuidBySsid(XmSysDataDef.XmBroadcastInfo para, OnXmListener<String> lis);

    /**
     * 广播WIFI密码
     * 此过程有错误提示，成功仅表示广播了波形.
     *
     * @param para 广播参数
     * @return 启动广播成功和失败
     */
    boolean xmStartVoiceBroadCast(XmSysDataDef.XmBroadcastInfo para);
    /**
     * 异步结束声波发送
     */
    void xmExitVoiceBroadCast(OnXmVoicePlayExitListener lis);

    /**
     * 暂停或恢复声波发送
     */
    void xmSetPauseVoiceBroadCast(boolean pause);

    /**
     * 扫描IPC在线状态。IPC状态必须在startCycleBroadcast内的sserType为BroadcastType.BROADCAST_BINDSTATE状态才有效
     * 要用这个功能必须在发出扫描IPC在线状态后注册回调该函数。
     */
    boolean xmRegisterIPCStatusListener(XmSysDataDef.XmIPCStatusCallback callback);
    /**
     * Clears the callback set by xmRegisterIPCStatusListener.
     */
    void xmUnRegisterIPCStatusListener();

    /**
     * 开始周期性采集IPC发送的广播信息，连续发送WIFI密码。通过onIPCStatusCallback获知IPC在线状态
     * 关闭该选项必须在开始时设置了广播类型为：BROADCAST_BINDSTATE 是否有效在该广播类型中意义表示立即发送IPC状态。
     * @param para 播放参数
     * @return 启动成功和失败，其它错误要注册ErrorCallback回调
     */
    boolean xmStartCycleBroadcast(XmSysDataDef.XmBroadcastInfo para);

    /**
     * 暂停或恢复循环广播。
     */
    boolean xmPauseCycleBroadcast(boolean need);

    /**
     * 停止周期性采集IPC发送的广播信息
     * @return 成功和失败，其它错误要注册ErrorCallback回调
     */
    boolean xmExitCycleBroadcast();
    /**
     * 绑定设备
     * 警告：必须IPC在本路由SSID下方可用本函数绑定
     * @param uuid 设备UUID
     * @param bindcode 设备绑定码
     * @param  lis 回调
     * @return 启动成功和失败，其它错误要注册ErrorCallback回调
     */
    boolean xmBindDevice(String uuid, String bindcode, OnXmListener<XmDevice> lis);

    /**
     * 绑定状态查询
     *  Warning：必须IPC在本路由SSID下方可用本函数绑定
     * @param uuid 设备UUID
     * @param lis 回调
     * @return 启动成功和失败，其它错误要注册ErrorCallback回调
     */
    boolean xmGetBindState(String uuid, OnXmGetBindStateListener lis);

    /**
     * 根据设备id获取设备cameraId
     */
    boolean xmGetCameraId(String uuid, OnXmListener<Integer> lis);
    /**
     * 即将退出xmStartGetUuidBySsid，做清理
     */
    void xmExitGetUuidBySsid(boolean force);
}
