/*
 * Another link in the permission chain: when the request carries a device whose owner type is 1 or
 * 2, exec refuses the device settings, control, playback, sharing and alarm-configuration actions.
 * Requests without a device, other owner types and unlisted actions return true and pass on to the
 * next checker.
 */
package com.nordaren.core.permisson;

public class XmDevicePermissonChecker extends AbsXmPermissonChecker {
    @Override
    protected boolean exec(XmPermission xp) {
        if(xp.getDevice()!=null){
            // owner types 1 and 2 may not use the actions below
            if(xp.getDevice().getmOwnerType()==1
                    || xp.getDevice().getmOwnerType()==2)
            switch (xp.getAction()) {

                case Set_BreathLightState:        //控制LED及声音
                case Set_VolumeSwitch:
                case Set_VolumeValue:
                case Set_LanguageType:      //摄像机属性
                case Set_TimezoneType:
                case Set_InstallState:
                case Set_ModifyDeviceName:            //修改设备名称
                case Set_Brightness:    //设置亮度

                // Unlike the account checker, Ctrl_DeleteDevice, Account_AddDev and
                // Account_ModifyPsw are absent from this list, so these owner types keep them.
                case Ctrl_Upgrade:           //是否能升级固件
                case Ctrl_Talk:                  //是否能够双向通话
                case Ctrl_SwitchStream:           //码流切换
                case Ctrl_Playback:                 //是否能够进行回放


                case Device_setActions:            //是否能够设置配置信息

                case Device_ctrlActions:
                case Ctrl_Share:			//是否能够分享设备

                case Set_AlarmConfig:
                    return false;
            }
        }

        return true;
    }
}
