/*
 * Declares the Java side of a native bridge as one eagerly created singleton. Its native methods
 * cover setup, broadcast cycling, accounts, device binding, sharing and settings, playback
 * controllers, alarms and two-way talk. The class keeps no Java state besides the instance, and
 * each call goes straight to native code. Results come back as primitive success flags, as boxed
 * Integer or Boolean values that can be null, or as model objects and lists.
 */
package com.nordaren.core.sys;

import android.text.format.Time;

import com.nordaren.core.event.XmSysEventDistributor;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmAppVersion;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmDeviceVersion;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmLanguage;
import com.nordaren.core.model.XmLedBright;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmSharedUserInfo;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.model.XmTimezone;
import com.nordaren.core.model.XmVolume;
import com.nordaren.core.model.XmWifi;
import com.nordaren.core.play.XmFilePlayController;
import com.nordaren.core.play.XmPlaybackController;
import com.nordaren.core.play.XmRealplayController;

import java.util.List;


public class XmSysApi {
    /**
     * Created during class initialisation, so getInstance needs no locking and never returns null.
     */
    private static XmSysApi mInstance = new XmSysApi();

    /**
     * Package-private, so only classes in this package can reach the native calls.
     */
    static XmSysApi getInstance() {
        return mInstance;
    }

    /**
     * init
     */
    native boolean native_xmInit(XmSysDataDef.XmInitInfo info);

    /**
     * pauseCycleBroadcast
     */
    native boolean native_xmPauseCycleBroadcast(boolean isPause);

    /**
     * stop cycle broadcast
     *
     * @return stop result
     */
    native boolean native_xmStopCycleBroadcast();

    /**
     * start cycle broadcast
     *
     * @param info XmBroadcastInfo
     */
    native boolean native_xmStartCycleBroadcast(XmSysDataDef.XmBroadcastInfo info);


    /**
     * Returns a model object rather than a flag, so the caller gets the bound device's details in
     * one call.
     */
    native XmDevice native_xmBindDevice(String uuid, String name);

    native XmWifi native_xmGetWifi(int cameraId);


    native String native_xmGetUuidBySsid(String ssid);

    /**
     * Boxed return type: the native side can hand back null instead of a state value, so callers
     * must check before unboxing.
     */
    native Integer native_xmGetInstallState(int cameraId);

    native boolean native_xmSetInstallState(int cameraId, int mediaId);

    native XmVolume native_xmGetVolume(int cameraId);

    native boolean native_xmSetVolume(int cameraId, XmVolume volume);

    native XmLanguage native_xmGetLangType(int cameraId);

    native boolean native_xmSetLangType(int cameraId, int mediaId);

    native XmTimezone native_xmGetZonetype(int cameraId);

    native boolean native_xmSetZonetype(int cameraId, int hour);

    /**
     * Maps a uuid to the int cameraId that most other methods here take; being an Integer, the
     * result can be null.
     */
    native Integer native_xmGetCameraId(String uuid);

    native boolean native_xmStartUpgrade(int cameraId, String uuid);

    native boolean native_xmStopUpgrade(int cameraId);

    native boolean native_xmModifyDevName(int cameraId, String name);

    native boolean native_xmGetOnlineState(int cameraId);

    /**
     * Each of these three returns a controller object for one playback mode, so playback work
     * moves to that object instead of this class.
     */
    native XmRealplayController native_xmGetRealplayController();

    native XmFilePlayController native_xmGetFileplayController();

    native XmPlaybackController native_xmGetPlaybackController();

    native Integer native_xmShareDevice(int cameraId, String MobileCountyCode, String mobile, String Account, String Name);

    native List<XmSharedUserInfo> native_xmGetDeviceSharedInfo(int cameraId);

    native boolean native_xmDeleteShareDevice(int cameraId, int sharedId);

    /**
     * Installs one callback object on the native side; the argument type comes from XmSysDataDef.
     */
    native void native_xmSetStreamCb(XmSysDataDef.XmPlayStreamCallback streamCb);

    /**
     * The range is given as two android.text.format.Time values, not epoch numbers.
     */
    native List<XmRemoteFile> native_xmGetRemoteFiles(int cameraId, Time startTime, Time endTime);

    native List<XmTFCard> native_xmGetTFCardInfo(int cameraId);

    native XmMotionParam native_xmGetMotionParam(int cameraId);

    native boolean native_xmSetMotionParam(int cameraId, XmMotionParam motionParam);

    native Integer native_xmGetDevBindState(String device_id);

    native boolean native_xmResetPswByVerifyCode(String account, String verify_code, String new_password);

    native boolean native_xmResetPswByPsw(String account, String old_password, String new_password);

    /**
     * Boxed Boolean, so three outcomes are possible: true, false or null.
     */
    native Boolean native_xmCheckAccountExist(String phone);

    native Integer native_xmCheckVerifyCode(String mobile, String verify_code);

    native boolean native_xmRegisterAccount(String mobile, String verify_code, String password, int type);

    native boolean native_xmGetVerifyCode(String mobile, int codeType, int type);

    native XmLedBright native_xmGetBrightness(int cameraId);

    native boolean native_xmCtrlBright(int cameraId, int mode, int timer);

    native XmAppVersion native_xmGetAppVersion(int cameraId);

    native XmDeviceVersion native_xmGetDeviceVersion(int cameraId);

    native boolean native_xmDeleteDevice(int cameraId, String deviceId);

    /**
     * Pairs with native_xmRegisterIPCStatusCb below, which takes the listener; this takes none.
     */
    native boolean native_xmUnregisterIPCStatusCb();

    native boolean native_xmRegisterIPCStatusCb(XmSysDataDef.XmIPCStatusCallback deviceStatusListener);

    native Integer native_xmDownloadAlarmPic(String saveURI, XmAlarm resultInfo, int type);

    /**
     * Boxed like native_xmTalkSwitchState, so a null result is distinct from the switch being off.
     */
    native Boolean native_xmGetAlarmSwitch(int cameraId);

    native boolean native_xmSetAlarmSwitch(int cameraId, boolean isSwitchOn);

    native List<XmDevice> native_xmGetDeviceListFromNet();

    native boolean native_xmMgrSignin();

    native boolean native_xmReConfigMgrIp(String mgr_url);

    /**
     * Returns the account object on login rather than a flag; the demo login below takes only an
     * int.
     */
    native XmAccount native_xmLogin(XmSysDataDef.XmLoginInfo loginInfo);

    native XmAccount native_xmLoginDemoAccount(int long_time);

    native boolean native_xmLogout();

    /**
     * The talk manager calls this from its send loop with each recorded chunk and that array's
     * length.
     */
    native boolean native_xmSendTalkData(int cameraId, byte[] data, long len);

    /**
     * The talk manager calls this with true to open the channel, and with false both when
     * recording cannot start and when closing.
     */
    native boolean native_xmCtrlTalk(int cameraId, boolean on_off);

    /**
     * The talk manager treats null as an error, true as the camera already talking, and false as
     * an error.
     */
    native Boolean native_xmTalkSwitchState(int cameraId);


    /**
     * Hands a Java event distributor to native code, which gives it a route back into Java.
     */
    native void native_registeEventDistributor(XmSysEventDistributor mDistributor);


    /**
     * Returns error details as an XmErrInfo object, separate from the boolean results of the other
     * calls.
     */
    native XmErrInfo native_getErrData();
}
