package com.nordaren.core.sysInterface;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.Time;

import com.nordaren.core.exception.AnotherUserLoginedException;
import com.nordaren.core.exception.InInitTimeException;
import com.nordaren.core.exception.NotInitException;
import com.nordaren.core.log.IXmLogConfig;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmAppType;
import com.nordaren.core.model.XmAppVersion;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmDeviceVersion;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmSharedUserInfo;
import com.nordaren.core.model.XmSysDataDef;

import java.util.List;

/*********************************************************************
 * Description : 系统控制总接口<br>
 *               "xm"前缀的方法返回为初步判断，成功以listener返回为准。 boolean xmXXX(...);
 *               Unregister开头的方法都有一个同名Register开头的方法与之对应。<br>
 */

public interface IXmSystem {

    /**
     * Reports the current Mgr connection state as a snapshot; to follow changes, register with
     * registerOnMgrConnectChangeListener.
     */
    boolean isXmMgrConnected();

    /**
     * Adds a Mgr connection change listener; remove it with unregisterOnMgrConnectChangeListener
     * using the same instance.
     */
    void registerOnMgrConnectChangeListener(@NonNull OnXmMgrConnectStateChangeListener listener);

    /**
     * Removes a listener added by registerOnMgrConnectChangeListener; it must be the same
     * instance.
     */
    void unregisterOnMgrConnectChangeListener(@NonNull OnXmMgrConnectStateChangeListener listener);

    /********************************************************************
     *  SDK基础构架接口
     ********************************************************************/

    boolean xmInit(Context context, String serverCode, OnXmSimpleListener listener);

    /**
     * Returns the distributor that handles every system event register/unregister pair.
     */
    IXmSysEventDistributor xmGetSysEventDistributor();

    /********************************************************************
     *  SDK Log接口
     ********************************************************************/
    /**
     * get log file config manager.<br>
     *
     * @return <br>
     */
    IXmLogConfig xmGetLoggerConfiger();

    /********************************************************************
     *  SDK 调试接口
     ********************************************************************/

    /**
     * get current thread error infomation.<br>
     *
     * @return <br>
     */
    XmErrInfo xmGetErrInfo();
    
    /********************************************************************
     * 登入/登出接口.
     ********************************************************************/

    /**
     * Login by email or phone.<br>
     *
     * @param loginInfo <br>
     * @throws InInitTimeException <br>
     * @throws NotInitException <br>
     * @throws AnotherUserLoginedException <br>
     * @return <br>
     */
    boolean xmLogin(XmSysDataDef.XmLoginInfo loginInfo, @NonNull OnXmListener<XmAccount> accountListener)
            throws NotInitException, InInitTimeException, AnotherUserLoginedException;

    /**
     * Login demo phone number.<br>
     *
     * @param phonenum phonenum
     * @param listener listener
     * @return boolean
     * @throws NotInitException <br>
     * @throws InInitTimeException <br>
     */
    boolean xmLoginDemo(int phonenum, @NonNull OnXmListener<XmAccount> listener)
            throws NotInitException, InInitTimeException;

    /**
     * Get account server code.<br>
     *
     * @return <br>
     */
    String xmGetServerCode();

    /**
     * 支持跟换国家.
     * @param serverCode 国家码
     * @return <br>
     */
    boolean xmReLocateCountry(String serverCode, OnXmSimpleListener listener);

    /**
     * Clear the account information and logout.<br>
     *
     * @return <br>
     */
    boolean xmLogout();

    /**
     * Log into token server.<br>
     *
     * @param listener listener
     * @return <br>
     */
    boolean xmMgrSignin(OnXmSimpleListener listener);

    /**
     * Get current login account.<br>
     *
     * @return <br>
     */
    XmAccount xmGetCurAccount();

    /**
     * Returns the login country of the current user; this is separate from xmGetServerCode, which
     * xmReLocateCountry changes.
     */
    String xmGetUserLoginCountry();

    /********************************************************************
     *  设备控制列表
     ********************************************************************/

    /**
     * 从网络Mgr重新获取设备列表.
     *
     * @param listener listener
     * @return <br>
     */
    boolean xmGetDeviceList(@NonNull OnXmListener<List<XmDevice>> listener);

    /**
     * Find the device by the guid from the device list which is updated by
     * xmGetDeviceList.<br>
     *
     * @param guid guid
     * @return <br>
     */
    XmDevice xmFindDevice(int guid);

