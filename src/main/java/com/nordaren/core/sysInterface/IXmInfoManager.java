package com.nordaren.core.sysInterface;

import android.support.annotation.NonNull;

import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmInfoCacheState;
import com.nordaren.core.model.XmInstallState;
import com.nordaren.core.model.XmLanguage;
import com.nordaren.core.model.XmLedBright;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.model.XmTimezone;
import com.nordaren.core.model.XmVolume;
import com.nordaren.core.model.XmWifi;

import java.util.HashMap;
import java.util.List;

/*********************************************************************
 * Description : Manages some settings of the device.<br>
 */
public interface IXmInfoManager {

    /*********************************************************************
     * Description : 音量相关信息<br>
     */

    /**
     * Moniter current devies's volume state.<br>
     *
     * @param listener <br>
     * @return <br>
     */
    boolean xmGetVolumeState(@NonNull OnXmVolumeSwitchListener listener);

    /**
     * Set one tip volume switch of the device. This method is to set the value as false or true
     * directly.<br>
     *
     * @param tipVolumeType tipVolumeType
     * @param isOpen isOpen
     * @return <br>
     */
    boolean xmSetVolumeSwitch(@NonNull OnXmSimpleListener listener, @NonNull XmVolume.TipVolumeType tipVolumeType, boolean isOpen);

    /**
     * Set the device's tip volume switches by a switch map. This method is to set the value as
     * false or true directly.<br>
     *
     * @param switches switches
     * @return <br>
     */
    boolean xmSetVolumeSwitch(@NonNull OnXmSimpleListener listener, @NonNull HashMap<XmVolume.TipVolumeType, Boolean> switches);

    /**
     * Get alarm switch statement of the channel.<br>
     *
     * @param channelId channelId
     * @param listener listener
     * @return <br>
     */
    boolean xmGetAlarmSwitchState(int channelId, @NonNull OnXmListener<Boolean> listener);

    /**
     * Set alarm switch of the channel.<br>
     *
     * @param channelId channelId
     * @param enable enable
     * @param listener listener
     * @return <br>
     */
    boolean xmSetAlarmSwitchState(int channelId, boolean enable, @NonNull OnXmSimpleListener listener);


    /**
     * Sets a numeric volume of the given type, where the set* methods above only switch tips on or
     * off. The returned boolean is only an early check, as with the other xm methods; the listener
     * reports the real outcome, so don't treat true as applied.
     */
    boolean xmSetVolumeValue(@NonNull OnXmSimpleListener listener, @NonNull XmVolume.VolumeValueType type, int value);

    
    /*********************************************************************
     * Description : 关于网络相关信息<br>
     */

    /**
     * Get the device's WIFI name and connecting status.<br>
     *
     * @param listener <br>
     * @return <br>
     */
    boolean xmGetWifi(@NonNull OnXmListener<XmWifi> listener);

    /*********************************************************************
     * Description : 时区相关信息<br>
     */

    /**
     * Get timezone of the device.<br>
     *
     * @param listener listener
     * @return <br>
     */
    boolean xmGetTimezoneType(@NonNull OnXmListener<XmTimezone> listener);

    /**
     * Set timezone of the device.<br>
     *
     * @param listener listener
     * @param timezoneType timezoneType
     * @return <br>
     */
    boolean xmSetTimezoneType(@NonNull OnXmSimpleListener listener, @NonNull XmTimezone timezoneType);

    /**
     * Get device's language setting.<br>
     *
     * @param listener listener
     * @return <br>
     */
    boolean xmGetLanguage(@NonNull OnXmListener<XmLanguage> listener);

    /**
     * Set language setting of the device.<br>
     *
     * @param listener listener
     * @param languageType languageType
     * @return <br>
     */
    boolean xmSetLanguageType(@NonNull OnXmSimpleListener listener, @NonNull XmLanguage languageType);

    /**
     * Download the picture of the device's alarm.<br>
     *
     * @param saveDirectory The directory to save the pictures.<br>
     * @param sign <br>
     * @param alarm <br>
     * @param callback <br>
     * @return <br>
     */
    boolean xmDownloadAlarmPic(@NonNull String saveDirectory, @NonNull String sign, @NonNull XmAlarm alarm, @NonNull OnXmAlarmDownloadListener callback);

    /**
     * Get device info of tf card.<br>
     *
     * @param listener listener
     * @return <br>
     */
    boolean xmGetTFCard(@NonNull OnXmListener<List<XmTFCard>> listener);

    /*********************************************************************
     * Description : 亮光相关信息<br>
     */

    /**
     * Set the breath lamp on or off.<br>
     *
     * @param listener listener
     * @param keyType keyType
     * @return <br>
     */
    boolean xmSetBreathLightState(@NonNull OnXmSimpleListener listener, boolean keyType);

    /**
     * Check the status of the breath lamp.<br>
     *
     * @param listener listener
     * @return <br>
     */
    boolean xmGetBreathLightState(@NonNull OnXmListener<Boolean> listener);

    /**
     * Reads the LED brightness settings; the value arrives in the listener, not in the returned
     * boolean.
     */
    boolean xmGetBrightness(@NonNull OnXmListener<XmLedBright> listener);

    /**
     * Sets the LED level as a raw int, passed through with no range check in this interface, so
     * callers must keep it in the range the device accepts.
     */
    boolean xmSetBrightness(int ledLevel, @NonNull OnXmSimpleListener listener);

    /**
     * Sets the LED brightness mode as a raw int; it is separate from xmSetBrightness, so changing
     * the mode leaves the level as it was.
     */
    boolean xmSetBrightnessMode(int ledMode, @NonNull OnXmSimpleListener listener);

    /*********************************************************************
     * Description : 升级相关信息<br>
     */

    boolean xmGetInstallState(@NonNull OnXmListener<XmInstallState> listener);

    /**
     * Writes the install state back to the device; read it first with xmGetInstallState so the
     * fields you don't change keep their values.
     */
    boolean xmSetInstallState(@NonNull OnXmSimpleListener listener, @NonNull XmInstallState installState);

    /**
     * Upgrade device's system.<br>
     *
     * @param upgradeFilePath upgradeFilePath
     * @param simpleListener simpleListener
     * @return <br>
     */
    boolean xmStartUpgrade(@NonNull String upgradeFilePath, @NonNull OnXmSimpleListener simpleListener);

    /**
     * Exit upgrade.<br>
     *
     * @param listener
     * @return
     */
    boolean xmStopUpgrade(@NonNull OnXmSimpleListener listener);

    /**
     * Fetches motion detection parameters; use the result as the starting point for
     * xmSetMotionParams.
     */
    boolean xmGetMotionParams(@NonNull OnXmListener<XmMotionParam> listener);

    /**
     * Sends the whole motion parameter object to the device, so fields left unset overwrite the
     * current device values.
     */
    boolean xmSetMotionParams(@NonNull OnXmSimpleListener listener, @NonNull XmMotionParam motionParams);

    /**
     * Renames the device; success is only known when the listener fires.
     */
    boolean xmModifyDeviceName(@NonNull String name,@NonNull OnXmSimpleListener listener);

    /**
     * Clears all of this manager's cached setting states so the next get reads them again.
     */
    void xmResetCacheStates();

    /**
     * Clears a single cached state; use it instead of xmResetCacheStates when only one setting is
     * stale.
     */
    void xmResetCacheState(XmInfoCacheState param);
}
