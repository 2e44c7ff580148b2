package com.nordaren.core.model;

/**
 * Kinds of device information that can be cached, one value for each kind of setting.
 */
public enum  XmInfoCacheState {
    VolumSwitchs,      //音量开关状态
    VolumValues,       //音量值
    InstallState,      //安装角度
    WifiInfo,          //Wifi信息
    Language,          //语言
    Timezone,          //时区
    TfCardInfo,        //Tf卡信息
    LedBright,         //补光灯状态信息
    AlarmSwitch,        //报警开关

}