    /********************************************************************
     *  设备管理基础接口
     ********************************************************************/

    boolean xmCheckDevIsCommonServer(int guid);

    /**
     * Delete device from remote server.<br>
     *
     * @param infoListener infoListener
     * @param guid         guid
     * @param pId          pId
     * @return <br>
     */
    boolean xmDeleteDevice(int guid, String pId, @NonNull OnXmSimpleListener infoListener);

    /**
     * Create a task to get online state of the device.<br>
     *
     * @param guid     guid
     * @param listener listener
     * @return <br>
     */
    boolean xmGetOnlineState(int guid, OnXmSimpleListener listener);

    /**
     * Check if the device supports the action.<br>
     *
     * @param currentAction currentAction
     * @param guid          guid
     * @return <br>
     */
    boolean xmCheckFeature(XmFeatureAction currentAction, int guid);

    /********************************************************************
     * 设备分享接口.
     ********************************************************************/

    /**
     * 分享设备.
     *
     * @param guid 设备ID
     * @param invitee 邀请分享处理人
     * @param note 备注
     */
    boolean xmShareDevice(int guid, String invitee, String note, @NonNull OnXmListener<Integer> listener);

    /**
     * 获取设备分享用户.
     *
     * @param guid 设备ID
     * @param listener 返回处理
     * @return bool
     */
    boolean xmGetDeviceSharedUsers(int guid, @NonNull OnXmListener<List<XmSharedUserInfo>> listener);

    /**
     * 删除分享的设备.
     *
     * @param guid 设备ID
     * @param userId 处理者ID
     * @param listener 返回处理
     * @return bool
     */
    boolean xmDeleteShareDevice(int guid, int userId, @NonNull OnXmSimpleListener listener);

    /********************************************************************
     * 权限管理接口.
     ********************************************************************/

    /**
     * Check the authority with current account info.<br>
     *
     * @param currentAction currentAction
     * @param guid          guid
     * @return <br>
     */
    boolean xmCheckPermisson(XmPermissonAction currentAction, int guid);

    /**
     * Check the authority without the guid.<br>
     * @param currentAction currentAction
     * @return<br>
     */
    boolean xmCheckAccountPermisstion(XmPermissonAction currentAction);

    /********************************************************************
     * 功能控制接口.
     ********************************************************************/

    /**
     * Connect to the device's server.<br>
     *
     * @param guid guid
     * @param listener listener
     * @return <br>
     */
    boolean xmConnectToDevServer(int guid, OnXmSimpleListener listener);

    /**
     * Returns the settings manager for one device; xmConnectToDevServer takes the same guid and is
     * listed just before it.
     */
    IXmInfoManager xmGetInfoManager(int guid);

    /********************************************************************
     * 实时播放接口.
     ********************************************************************/

    /**
     * Get realplay control obj.<br>
     *
     * @return <br>
     */
    IXmRealplayCameraCtrl xmGetRealplayController();

    /********************************************************************
     * 回放播放接口.
     ********************************************************************/

    /**
     * Get playback control obj.<br>
     *
     * @return <br>
     */
    IXmPlaybackCameraCtrl xmGetPlaybackController();

    /********************************************************************
     * 对讲接口.
     ********************************************************************/

    /**
     * Get the talker control object of the device.<br>
     *
     * @param guid guid
     * @return <br>
     */
    IXmTalkManager xmGetTalkManager(int guid);

    /********************************************************************
     * 本地播放接口.
     ********************************************************************/

    /**
     * Get local file play manager.<br>
     *
     * @return <br>
     */
    IXmFilePlayCtrl xmGetFilePlayController();

    /********************************************************************
     * 远程文件接口.
     ********************************************************************/

    boolean xmGetRemoteDeviceListFromNet(int guid, Time endTime, Time startTime, @NonNull OnXmListener<List<XmRemoteFile>> listener);

    /********************************************************************
     * 版本升级接口.
     ********************************************************************/

    boolean xmGetAppVersion(XmAppType appType, OnXmListener<XmAppVersion> listener);

    /**
     * Queries the firmware version of the device; compare it before calling xmStartUpgrade.
     */
    boolean xmGetDeviceVersion(int guid, @NonNull OnXmListener<XmDeviceVersion> listener);

    /********************************************
     * smartlink related implement
     * 完成智能连接智能配置wifi上网设备，以配置好的wifi 账号和密码
     ********************************************/
    IXmBinderManager xmGetBinderManager();
}
