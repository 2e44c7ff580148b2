package com.nordaren.core.model;

/**
 * Actions checked against a user's rights on a device. The Set_, Ctrl_ and Account_ prefixes group
 * them.
 */
public enum XmPermissonAction {
    Device_setActions,              //设置相关
    Device_ctrlActions,             //控制相关
    Set_VolumeSwitch,               //使能开机音量
    Set_BreathLightState,           //补光灯状态配置
    Set_VolumeValue,                //设置音量值
    Set_LanguageType,               //设置语言类型
    Set_TimezoneType,               //设置时区类型
    Set_InstallState,               //设置安装角度
    Set_ModifyDeviceName,           //设置云台名称
    Set_Brightness,                 //设置亮度
    Set_AlarmConfig,                //设置报警配置



    Ctrl_Upgrade,                  //升级云台
    Ctrl_Talk,                     //语音对讲
    Ctrl_SwitchStream,             //切换码流
    Ctrl_Playback,                 //回放
    Ctrl_DeleteDevice,             //删除云台
    Ctrl_Share,                   //分享云台

    Account_AddDev,             //添加设备
    Account_ModifyPsw,                      //修改账号密码





}
