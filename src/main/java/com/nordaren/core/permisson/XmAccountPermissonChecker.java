/*
 * Acts as one link in the permission chain built on AbsXmPermissonChecker: exec refuses a fixed
 * set of settings, control, playback, sharing, device-adding, password and alarm-configuration
 * actions when the request's account is a demo account, and returns true otherwise so the next
 * checker in the chain decides.
 */
package com.nordaren.core.permisson;

public class XmAccountPermissonChecker extends AbsXmPermissonChecker {
    @Override
    protected boolean exec(XmPermission xp) {

        if(xp.getAccout().isDemo()==true){
            switch (xp.getAction()) {
                case Set_BreathLightState:        //控制LED及声音
                case Set_VolumeSwitch:
                case Set_VolumeValue:
                case Set_LanguageType:      //摄像机属性
                case Set_TimezoneType:
                case Set_InstallState:
                case Set_ModifyDeviceName:            //修改设备名称
                case Set_Brightness:    //设置亮度

                case Ctrl_Upgrade:           //是否能升级固件
                case Ctrl_Talk:                  //是否能够双向通话
                case Ctrl_SwitchStream:           //码流切换
                case Ctrl_Playback:                 //是否能够进行回放
                case Ctrl_DeleteDevice:

                case Account_AddDev:	//是否能添加设备
                case Device_setActions:            //是否能够设置配置信息

                case Device_ctrlActions:
                case Ctrl_Share:			//是否能够分享设备
                case Account_ModifyPsw:    //是否能修改云账号密码
                case Set_AlarmConfig:
                    return false;
            }
        }
        // Reached by non-demo accounts and by demo accounts asking for any action not listed
        // above, so those actions are allowed here.
        return true;
    }
}
