package com.nordaren.core.model;

/**
 * Features asked about through XmFeatureChecker; its checkers decide support for each value.
 */
public enum XmFeatureAction {
    Feature_brightness,             //补光灯
    Feature_switchstream,           //切换码流
    Feature_realplay,               //直播
    Feature_playback,               //回放
    Feature_intercom,               //对讲
    Feature_installstate,           //安装方向
    Feature_alarmconfig,            //报警配置
    Feature_alarm,                  //报警
    Feature_langConfig,             //语言配置
    Feature_zongConfig,             //综合配置
}
