/*
 * Exposes one process-wide object that wraps the native camera system library and runs most of its
 * network work on NetAsyncTask worker threads, reporting results through listener callbacks.
 * Nearly every asynchronous method keeps its own task field and refuses a second call while that
 * task is still running; failures are reported with XmErrInfo read back from the native layer.
 * Shared state includes the init flags with their lock and condition, the logged-in account, the
 * cached device list, per-camera manager maps and the management-server connection flag with its
 * listeners. The expected order is xmInit first, then a login, which waits briefly for init and
 * then loads the device list. Permission checks, device lookups and server switching depend on
 * that cached list.
 */
package com.nordaren.core.sys;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;

import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.event.XmSysEventDistributor;
import com.nordaren.core.exception.AnotherUserLoginedException;
import com.nordaren.core.exception.InInitTimeException;
import com.nordaren.core.exception.NotInitException;
import com.nordaren.core.feature.XmFeatureChecker;
import com.nordaren.core.httpServer.NordaRenModelQueryClient;
import com.nordaren.core.log.IXmLogConfig;
import com.nordaren.core.log.IXmLogger;
import com.nordaren.core.log.XmLoggerFactory;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmAppType;
import com.nordaren.core.model.XmAppVersion;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmDeviceVersion;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmRenameDev;
import com.nordaren.core.model.XmSharedUserInfo;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.net.NetAsyncTask;
import com.nordaren.core.permisson.AbsXmPermissonChecker;
import com.nordaren.core.permisson.XmAccountPermissonChecker;
import com.nordaren.core.permisson.XmDevicePermissonChecker;
import com.nordaren.core.permisson.XmPermission;
import com.nordaren.core.sysInterface.IXmAccountManager;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.IXmPlaybackCameraCtrl;
import com.nordaren.core.sysInterface.IXmRealplayCameraCtrl;
import com.nordaren.core.sysInterface.IXmSysEventDistributor;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.IXmTalkManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.view.decoderView.IDecoderHolder;
import com.nordaren.core.view.decoderView.data.IMediaCoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance serves three interfaces, so the system API, the decoder holder and the logger
 * holder all share the same native binding and state.
 */
public class XmSystem implements IXmSystem, IDecoderHolder, IXmLogHolder {
    static {
        // The native libraries must load before the instance is built, because the constructor
        // already calls into the native layer to register the event distributor.
        System.loadLibrary("montage_play");
        System.loadLibrary("pwnativenetsdk");
        // This assignment comes before the field declaration below, which Java allows for a plain
        // assignment. The declaration has no initializer, so the value set here is kept and the
        // getters can return it without any locking.
        mInstance = new XmSystem();
    }


    private static XmSystem mInstance;

    /**
     * The three static getters return the same object, each typed as a different interface.
     */
    public static IXmSystem getInstance() {
        return mInstance;
    }

    public static IDecoderHolder getDecoderHolder() {
        return mInstance;
    }

    public static IXmLogHolder getLoggerHolder() {
        return mInstance;
    }


    /**
     * 获取事件观察者
     *
     * @return
     */
    public IXmSysEventDistributor xmGetSysEventDistributor() {
        // The distributor is registered with the native layer in the constructor. Listeners added
        // through it receive native events such as device add, rename, delete and
        // management-server disconnect.
        return mDistributor;
    }

    @Override
    public IXmLogger getLogger() {
        return mSysLogger;
    }

    @Override
    public IXmLogConfig xmGetLoggerConfiger() {
        return mSysLoggerConfig;
    }

    /**
     * This is set true only after native init succeeds. It is volatile because worker threads
     * write it and caller threads read it in checkInit and xmInit.
     */
    private volatile boolean mbInit = false;
    /**
     * The lock and condition are used only to wake threads blocked in waitForInit when an init
     * attempt ends, whether it succeeded or failed.
     */
    private ReentrantLock mInitLock = new ReentrantLock();
    private Condition mInitCondition = mInitLock.newCondition();
    /**
     * This stays true from the moment xmInit starts its task until the task reaches either of its
     * exit paths.
     */
    private boolean mbIniting = false;

    /**
     * This guards against a second init task. The failure path leaves it set, but a finished task
     * reports isDone, so a retry is still accepted.
     */
    private NetAsyncTask.NetFutureTask mInitTask;

    /**
     * The country code is stored only after the server lookup returns a non-empty server code.
     */
    private String mCountryCode = null;
    /**
     * The server code changes on init, on xmReLocateCountry and on xmConnectToDevServer.
     * xmCheckDevIsCommonServer and xmConnectToDevServer compare devices against it.
     */
    private String mServerCode = null;

    private NetAsyncTask.NetFutureTask mReLocateTask;
    /**
     * 初始化函数
     *
     * @param appContext
     * @param CountryCode
     * @param lis
     * @return
     */
    public boolean xmInit(final Context appContext, final String CountryCode, final OnXmSimpleListener lis) {
        // A repeated call after a successful init reports success synchronously and starts
        // nothing.
        if (mbInit) {
            if (lis != null) lis.onSuc();
            return true;
        }
        // While an earlier init task is still running, the caller gets an error and no second task
        // is queued.
        if (mInitTask != null && !mInitTask.isDone()) {
            if (lis != null)
                lis.onErr(new XmErrInfo(100L, 500001L, "task already running"));
            return false;
        }
        // Only the application context is kept, so the stored context is not tied to the lifetime
        // of a single caller component.
        mContext = appContext.getApplicationContext();
        if (mHandler != null) {
            mHandler = new Handler(mContext.getMainLooper());
        }

        // This path returns false without calling the listener.
        if (mbIniting) {
            return false;
        }
        // When native code reports a disconnect, this listener resets the connection flag and
        // notifies the listeners registered for connection changes.
        mDistributor.registerOnMgrDisconnectListener(new XmOnMgrDisConnectListener());

        // The flag is raised before the task is submitted, so a login on another thread right
        // after this call blocks in waitForInit instead of failing at once.
        mbIniting = true;
        mInitTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                // This is a blocking network lookup, so it runs on the worker thread. An empty
                // result means the country code could not be mapped to a server code.
                String servercode = new NordaRenModelQueryClient().executeGetCountryCode(CountryCode);
                mSysLogger.log("@xmInit,the servercode is:{},contrycode is:{}", servercode, CountryCode);
                String mgrIp = null;
                // The manager IP is filled only when a server code exists. With an empty lookup
                // result, mgrIp stays null, neither code is stored, and the error branch below
                // runs.
                if (!TextUtils.isEmpty(servercode)) {
                    mCountryCode = CountryCode;
                    mgrIp = System.getProperty("nordaren.mgr.ip", "127.0.0.1");
                }

                // The server code is stored only when both values are present, which happens only
                // when the lookup returned a non-empty result.
                if (!TextUtils.isEmpty(mgrIp)) mServerCode = servercode;

                // The failure path must clear mbIniting and signal waiters. Otherwise a login
                // waiting in waitForInit would sit out its full timeout before checkInit throws
                // NotInitException.
                if (TextUtils.isEmpty(mgrIp) || TextUtils.isEmpty(servercode)) {
                    if (lis != null)
                        lis.onErr(new XmErrInfo(100L, 30001L, "parse login ip err"));
                    mbIniting = false;
                    // signalAll requires holding the lock that owns the condition.
                    mInitLock.lock();
                    mInitCondition.signalAll();
                    mInitLock.unlock();
                    return;
                }

                // Native init receives the device model table fetched from the server, the manager
                // address, the application context and the screen density in dpi.
                XmSysDataDef.XmInitInfo initInfo = new XmSysDataDef.XmInitInfo();
                initInfo.DevModels = new NordaRenModelQueryClient().executeGet();
                initInfo.MgrIp = mgrIp;
                initInfo.mAppContext = appContext;
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                initInfo.ppi = dm.densityDpi;

                // When this returns false, the error details are pulled from the native layer
                // through xmGetErrInfo.
                boolean bres = mNativeApi.native_xmInit(initInfo);
                if (bres) {
                    mSysLogger.log("@xmInit,suc mgrip {}", initInfo.MgrIp);
                    mbInit = true;
                } else {
                    if (lis != null) {
                        lis.onErr(xmGetErrInfo());
                    }
                    mbInit = false;
                }
                // The flag is cleared before the signal is sent. A waiter checks the flag and
                // calls await while holding the lock, so it either sees false and skips waiting or
                // is already waiting when the signal arrives, and no wakeup is lost.
                mbIniting = false;
                mInitLock.lock();
                mInitCondition.signalAll();
                mInitLock.unlock();
                mInitTask = null;
                // Success is reported only after the flags and the signal are settled, so the
                // listener already sees mbInit as true.
                if (mbInit && lis != null) {
                    lis.onSuc();
                }
            }
        });
        // True means only that the init task was started. The outcome arrives through the
        // listener.
        return true;
    }


    /**
     * Builds a host name by appending the fixed host suffix to the server code, then resolves it
     * through DNS. Any resolution failure returns null. The lookup blocks, and it is only called
     * from inside worker tasks.
     */
    private String getMgrHostAddress(String servercode) {
        StringBuilder serverAddrBuild = new StringBuilder();
        String ServerHost = "camserver.example";
        serverAddrBuild.append(servercode).append(".").append(ServerHost);

        String s = null;
        InetAddress mgrAddr;
        try {
            mgrAddr = InetAddress.getByName(serverAddrBuild.toString());
        } catch (Exception e) {
            return s;
        }
        s = mgrAddr.getHostAddress();
        return s;
    }


    /**
     * mContext is set by xmInit and is used for display metrics and for building the binder.
     */
    private Handler mHandler;
    private Context mContext;
    /**
     * This is replaced on every xmGetBinderManager call.
     */
    private XmBinder mBinder;

    /**
     * 重新配置服务器（切换服务器）
     *
     * @param countryCode
     * @param lis
     * @return
     */
    public boolean xmReLocateCountry(final String countryCode, final OnXmSimpleListener lis) {
        // The checks run in this order: a running relocation task, then init, then an unchanged
        // country. Each one rejects the call without starting a task.
        if (mReLocateTask != null && !mReLocateTask.isDone()) {
            if (lis != null)
                lis.onErr(new XmErrInfo(-100L, 500001L, "task already running"));
            return false;
        }

        if (!mbInit) {
            if (lis != null)
                lis.onErr(new XmErrInfo(-100L, 500002L, "SYS NOT INIT"));
            return false;
        }

        // Asking for the country already in use is rejected, so no server switch happens.
        if (mCountryCode.equals(countryCode)) {
            if (lis != null)
                lis.onErr(new XmErrInfo(-100L, 500003L, "the same servercode"));
            return false;
        }

        mReLocateTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                String servercode = new NordaRenModelQueryClient().executeGetCountryCode(countryCode);

                String mgrIp = null;
                // Unlike xmInit, the manager address here comes from resolving the server host
                // through DNS.
                if (!TextUtils.isEmpty(servercode)) mgrIp = getMgrHostAddress(servercode);

                // On failure, neither code is changed, so the system stays on its previous server.
                if (TextUtils.isEmpty(servercode) || TextUtils.isEmpty(mgrIp)) {
                    if (lis != null)
                        lis.onErr(new XmErrInfo(100L, 30001L, "parse login ip err"));
                    return;
                }
                // Both codes are updated before the native reconfiguration, so they already name
                // the new server even if that call fails.
                mServerCode = servercode;
                mCountryCode = countryCode;
                // Logging out first drops the account, the cached devices and the per-camera
                // managers before the native layer switches address.
                if (mLoginedAccount != null) xmLogout();
                boolean bres = mNativeApi.native_xmReConfigMgrIp(mgrIp);
                if (bres == false) {
                    lis.onErr(xmGetErrInfo());
                } else {
                    lis.onSuc();
                }
            }
        });
        return true;
    }

    /**
     * This is null until a device list is fetched and becomes null again on logout. Lookups and
     * adds synchronize on the list object itself, and XmOnDevModify keeps it in step with device
     * events.
     */
    private List<XmDevice> mCacheDevs;
    private NetAsyncTask.NetFutureTask mConnectToDevServerTask;

    public boolean xmConnectToDevServer(final int cameraId, final OnXmSimpleListener lis) {
        // Without a cached device list, which means no login or no list loaded yet, no camera can
        // be matched, so the call fails at once.
        if (mCacheDevs == null) {
            lis.onErr(new XmErrInfo(-100L, 500004L, ""));
            return false;
        }
        // A cloned copy is used, so later cache edits do not change what the worker thread reads.
        final XmDevice dev = xmFindDevice(cameraId);
        if (dev == null) {
            lis.onErr(new XmErrInfo(-100L, 500004L, ""));
            return false;
        }
        // No reconnection is needed when the device already lives on the current server.
        if (dev.getmServerCode().equals(mServerCode)) {//如果连接的设备是在当前服务器上，则直接返回成功
            lis.onSuc();
            return true;
        }
        if (mConnectToDevServerTask != null && !mConnectToDevServerTask.isDone()) {
            if (lis != null)
                lis.onErr(new XmErrInfo(-100L, 500001L, "task already running"));
            return false;
        }

        mConnectToDevServerTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                // The device's own server code is resolved to an address on the worker thread. A
                // null result leaves the current server untouched.
                String mgrip = getMgrHostAddress(dev.getmServerCode());
                if (mgrip == null) {
                    if (lis != null)
                        lis.onErr(new XmErrInfo(100L, 30001L, "parse login ip err"));
                    return;
                }
                // The current server code is switched to the device's server before the native
                // layer is pointed at it.
                mServerCode = dev.getmServerCode();
                mSysLogger.log("@xmConnectToDevServer devName:{} devId:{} toservercode:{} curServerCode:{}", dev.getmName(), dev.getmCameraId(), dev.getmServerCode(), mServerCode);
                // As with relocation, the session, cache and managers are cleared before the
                // manager address changes.
                if (mLoginedAccount != null) xmLogout();
                boolean bres = mNativeApi.native_xmReConfigMgrIp(mgrip);
                if (bres == false) {
                    lis.onErr(xmGetErrInfo());
                } else {
                    lis.onSuc();
                }

            }
        });
        return true;
    }


    /**
     * Returns true at once when no init is running. Otherwise it blocks for up to waitTime
     * milliseconds. The InInitTimeException thrown on timeout is caught by the catch below, so a
     * timeout yields false plus a stack trace. For example, with 1000 ms against a 3 s init, it
     * returns false after about 1 s.
     */
    private boolean waitForInit(long waitTime) throws InInitTimeException {
        boolean result = true;
        if (mbIniting) {
            mInitLock.lock();
            try {
                // The flag is checked again under the lock because init may have finished between
                // the first check and acquiring the lock.
                if (mbIniting) {
                    if (!mInitCondition.await(waitTime, TimeUnit.MILLISECONDS)) {
                        throw new InInitTimeException("XmSysApi init out of wait time:" + waitTime + "ms");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                mInitLock.unlock();
            }
        }
        return result;
    }

    /**
     * Reports a missing init as an exception, so callers that ignore waitForInit's result still
     * stop here.
     */
    private boolean checkInit() throws NotInitException {
        if (this.mbInit == false) {
            throw new NotInitException("system not init!!!");
        }
        return true;
    }


    /**
     * 检查是否有权限，权限不足会返回false
     *
     * @param action
     * @return
     */
    public boolean xmCheckAccountPermisstion(XmPermissonAction action) {
        // With no logged-in account, every account-level action is refused.
        if (mLoginedAccount == null) return false;
        // The checker is a chain built in the constructor: the account checker first, then the
        // device checker as its next link.
        return mPermissionChecker.check(new XmPermission(action, mLoginedAccount));
    }

    /**
     * Both the account and a cached device are required. Until the device list is loaded, every
     * device action is refused.
     */
    public boolean xmCheckPermisson(XmPermissonAction action, int cameraId) {
        XmDevice dev = innerFindDevice(cameraId);
        if (mLoginedAccount == null || dev == null) return false;
        return mPermissionChecker.check(new XmPermission(action, mLoginedAccount, dev));
    }

    public boolean xmCheckFeature(XmFeatureAction action, int cameraId) {
        // The device passed here is null when the camera is not in the cache.
        return mFeatureChecker.check(innerFindDevice(cameraId), action);
    }

    private NetAsyncTask.NetFutureTask mRemoteTask = null;

    /**
     * 获取选定时间范围内 remote file list
     *
     * @param cameraId
     * @param startTime
     * @param endTime
     * @param lis
     */
    public synchronized boolean xmGetRemoteDeviceListFromNet(final int cameraId, final Time startTime, final Time endTime, @NonNull final OnXmListener<List<XmRemoteFile>> lis) {

        if (mRemoteTask != null && !mRemoteTask.isDone()) {
            lis.onErr(new XmErrInfo(101L, 500001L, "task already running"));
            return false;
        }

        // Playback permission for the camera is required. The second error code here is the same
        // one used by every permission refusal in this class.
        if (!xmCheckPermisson(XmPermissonAction.Ctrl_Playback, cameraId)) {
            lis.onErr(new XmErrInfo(109L, 40002L, ""));
            return false;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. A null list means the native query failed.
                List<XmRemoteFile> devs = mNativeApi.native_xmGetRemoteFiles(cameraId, startTime, endTime);
                if (lis != null) {
                    if (devs == null) lis.onErr(xmGetErrInfo());
                    else {
                        lis.onSuc(devs);
                    }
                }
            }
        };

        // The field is not cleared afterwards. The next call relies on isDone to accept a new
        // request.
        mRemoteTask = NetAsyncTask.executeParall(task);
        return true;
    }

    @SuppressWarnings("unchecked")
    private List<XmDevice> ListDeepCopy(List<XmDevice> src) {
        List<XmDevice> dst = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            dst = (List<XmDevice>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dst;
    }

    private NetAsyncTask.NetFutureTask mGetDevTask = null;
    /**
     * A single listener instance is used, so the register calls after a fetch and the unregister
     * calls in xmLogout refer to the same object.
     */
    private XmOnDevModify mDevModifyListener = new XmOnDevModify();

    /**
     * 获取网络设备表，会缓存在本地，local
     *
     * @param lis
     */
    public boolean xmGetDeviceList(@NonNull final OnXmListener<List<XmDevice>> lis) {
        // A cache hit answers synchronously with a copy, so callers cannot change the cached
        // devices. With a null listener this branch is skipped and a fetch is started.
        if (mCacheDevs != null && lis != null) {
            lis.onSuc(ListDeepCopy(mCacheDevs));
            return true;
        }

        if (mGetDevTask != null && !mGetDevTask.isDone()) {
            lis.onErr(new XmErrInfo(102L, 500001L, "task already running"));
            return false;
        }

        mGetDevTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                // A blocking native network call on the worker thread.
                List<XmDevice> devs = mNativeApi.native_xmGetDeviceListFromNet();
                if (lis != null) {
                    if (devs == null) {
                        lis.onErr(xmGetErrInfo());
                    } else {
                        // The cache is filled before the event listeners are registered, because
                        // onAdd synchronizes on mCacheDevs and needs it to be non-null. Since a
                        // filled cache skips fetching until logout unregisters them, the listeners
                        // are registered only once per session.
                        mCacheDevs = devs;
                        mDistributor.registerOnDevAddListener(mDevModifyListener);
                        mDistributor.registerOnDevRenameListener(mDevModifyListener);
                        mDistributor.registerOnDevDeleteListener(mDevModifyListener);
                        lis.onSuc(ListDeepCopy(devs));
                    }
                    mGetDevTask = null;
                }
            }
        });
        return true;
    }

    /**
     * 通过摄像机id 在缓存中获取device 数据的副本
     *
     * @param cameraId
     * @return
     */
    public XmDevice xmFindDevice(int cameraId) {
        // Returns a deep clone, so changes made by the caller never reach the cache.
        XmDevice dev = innerFindDevice(cameraId);
        return dev == null ? null : dev.deepClone();
    }

    /**
     * Scans the cache linearly and returns the first device with a matching id, or null. It
     * returns the live cached object, which lets onRename edit it in place. Holding the list lock
     * keeps the scan from overlapping onAdd.
     */
    private XmDevice innerFindDevice(int cameraId) {
        if (mCacheDevs != null) {
            synchronized (mCacheDevs) {
                XmDevice foundDev = null;
                for (XmDevice dev : mCacheDevs) {
                    if (dev.getmCameraId() == cameraId) {
                        foundDev = dev;
                        break;
                    }
                }
                return foundDev;
            }
        }
        return null;
    }


    public boolean xmCheckDevIsCommonServer(int cameraId) {
        XmDevice dev = innerFindDevice(cameraId);
        if (dev == null || dev.getmCameraId() != cameraId) return false;
        // A device with an empty server code counts as being on the common server. Otherwise it
        // must match the current code. For example, a device code of "b" against a current code of
        // "a" gives false.
        return TextUtils.isEmpty(dev.getmServerCode()) ? true : dev.getmServerCode().equals(mServerCode);
    }

    private NetAsyncTask.NetFutureTask mGetOnelineTask = null;

    /**
     * Always returns true. Instead of rejecting a call while a check is running, it chains the new
     * task through setNextTask and keeps what that returns as the latest task.
     */
    public synchronized boolean xmGetOnlineState(final int cameraId, final OnXmSimpleListener lis) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean bres = mNativeApi.native_xmGetOnlineState(cameraId);
                if (bres == false) {
                    if (lis != null) {
                        lis.onErr(xmGetErrInfo());
                    }
                } else {
                    if (lis != null) lis.onSuc();
                }
            }
        };

        if (mGetOnelineTask != null && !mGetOnelineTask.isDone()) {
            mGetOnelineTask = mGetOnelineTask.setNextTask(task);
        } else {
            mGetOnelineTask = NetAsyncTask.executeParall(task);
        }
        return true;
    }


    /**
     * This is written by the login tasks on worker threads. Null means no user is logged in, and
     * xmGetCurAccount hands out clones of it.
     */
    private XmAccount mLoginedAccount;

    /**
     * 获取当前用户账号
     *
     * @return
     */
    public XmAccount xmGetCurAccount() {
        return mLoginedAccount == null ? null : (XmAccount) mLoginedAccount.clone();
    }

    private NetAsyncTask.NetFutureTask mLoginTask = null;

    /**
     * 登录函数
     *
     * @param info
     * @param lis
     * @return
     * @throws NotInitException
     * @throws InInitTimeException
     */
    public boolean xmLogin(final XmSysDataDef.XmLoginInfo info, @NonNull final OnXmListener<XmAccount> lis) throws NotInitException, InInitTimeException, AnotherUserLoginedException {

        // Only one account may be logged in at a time. A repeated login with the same username
        // reports the stored account object directly, while a different username throws.
        if (mLoginedAccount != null) {
            //软件内只允许一次登录，必须logout后，才可继续用另一账号登录
            if (!mLoginedAccount.getmUsername().equals(info.username)) {
                throw new AnotherUserLoginedException("please logout curAccount!");
            }
            lis.onSuc(mLoginedAccount);
            return true;//当前应用之内无需重复登录同一账号
        }

        // The result of the wait is ignored. checkInit decides, so a timed-out or failed init ends
        // in NotInitException.
        waitForInit(1000L);
        checkInit();

        if (mLoginTask != null && !mLoginTask.isDone()) {
            lis.onErr(new XmErrInfo(103L, 500001L, "task already running"));
            return false;
        }

        mLoginTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                // The account is stored before the device list loads, so permission checks see it
                // during that fetch.
                mLoginedAccount = mNativeApi.native_xmLogin(info);
                if (mLoginedAccount != null) {
                    // The login counts as successful only after the device list has also loaded.
                    getDeviceAfterLoginSucceed(lis, mLoginedAccount);
                } else {
                    lis.onErr(xmGetErrInfo());
                }
                mLoginTask = null;
            }
        });
        return true;
    }

    private NetAsyncTask.NetFutureTask mLoginDemoTask = null;

    /**
     * Loads the device list after a native login. If loading fails, it logs out natively, clears
     * the account and reports the native error data rather than the info it received. On success,
     * it reports the given account.
     */
    private void getDeviceAfterLoginSucceed(final OnXmListener<XmAccount> lis, final XmAccount acc) {
        xmGetDeviceList(new OnXmListener<List<XmDevice>>() {
            @Override
            public void onErr(XmErrInfo info) {
                if (mLoginedAccount != null) {
                    mNativeApi.native_xmLogout();
                    mLoginedAccount = null;
                }
                lis.onErr(xmGetErrInfo());
            }

            @Override
            public void onSuc(List<XmDevice> info) {
                lis.onSuc(acc);
            }
        });
    }

    /**
     * Unlike xmLogin, this does not check for an existing account, and a successful demo login
     * overwrites it.
     */
    @Override
    public boolean xmLoginDemo(final int devType, final OnXmListener<XmAccount> lis) throws NotInitException, InInitTimeException {
        waitForInit(1000L);
        checkInit();
        if (mLoginDemoTask != null && !mLoginDemoTask.isDone()) {
            lis.onErr(new XmErrInfo(146L, 500001L, "task already running"));
            return false;
        }
        mLoginDemoTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                mLoginedAccount = mNativeApi.native_xmLoginDemoAccount(devType);
                if (mLoginedAccount != null) {
                    getDeviceAfterLoginSucceed(lis, mLoginedAccount);
                } else {
                    lis.onErr(xmGetErrInfo());
                }
                mLoginDemoTask = null;
            }
        });
        return true;
    }


    /**
     * Starts false, becomes true only in xmMgrSignin, and is reset by logout and by the native
     * disconnect event.
     */
    private boolean mMgrConnectState = false;
    /**
     * Every access to this list synchronizes on the list itself, because notifications come from
     * worker threads.
     */
    private List<OnXmMgrConnectStateChangeListener> mMgrConnectLis = new ArrayList<>();

    public boolean xmLogout() {
        // Local state is cleared even when the native logout fails. The returned value only
        // reflects the native call.
        boolean bres = mNativeApi.native_xmLogout();
        mDistributor.unregisterOnDevAddListener(mDevModifyListener);
        mDistributor.unregisterOnDevRenameListener(mDevModifyListener);
        mDistributor.unregisterOnDevDeleteListener(mDevModifyListener);
        // The per-camera talk and info managers are dropped, so the next getter call builds new
        // ones.
        mTalkManagers.clear();
        mInfoManagers.clear();
        mCacheDevs = null;
        mLoginedAccount = null;

        mMgrConnectState = false;
        // Listeners are notified while the list lock is held, so registration changes from other
        // threads wait until the notification loop ends.
        synchronized (mMgrConnectLis) {
            for (OnXmMgrConnectStateChangeListener lis : mMgrConnectLis) {
                lis.onChange(mMgrConnectState);
            }
        }
        return bres;
    }


    /**
     * 注册服务器连接状态改变监听
     *
     * @param lis
     */
    public void registerOnMgrConnectChangeListener(@NonNull OnXmMgrConnectStateChangeListener lis) {
        // After adding, the listener is called at once with the current state, outside the lock,
        // so it starts with a known value.
        if (lis != null) {
            synchronized (mMgrConnectLis) {
                mMgrConnectLis.add(lis);
            }
            lis.onChange(mMgrConnectState);
        }
    }

    /**
     * 解除服务器连接状态改变事件监听
     *
     * @param lis
     */
    public void unregisterOnMgrConnectChangeListener(@NonNull OnXmMgrConnectStateChangeListener lis) {
        synchronized (mMgrConnectLis) {
            mMgrConnectLis.remove(lis);
        }
    }

    public boolean isXmMgrConnected() {
        return mMgrConnectState;
    }

    private NetAsyncTask.NetFutureTask mMgrSignInTask = null;

    /**
     * 连接管理服务器，成功后通知连接状态监听，已连接时直接返回
     *
     * @param lis
     */
    public boolean xmMgrSignin(final OnXmSimpleListener lis) {
        // When already connected, it returns true without calling the listener.
        if (mMgrConnectState) {
            return true;
        }

        if (mMgrSignInTask != null && !mMgrSignInTask.isDone()) {
            if (lis != null)
                lis.onErr(new XmErrInfo(105L, 500001L, "task already running"));
            return false;
        }

        mMgrSignInTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                boolean bres = mNativeApi.native_xmMgrSignin();
                // The connection flag and its notifications are updated only when a listener was
                // passed.
                if (lis != null) {
                    if (bres) {
                        // The flag is set before notifying, so listeners that query
                        // isXmMgrConnected see true.
                        mMgrConnectState = true;
                        synchronized (mMgrConnectLis) {
                            for (OnXmMgrConnectStateChangeListener lischange : mMgrConnectLis) {
                                lischange.onChange(mMgrConnectState);
                            }
                        }
                        lis.onSuc();
                    } else {
                        lis.onErr(xmGetErrInfo());
                    }
                    mMgrSignInTask = null;
                }
            }
        });
        return true;
    }

    private NetAsyncTask.NetFutureTask mShareTask = null;

    /**
     * 共享设备
     *
     * @param cameraId
     * @param uuid
     * @param toUsername
     * @param lis
     * @return
     */
    public boolean xmShareDevice(final int cameraId, final String uuid, final String toUsername, @NonNull final OnXmListener<Integer> lis) {
        // Sharing requires the share permission for this camera.
        if (!xmCheckPermisson(XmPermissonAction.Ctrl_Share, cameraId)) {
            lis.onErr(new XmErrInfo(141L, 40002L, ""));
            return false;
        }
        if (mShareTask != null && !mShareTask.isDone()) {
            lis.onErr(new XmErrInfo(141L, 500001L, "task already running"));
            return false;
        }
        mShareTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                // The sharer's username and password are read from clones of the current account
                // at the moment the task runs.
                Integer inter = mNativeApi.native_xmShareDevice(cameraId, uuid, xmGetCurAccount().getmUsername(), xmGetCurAccount().getmPsw(), toUsername);
                if (inter == null) {
                    lis.onErr(xmGetErrInfo());
                } else {
                    lis.onSuc(inter);
                }
                mShareTask = null;
            }
        });


        return true;
    }

    private NetAsyncTask.NetFutureTask mDeleteShareTask = null;

    /**
     * 删除共享
     *
     * @param cameraid
     * @param touserid
     * @param lis
     * @return
     */
    public boolean xmDeleteShareDevice(final int cameraid, final int touserid, @NonNull final OnXmSimpleListener lis) {
        // Removing a share is checked against the delete-device permission, not the share
        // permission.
        if (!xmCheckPermisson(XmPermissonAction.Ctrl_DeleteDevice, cameraid)) {
            lis.onErr(new XmErrInfo(142L, 40002L, ""));
            return false;
        }
        if (mDeleteShareTask != null && !mDeleteShareTask.isDone()) {
            lis.onErr(new XmErrInfo(142L, 500001L, "task already running"));
            return false;
        }

        mDeleteShareTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                boolean bres = mNativeApi.native_xmDeleteShareDevice(cameraid, touserid);
                if (bres == false) {
                    lis.onErr(xmGetErrInfo());
                } else {
                    lis.onSuc();
                }
                mDeleteShareTask = null;
            }
        });

        return true;
    }

    private NetAsyncTask.NetFutureTask mGetShareInfoTask = null;

    /**
     * 获取共享设备的用户信息
     *
     * @param cameraid
     * @param lis
     * @return
     */
    public boolean xmGetDeviceSharedUsers(final int cameraid, @NonNull final OnXmListener<List<XmSharedUserInfo>> lis) {
        // Listing a camera's shared users requires the share permission.
        if (!xmCheckPermisson(XmPermissonAction.Ctrl_Share, cameraid)) {
            lis.onErr(new XmErrInfo(152L, 40002L, ""));
            return false;
        }
        if (mGetShareInfoTask != null && !mGetShareInfoTask.isDone()) {
            lis.onErr(new XmErrInfo(152L, 500001L, "task already running"));
            return false;
        }
        mGetShareInfoTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                if (lis != null) {
                    List<XmSharedUserInfo> infos = mNativeApi.native_xmGetDeviceSharedInfo(cameraid);
                    if (infos == null) lis.onErr(xmGetErrInfo());
                    else lis.onSuc(infos);
                    mGetShareInfoTask = null;
                }
            }
        });
        return true;
    }

    private NetAsyncTask.NetFutureTask mDeleteTask = null;

    /**
     * 删除设备
     *
     * @param cameraid
     * @param uuid
     * @param lis
     * @return
     */
    public boolean xmDeleteDevice(final int cameraid, final String uuid, @NonNull final OnXmSimpleListener lis) {
        // Deletion requires the delete-device permission and cached device data.
        if (!xmCheckPermisson(XmPermissonAction.Ctrl_DeleteDevice, cameraid)) {
            lis.onErr(new XmErrInfo(143L, 40002L, ""));
            return false;
        }
        if (mDeleteTask != null && !mDeleteTask.isDone()) {
            lis.onErr(new XmErrInfo(143L, 500001L, "task already running"));
            return false;
        }

        mDeleteTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                boolean bres = mNativeApi.native_xmDeleteDevice(cameraid, uuid);
                if (bres == false) {
                    lis.onErr(xmGetErrInfo());
                } else {
                    lis.onSuc();
                    // After a successful deletion, the per-camera managers are dropped. The int id
                    // is boxed to an Integer, which matches the map keys.
                    mInfoManagers.remove(cameraid);
                    mTalkManagers.remove(cameraid);
                }
                mDeleteTask = null;
            }
        });
        return true;
    }


    private NetAsyncTask.NetFutureTask mGetDeviceVersionTask = null;

    /**
     * 获取设备版本信息
     *
     * @param cameraId
     * @param lis
     * @return
     */
    public boolean xmGetDeviceVersion(final int cameraId, @NonNull final OnXmListener<XmDeviceVersion> lis) {
        // No permission check is made before querying the device version.
        if (mGetDeviceVersionTask != null && !mGetDeviceVersionTask.isDone()) {
            lis.onErr(new XmErrInfo(145L, 500001L, "task already running"));
            return false;
        }

        mGetDeviceVersionTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                XmDeviceVersion version = mNativeApi.native_xmGetDeviceVersion(cameraId);
                if (version == null) {
                    lis.onErr(xmGetErrInfo());
                } else {
                    lis.onSuc(version);
                }
                mGetDeviceVersionTask = null;
            }
        });

        return true;
    }

    private NetAsyncTask.NetFutureTask mGetAppVersionTask = null;

    public boolean xmGetAppVersion(@NonNull final XmAppType type, @NonNull final OnXmListener<XmAppVersion> lis) {
        if (mGetAppVersionTask != null && !mGetAppVersionTask.isDone()) {
            lis.onErr(new XmErrInfo(144L, 500001L, "task already running"));
            return false;
        }
        mGetAppVersionTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                // The native call receives the enum's value field, not the enum itself.
                XmAppVersion version = mNativeApi.native_xmGetAppVersion(type.value);
                if (version == null) {
                    lis.onErr(xmGetErrInfo());
                } else {
                    lis.onSuc(version);
                }
                mGetAppVersionTask = null;
            }
        });

        return true;
    }

    /**
     * These are per-camera caches keyed by camera id. They are cleared on logout, their entries
     * are removed when a device is deleted, and access is not synchronized.
     */
    private HashMap<Integer, IXmTalkManager> mTalkManagers = new HashMap<>();
    private HashMap<Integer, IXmInfoManager> mInfoManagers = new HashMap<>();

    /**
     * 获取用户当前的国家码
     *
     * @return
     */
    public String xmGetUserLoginCountry() {
        return mCountryCode;
    }

    /**
     * 获取用户当前的服务器码
     *
     * @return
     */
    public String xmGetServerCode() {
        return mServerCode;
    }

    private XmAccountManager mAccountManager;

    /**
     * The account manager is created lazily once and kept across logouts.
     */
    public IXmAccountManager xmGetAccountManager() {
        if (mAccountManager == null) mAccountManager = new XmAccountManager();
        return mAccountManager;
    }

    /**
     * Builds one talk manager per camera on first request and returns that same instance until
     * logout or deletion removes it.
     */
    public IXmTalkManager xmGetTalkManager(int cameraId) {
        if (mTalkManagers.get(cameraId) == null) {
            XmTalkManager mTalkManager = new XmTalkManager(cameraId);
            mTalkManagers.put(cameraId, mTalkManager);
        }
        return mTalkManagers.get(cameraId);
    }

    public IXmInfoManager xmGetInfoManager(int cameraId) {
        if (mInfoManagers.get(cameraId) == null) {
            XmInfoManager mInfoManager = new XmInfoManager(cameraId);
            mInfoManagers.put(cameraId, mInfoManager);
        }
        return mInfoManagers.get(cameraId);
    }

    /**
     * 获取设备绑定管理器，每次调用都会新建
     *
     * @return
     */
    public IXmBinderManager xmGetBinderManager() {
        // Every call builds a new binder, replaces the stored one and wraps it in a new manager.
        mBinder = new XmBinder(mContext);
        return new XmBinderManager(mBinder);
    }

    @Override
    public IXmRealplayCameraCtrl xmGetRealplayController() {
        // The native layer supplies the controller directly.
        return mNativeApi.native_xmGetRealplayController();
    }

    @Override
    public IXmPlaybackCameraCtrl xmGetPlaybackController() {
        return mNativeApi.native_xmGetPlaybackController();
    }

    @Override
    public IXmFilePlayCtrl xmGetFilePlayController() {
        return mNativeApi.native_xmGetFileplayController();
    }


    private IMediaCoder mMediaDecoder;

    @Override
    public void setDecoder(IMediaCoder xmd) {
        // The decoder is stored and also handed to the native layer as its stream callback.
        // getDecoder returns whichever decoder was set last.
        mMediaDecoder = xmd;
        mNativeApi.native_xmSetStreamCb(mMediaDecoder);
    }

    @Override
    public IMediaCoder getDecoder() {
        return mMediaDecoder;
    }

    /**
     * All six of these are assigned only in the constructor.
     */
    private XmSysApi mNativeApi;
    private XmSysEventDistributor mDistributor;
    private AbsXmPermissonChecker mPermissionChecker;
    private XmFeatureChecker mFeatureChecker;
    private IXmLogger mSysLogger;
    private IXmLogConfig mSysLoggerConfig;

    /**
     * Reads error data from the native layer. The callbacks call it right after a native call
     * reports failure.
     */
    public XmErrInfo xmGetErrInfo() {
        return mNativeApi.native_getErrData();
    }


    /**
     * Handles native disconnect events by clearing the connection flag and notifying the
     * registered listeners under the list lock.
     */
    private class XmOnMgrDisConnectListener implements XmSysEvent.OnXmMgrDisconnectListener {
        @Override
        public void onDisConnect() {
            mMgrConnectState = false;
            synchronized (mMgrConnectLis) {
                for (OnXmMgrConnectStateChangeListener lis : mMgrConnectLis) {
                    lis.onChange(mMgrConnectState);
                }
            }
        }
    }

    /**
     * Keeps the cached device list in step with native add, rename and delete events. It is
     * registered only while the cache is non-null.
     */
    private class XmOnDevModify implements XmSysEvent.OnXmDevRenameListener, XmSysEvent.OnXmDevAddListener, XmSysEvent.OnXmDevDeleteListener {
        @Override
        public void onRename(XmRenameDev dev) {
            // The live cached object is renamed in place, so copies handed out earlier keep the
            // old name.
            XmDevice dev1 = innerFindDevice(dev.getCameraId());
            if (dev1 != null) {
                dev1.setmName(dev.getNewName());
            }
        }

        @Override
        public void onAdd(XmDevice dev) {
            // Adding under the list lock keeps it from overlapping a lookup scan.
            synchronized (mCacheDevs) {
                mCacheDevs.add(dev);
            }
        }

        @Override
        public void onDelete(int cameraId) {
            // A rename or delete for a camera that is not cached is ignored.
            XmDevice dev1 = innerFindDevice(cameraId);
            if (dev1 != null) {
                mCacheDevs.remove(dev1);
            }
        }
    }

    private XmSystem() {
        // The logger comes first because later calls may log. The distributor must be registered
        // with the native layer before any native event can arrive.
        XmLoggerFactory.XmLoggerInfo info = XmLoggerFactory.getXmLogger();
        this.mSysLogger = info.logger;
        this.mSysLoggerConfig = info.configer;
        mNativeApi = new XmSysApi();
        mDistributor = new XmSysEventDistributor();
        mNativeApi.native_registeEventDistributor(mDistributor);

        mPermissionChecker = new XmAccountPermissonChecker();
        // Permissions are checked in a chain, the account checker first and then the device
        // checker.
        mPermissionChecker.setNextChecker(new XmDevicePermissonChecker());

        mFeatureChecker = new XmFeatureChecker();


    }

}
