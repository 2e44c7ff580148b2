/*
 * Reads and changes one camera's settings through the native calls on mApi, keeping the last known
 * value of each setting in a nullable field, where null means not loaded. Each getter answers from
 * its cached field when it is set. Otherwise it starts a background task with
 * NetAsyncTask.executeParall that calls mApi, stores the result and reports it to the listener.
 * Setters and control calls first ask mSys.xmCheckPermisson, then run the native call in a task
 * and patch the cache on success. Failure details come from mSys.xmGetErrInfo. Each operation
 * keeps its own task handle, so a second call of the same kind is refused with code 500001 while
 * the first is not done, except volume level changes, which are chained instead.
 */
package com.nordaren.core.sys;

import android.support.annotation.NonNull;
import android.util.Log;

import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmInfoCacheState;
import com.nordaren.core.model.XmInstallState;
import com.nordaren.core.model.XmLanguage;
import com.nordaren.core.model.XmLedBright;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.model.XmTimezone;
import com.nordaren.core.model.XmVolume;
import com.nordaren.core.model.XmVolume.TipVolumeType;
import com.nordaren.core.model.XmVolume.VolumeValueType;
import com.nordaren.core.model.XmWifi;
import com.nordaren.core.net.NetAsyncTask;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmAlarmDownloadListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.sysInterface.OnXmVolumeSwitchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import static com.nordaren.core.model.XmVolume.TipVolumeType.BreathLightState;
import static com.nordaren.core.model.XmVolume.TipVolumeType.DhcpErr;
import static com.nordaren.core.model.XmVolume.TipVolumeType.DingDong;
import static com.nordaren.core.model.XmVolume.TipVolumeType.NetConnect;
import static com.nordaren.core.model.XmVolume.TipVolumeType.NetConnectErr;
import static com.nordaren.core.model.XmVolume.TipVolumeType.PswErr;
import static com.nordaren.core.model.XmVolume.TipVolumeType.SsidInput;
import static com.nordaren.core.model.XmVolume.TipVolumeType.StreamType;
import static com.nordaren.core.model.XmVolume.TipVolumeType.UpgradeStart;
import static com.nordaren.core.model.XmVolume.TipVolumeType.UpgradeSuc;
import static com.nordaren.core.model.XmVolume.TipVolumeType.Welcome;
import static com.nordaren.core.model.XmVolume.VolumeValueType.IntercomVolume;
import static com.nordaren.core.model.XmVolume.VolumeValueType.TipVolume;

/**
 * camera info & setting
 */
public class XmInfoManager extends XmBaseDevManager implements IXmInfoManager {

    /**
     * On/off state of each tip switch, decoded from the bitmask returned by native_xmGetVolume. It
     * is null until the first successful xmGetVolumeState and again after a reset, and
     * xmSetVolumeSwitch patches it only when it is already loaded.
     */
    private HashMap<XmVolume.TipVolumeType, Boolean> mSwitchs = null;
    /**
     * Tip and intercom levels, split out of the packed volume word in the same fetch that fills
     * mSwitchs. Both maps are handed to listeners together.
     */
    private HashMap<XmVolume.VolumeValueType, Integer> mVolumValues = null;

    /**
     * Raw install value as passed to and read from the native calls. It is wrapped in a new
     * XmInstallState every time it is returned.
     */
    private Integer mInstallstate = null;

    private XmWifi mWifi = null;
    private XmLanguage mLanguage = null;
    private XmTimezone mTimezone = null;
    private List<XmTFCard> mTfCards = null;
    private XmLedBright mLedBright = null;
    /**
     * Boxed so that null can mean not loaded, as distinct from a loaded false.
     */
    private Boolean mAlarmSwitch = null;

    /**
     * Only deep copies are stored here or handed out, so a caller editing its copy does not change
     * the cache.
     */
    private XmMotionParam mMotionParams = null;

    /**
     * Handle of the last task started for an operation. While it is non-null and not isDone(), a
     * new call of the same kind is refused, and the isDone() test lets calls through once a task
     * has ended even if the handle was left set.
     */
    private NetAsyncTask.NetFutureTask mGetVolumeSwitchTask = null;
    private NetAsyncTask.NetFutureTask mSetVolumeSwitchTask = null;
    /**
     * May hold the task returned by setNextTask when a level change is queued behind a running
     * one, not only a task started directly.
     */
    private NetAsyncTask.NetFutureTask mSetVolumeValueTask = null;

    private NetAsyncTask.NetFutureTask mGetWifiTask = null;
    private NetAsyncTask.NetFutureTask mGetTFcardTask = null;

    private NetAsyncTask.NetFutureTask mGetTimezoneTask = null;
    private NetAsyncTask.NetFutureTask mSetTimezoneTask = null;

    private NetAsyncTask.NetFutureTask mGetLanguageTask = null;
    private NetAsyncTask.NetFutureTask mSetLangTask = null;

    private NetAsyncTask.NetFutureTask mGetInstallStateTask = null;
    private NetAsyncTask.NetFutureTask mSetInstallStateTask = null;

    private NetAsyncTask.NetFutureTask mGetMotionTask = null;
    private NetAsyncTask.NetFutureTask mSetMotionTask = null;

    private NetAsyncTask.NetFutureTask mModifyTask = null;

    private NetAsyncTask.NetFutureTask mGetBrightTask = null;
    private NetAsyncTask.NetFutureTask mSetBrightTask = null;
    private NetAsyncTask.NetFutureTask mSetBrightModeTask = null;

    private NetAsyncTask.NetFutureTask mStartUpgradeTask = null;
    private NetAsyncTask.NetFutureTask mStopUpgradeTask = null;
    private NetAsyncTask.NetFutureTask mDownLoadAlarmTask = null;
    private NetAsyncTask.NetFutureTask mGetAlarmSwitchTask = null;
    private NetAsyncTask.NetFutureTask mSetAlarmSwitchTask = null;

    /**
     * Every request below is bound to this camera id through the base class, which also provides
     * mApi, mSys and mCameraId.
     */
    public XmInfoManager(int cameraId) {
        super(cameraId);
    }

    /**
     * Drops every cached value, motion parameters included, so each later get goes back to the
     * camera. Running tasks are not cancelled, and one that finishes afterwards fills its cache
     * again.
     */
    @Override
    public void xmResetCacheStates() {
        mSwitchs = null;
        mVolumValues = null;

        mInstallstate = null;

        mWifi = null;
        mLanguage = null;
        mTimezone = null;
        mTfCards = null;
        mLedBright = null;
        mAlarmSwitch = null;

        mMotionParams = null;
    }

    /**
     * Clears one cache only. Motion parameters have no case here, and an unmatched type changes
     * nothing. xmGetVolumeState tests only mSwitchs, so clearing VolumSwitchs refetches both maps,
     * while clearing only VolumValues makes the next call return the cached switches with a null
     * volume map.
     */
    @Override
    public void xmResetCacheState(XmInfoCacheState type) {
        switch (type) {
            case VolumSwitchs:
                mSwitchs = null;
                break;
            case VolumValues:
                mVolumValues = null;
                break;
            case InstallState:
                mInstallstate = null;
                break;
            case WifiInfo:
                mWifi = null;
                break;
            case Language:
                mLanguage = null;
                break;
            case Timezone:
                mTimezone = null;
                break;
            case TfCardInfo:
                mTfCards = null;
                break;
            case LedBright:
                mLedBright = null;
                break;
            case AlarmSwitch:
                mAlarmSwitch = null;
                break;
        }
    }

    /**
     * The running-task guard is checked before the cache, so even a cached answer is refused while
     * a fetch is in flight. On a cache hit the listener runs before this returns. Otherwise one
     * XmVolume read rebuilds both maps. Returns false only when the call is refused.
     */
    @Override
    public boolean xmGetVolumeState(@NonNull final OnXmVolumeSwitchListener listener) {
        boolean ret = true;
        if (mGetVolumeSwitchTask != null && !mGetVolumeSwitchTask.isDone()) {
            listener.onErr(new XmErrInfo(127L, 500001L, "task already running"));
            ret = false;
        } else {
            ArrayList<XmVolume.TipVolumeType> ls = new ArrayList<>();

            if (mSwitchs != null) {
                listener.onSuc(mSwitchs, mVolumValues);
            } else {
                mGetVolumeSwitchTask = NetAsyncTask.executeParall(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means the native call failed. The error details are then
                        // taken from mSys.
                        XmVolume vol = mApi.native_xmGetVolume(mCameraId);
                        if (vol == null) {
                            listener.onErr(mSys.xmGetErrInfo());
                        } else {
                            // A switch is on when its mType bit is set in the values word. For
                            // example, if values has Welcome's bit set and DingDong's bit clear,
                            // Welcome maps to true and DingDong to false.
                            mSwitchs = new HashMap<>();
                            mSwitchs.put(StreamType, (vol.getValues() & StreamType.mType) > 0);
                            mSwitchs.put(Welcome, (vol.getValues() & Welcome.mType) > 0);
                            mSwitchs.put(NetConnect, (vol.getValues() & NetConnect.mType) > 0);
                            mSwitchs.put(DingDong, (vol.getValues() & DingDong.mType) > 0);
                            mSwitchs.put(SsidInput, (vol.getValues() & SsidInput.mType) > 0);
                            mSwitchs.put(PswErr, (vol.getValues() & PswErr.mType) > 0);
                            mSwitchs.put(UpgradeStart, (vol.getValues() & UpgradeStart.mType) > 0);
                            mSwitchs.put(NetConnectErr, (vol.getValues() & NetConnectErr.mType) > 0);
                            mSwitchs.put(UpgradeSuc, (vol.getValues() & UpgradeSuc.mType) > 0);
                            mSwitchs.put(DhcpErr, (vol.getValues() & DhcpErr.mType) > 0);
                            mSwitchs.put(BreathLightState, (vol.getValues() & BreathLightState.mType) > 0);

                            // low byte: tip volume, upper bits: intercom volume
                            mVolumValues = new HashMap<>();
                            // With a volume word of 0x3214 (12820), this stores tip 0x14 = 20 and
                            // intercom 0x32 = 50.
                            mVolumValues.put(VolumeValueType.TipVolume, vol.getVolume() & 0xFF);
                            mVolumValues.put(IntercomVolume, vol.getVolume() >> 8);

                            Log.d("VolumeGet", "  volum " + vol.getVolume() + " intercom " + mVolumValues.get(IntercomVolume) +
                                    " tip " + mVolumValues.get(TipVolume));

                            listener.onSuc(mSwitchs, mVolumValues);
                        }

                        // Clearing the handle on both the success and failure paths lets the next
                        // call start a fresh fetch.
                        mGetVolumeSwitchTask = null;
                    }
                });
            }
        }

        return ret;
    }

    /**
     * When switches are loaded, the answer comes straight from mSwitchs. Otherwise the call
     * delegates to xmGetVolumeState and picks the breath light entry out of its map, so it shares
     * that method's guard and its return value.
     */
    @Override
    public boolean xmGetBreathLightState(final OnXmListener<Boolean> listener) {
        boolean ret = true;
        if (mSwitchs != null) {
            listener.onSuc(mSwitchs.get(BreathLightState));
        } else {
            ret = xmGetVolumeState(new OnXmVolumeSwitchListener() {
                @Override
                public void onErr(XmErrInfo err) {
                    listener.onErr(err);
                }

                @Override
                public void onSuc(HashMap<TipVolumeType, Boolean> switchs, HashMap<VolumeValueType, Integer> volumes) {
                    listener.onSuc(switchs.get(BreathLightState));
                }
            });
        }

        return ret;
    }

    /**
     * The breath light is stored as one more tip switch, so changing it is a one-entry switch
     * change.
     */
    @Override
    public boolean xmSetBreathLightState(OnXmSimpleListener listener, boolean tostate) {
        HashMap<TipVolumeType, Boolean> types = new HashMap<>();
        types.put(BreathLightState, tostate);
        return xmSetVolumeSwitch(listener, types);
    }

    /**
     * Wraps a single switch in a map so that single and bulk changes go through the same request.
     */
    @Override
    public boolean xmSetVolumeSwitch(OnXmSimpleListener listener, TipVolumeType type, boolean toState) {
        HashMap<TipVolumeType, Boolean> types = new HashMap<>();
        types.put(type, toState);
        return xmSetVolumeSwitch(listener, types);
    }

    /**
     * Sends every switch in types in one native_xmSetVolume call. Returns true once the task is
     * started, and false on a permission refusal (40002) or while an earlier switch change is
     * still running.
     */
    @Override
    public boolean xmSetVolumeSwitch(@NonNull final OnXmSimpleListener listener, @NonNull final HashMap<TipVolumeType, Boolean> types) {
        boolean ret = false;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Set_VolumeSwitch, mCameraId)) {
            listener.onErr(new XmErrInfo(128L, 40002L, ""));
        } else if (mSetVolumeSwitchTask != null && !mSetVolumeSwitchTask.isDone()) {
            listener.onErr(new XmErrInfo(128L, 500001L, "task already running"));
        } else {
            mSetVolumeSwitchTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    // toType collects the bit of every switch named in the map, and toValue only
                    // the bits of switches set to true. For example, {Welcome: true, DingDong:
                    // false} gives options Welcome|DingDong and values Welcome alone.
                    int toType = 0;
                    int toValue = 0;
                    Iterator<HashMap.Entry<TipVolumeType, Boolean>> itr = types.entrySet().iterator();
                    HashMap.Entry<TipVolumeType, Boolean> entry;
                    while (itr.hasNext()) {
                        entry = itr.next();
                        int typeBit = entry.getKey().mType;
                        toType |= typeBit;
                        if (entry.getValue().booleanValue()) {
                            toValue |= typeBit;
                        } else {
                            toValue &= ~typeBit;
                        }
                    }

                    // Control and volume are sent as zero here. Level changes go through
                    // xmSetVolumeValue, which fills volume and leaves values zero.
                    XmVolume setvol = new XmVolume();
                    setvol.setOptions(toType);
                    setvol.setControl(0);
                    setvol.setVolume(0);
                    setvol.setValues(toValue);

                    boolean bres = mApi.native_xmSetVolume(mCameraId, setvol);
                    if (!bres) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        // The cache is patched only when already loaded. If it is null, the next
                        // get reads the full state instead of building a partial map from this
                        // request.
                        if (mSwitchs != null) {
                            Iterator<HashMap.Entry<TipVolumeType, Boolean>> itr2 = types.entrySet().iterator();
                            while (itr2.hasNext()) {
                                entry = itr2.next();
                                mSwitchs.put(entry.getKey(), entry.getValue());
                            }
                        }

                        listener.onSuc();
                    }
                }
            });

            ret = true;
        }

        return ret;
    }

    /**
     * A level change is never refused for being busy. If one is running, the new one is chained
     * behind it with setNextTask instead. Returns false only on a permission refusal.
     */
    @Override
    public boolean xmSetVolumeValue(@NonNull final OnXmSimpleListener listener, @NonNull final VolumeValueType type, final int value) {
        boolean ret = true;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Set_VolumeValue, mCameraId)) {
            listener.onErr(new XmErrInfo(128L, 40002L, ""));
            ret = false;
        } else {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    XmVolume setvol = new XmVolume();
                    setvol.setOptions(type.mType);
                    setvol.setControl(0);

                    // Packs the level into the same layout that xmGetVolumeState decodes. Intercom
                    // 50 becomes 50 << 8 = 12800, tip 20 stays 20, and any other type sends 0.
                    // Options carry type.mType to name which level is set.
                    int toVol = 0;
                    if (type == VolumeValueType.IntercomVolume)
                        toVol = value << 8;
                    else if (type == VolumeValueType.TipVolume)
                        toVol = value;

                    setvol.setVolume(toVol);
                    setvol.setValues(0);

                    boolean bres = mApi.native_xmSetVolume(mCameraId, setvol);
                    if (!bres) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        // Stores the caller's unshifted value, matching what the get path decodes,
                        // and only when the map is already loaded.
                        if (mVolumValues != null) {
                            mVolumValues.put(type, value);
                        }

                        listener.onSuc();
                    }

                    mSetVolumeValueTask = null;
                }
            };

            // Appending to a running task, instead of rejecting the call as the other setters do,
            // keeps overlapping level changes from being dropped.
            if (mSetVolumeValueTask != null && !mSetVolumeValueTask.isDone()) {
                mSetVolumeValueTask = mSetVolumeValueTask.setNextTask(task);
            } else {
                mSetVolumeValueTask = NetAsyncTask.executeParall(task);
            }
        }

        return ret;
    }

    /**
     * The cache is checked before the task guard, so a loaded value is returned even while a fetch
     * runs. Returns false only when nothing is cached and a fetch is already running.
     */
    @Override
    public boolean xmGetWifi(@NonNull final OnXmListener<XmWifi> listener) {
        boolean ret = true;
        if (mWifi != null) {
            listener.onSuc(mWifi);
        } else if (mGetWifiTask != null && !mGetWifiTask.isDone()) {
            listener.onErr(new XmErrInfo(129L, 500001L, "task already running"));
            ret = false;
        } else {
            mGetWifiTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    XmWifi wifi = mApi.native_xmGetWifi(mCameraId);
                    if (wifi == null) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        mWifi = wifi;
                        listener.onSuc(wifi);
                    }

                    mGetWifiTask = null;
                }
            });
        }
        return ret;
    }

    /**
     * Same flow as xmGetWifi. An empty list is non-null, so it is cached as a success. The cached
     * list is the same object the listener receives, so a caller that edits it edits the cache.
     */
    @Override
    public boolean xmGetTFCard(@NonNull final OnXmListener<List<XmTFCard>> listener) {
        boolean ret = true;
        if (mTfCards != null) {
            listener.onSuc(mTfCards);
        } else if (mGetTFcardTask != null && !mGetTFcardTask.isDone()) {
            listener.onErr(new XmErrInfo(130L, 500001L, "task already running"));
            ret = false;
        } else {
            mGetTFcardTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    List<XmTFCard> tfCards = mApi.native_xmGetTFCardInfo(mCameraId);
                    if (tfCards == null) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        mTfCards = tfCards;
                        listener.onSuc(tfCards);
                    }

                    mGetTFcardTask = null;
                }
            });
        }
        return ret;
    }

    /**
     * Same flow as xmGetWifi. The cached XmTimezone is handed out directly, and xmSetTimezoneType
     * later overwrites its zone type in place, so earlier receivers see that change.
     */
    @Override
    public boolean xmGetTimezoneType(@NonNull final OnXmListener<XmTimezone> listener) {
        boolean ret = true;
        if (mTimezone != null) {
            listener.onSuc(mTimezone);
        } else if (mGetTimezoneTask != null && !mGetTimezoneTask.isDone()) {
            listener.onErr(new XmErrInfo(131L, 500001L, "task already running"));
            ret = false;
        } else {
            mGetTimezoneTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    XmTimezone xtz = mApi.native_xmGetZonetype(mCameraId);
                    if (xtz == null) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        mTimezone = xtz;
                        listener.onSuc(xtz);
                    }

                    mGetTimezoneTask = null;
                }
            });
        }
        return ret;
    }

    /**
     * Only the zone type of zoneType is sent. On success, a cached XmTimezone has its zone type
     * overwritten. With no cache nothing is stored, so the next get reads the device.
     */
    @Override
    public boolean xmSetTimezoneType(@NonNull final OnXmSimpleListener listener, @NonNull final XmTimezone zoneType) {
        boolean ret = false;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Set_TimezoneType, mCameraId)) {
            listener.onErr(new XmErrInfo(132L, 40002L, ""));
        } else if (mSetTimezoneTask != null && !mSetTimezoneTask.isDone()) {
            listener.onErr(new XmErrInfo(132L, 500001L, "task already running"));
        } else {
            mSetTimezoneTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    boolean bres = mApi.native_xmSetZonetype(mCameraId, zoneType.getZoneType());
                    if (!bres) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        if (mTimezone != null)
                            mTimezone.setZoneType(zoneType.getZoneType());

                        listener.onSuc();
                    }

                    mSetTimezoneTask = null;
                }
            });

            ret = true;
        }
        return ret;
    }

    /**
     * Same flow as xmGetWifi. The cached XmLanguage object is handed out directly and later
     * updated in place by xmSetLanguageType.
     */
    @Override
    public boolean xmGetLanguage(@NonNull final OnXmListener<XmLanguage> listener) {
        boolean ret = true;
        if (mLanguage != null) {
            listener.onSuc(mLanguage);
        } else if (mGetLanguageTask != null && !mGetLanguageTask.isDone()) {
            listener.onErr(new XmErrInfo(133L, 500001L, "task already running"));
            ret = false;
        } else {
            mGetLanguageTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    XmLanguage lang = mApi.native_xmGetLangType(mCameraId);
                    if (lang == null) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        mLanguage = lang;
                        listener.onSuc(lang);
                    }

                    mGetLanguageTask = null;
                }
            });
        }

        return ret;
    }

    /**
     * Only the language type is sent. The cache is patched in place when loaded and left empty
     * otherwise, so the next get then reads from the camera.
     */
    @Override
    public boolean xmSetLanguageType(@NonNull final OnXmSimpleListener listener, @NonNull final XmLanguage langType) {
        boolean ret = false;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Set_LanguageType, mCameraId)) {
            listener.onErr(new XmErrInfo(134L, 40002L, ""));
        } else if (mSetLangTask != null && !mSetLangTask.isDone()) {
            listener.onErr(new XmErrInfo(134L, 500001L, "task already running"));
        } else {
            mSetLangTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    boolean bres = mApi.native_xmSetLangType(mCameraId, langType.getLangType());
                    if (!bres) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        if (mLanguage != null)
                            mLanguage.setLangType(langType.getLangType());
                        listener.onSuc();
                    }

                    mSetLangTask = null;
                }
            });

            ret = true;
        }
        return ret;
    }

    /**
     * A cached integer is wrapped in a fresh XmInstallState on each call, so callers never share
     * the cached value. A null Integer from the native call signals failure.
     */
    @Override
    public boolean xmGetInstallState(@NonNull final OnXmListener<XmInstallState> listener) {
        boolean ret = true;
        if (mInstallstate != null) {
            listener.onSuc(new XmInstallState(mInstallstate));
        } else if (mGetInstallStateTask != null && !mGetInstallStateTask.isDone()) {
            listener.onErr(new XmErrInfo(151L, 500001L, "task already running"));
            ret = false;
        } else {
            mGetInstallStateTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    Integer iret = mApi.native_xmGetInstallState(mCameraId);
                    if (iret == null) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        mInstallstate = iret;
                        listener.onSuc(new XmInstallState(iret));
                    }

                    mGetInstallStateTask = null;
                }
            });
        }
        return ret;
    }

    /**
     * Unlike the timezone and language setters, success stores the new value even when nothing was
     * cached, so a following get is served without reading the device.
     */
    @Override
    public boolean xmSetInstallState(@NonNull final OnXmSimpleListener listener, @NonNull final XmInstallState installstate) {
        boolean ret = false;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Set_LanguageType, mCameraId)) {
            listener.onErr(new XmErrInfo(150L, 40002L, ""));
        } else if (mSetInstallStateTask != null && !mSetInstallStateTask.isDone()) {
            listener.onErr(new XmErrInfo(150L, 500001L, "task already running"));
        } else {
            mSetInstallStateTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    boolean bret = mApi.native_xmSetInstallState(mCameraId, installstate.getmAngle());
                    if (!bret) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        mInstallstate = installstate.getmAngle();
                        listener.onSuc();
                    }

                    mSetInstallStateTask = null;
                }
            });
            ret = true;
        }

        return ret;
    }

    /**
     * Unlike the other gets, reading requires the Set_AlarmConfig permission, and a refusal
     * returns false. The guard comes before the cache, and both cached and fresh values leave as
     * deep copies.
     */
    @Override
    public boolean xmGetMotionParams(@NonNull final OnXmListener<XmMotionParam> listener) {
        boolean ret = false;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Set_AlarmConfig, mCameraId)) {
            listener.onErr(new XmErrInfo(155L, 40002L, ""));
        } else {
            if (mGetMotionTask != null && !mGetMotionTask.isDone()) {
                listener.onErr(new XmErrInfo(155L, 500001L, "task already running"));
            } else if (mMotionParams != null) {
                listener.onSuc(mMotionParams.deepCopy());
                ret = true;
            } else {
                mGetMotionTask = NetAsyncTask.executeParall(new Runnable() {
                    @Override
                    public void run() {
                        XmMotionParam param = mApi.native_xmGetMotionParam(mCameraId);
                        if (param == null) {
                            listener.onErr(mSys.xmGetErrInfo());
                        } else {
                            // The native result is kept, and only a copy is handed to the
                            // listener.
                            mMotionParams = param;
                            listener.onSuc(mMotionParams.deepCopy());
                        }
                    }
                });
                ret = true;
            }
        }

        return ret;
    }

    /**
     * On success, a deep copy of param is cached, so later edits the caller makes to param do not
     * reach the cache. On failure, the cache keeps its earlier value.
     */
    @Override
    public boolean xmSetMotionParams(@NonNull final OnXmSimpleListener listener, @NonNull final XmMotionParam param) {
        boolean ret = false;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Set_AlarmConfig, mCameraId)) {
            listener.onErr(new XmErrInfo(155L, 40002L, ""));
        } else if (mSetMotionTask != null && !mSetMotionTask.isDone()) {
            listener.onErr(new XmErrInfo(155L, 500001L, "task already running"));
        } else {
            mSetMotionTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    boolean bres = mApi.native_xmSetMotionParam(mCameraId, param);
                    if (bres) {
                        mMotionParams = param.deepCopy();
                        listener.onSuc();
                    } else {
                        listener.onErr(mSys.xmGetErrInfo());
                    }
                }
            });

            ret = true;
        }

        return ret;
    }

    /**
     * No cache is touched, so success only reaches the listener. Returns false on a permission
     * refusal or while a rename is running.
     */
    @Override
    public boolean xmModifyDeviceName(@NonNull final String name, @NonNull final OnXmSimpleListener listener) {
        boolean ret = false;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Set_ModifyDeviceName, mCameraId)) {
            listener.onErr(new XmErrInfo(137L, 40002L, ""));
        } else if (mModifyTask != null && !mModifyTask.isDone()) {
            listener.onErr(new XmErrInfo(137L, 500001L, "task already running"));
        } else {
            mModifyTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    Log.d("Modify", "==toname " + name);
                    boolean brs = mApi.native_xmModifyDevName(mCameraId, name);
                    if (!brs) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {

                        listener.onSuc();
                    }

                    mModifyTask = null;
                }
            });
            ret = true;
        }

        return ret;
    }

    /**
     * The running fetch is checked before the cache, unlike xmGetWifi. The cached XmLedBright is
     * handed out directly and is later changed in place by both brightness setters.
     */
    @Override
    public boolean xmGetBrightness(@NonNull final OnXmListener<XmLedBright> listener) {
        boolean ret = true;
        if (mGetBrightTask != null && !mGetBrightTask.isDone()) {
            listener.onErr(new XmErrInfo(126L, 500001L, "task already running"));
            ret = false;
        } else if (mLedBright != null) {
            listener.onSuc(mLedBright);
        } else {
            mGetBrightTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    XmLedBright bri = mApi.native_xmGetBrightness(mCameraId);
                    if (bri == null) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        mLedBright = bri;
                        listener.onSuc(bri);
                    }

                    mGetBrightTask = null;
                }
            });
        }
        return ret;
    }

    /**
     * Brightness and mode travel together in native_xmCtrlBright. The mode therefore comes from
     * the cache, or 1 when nothing is cached.
     */
    @Override
    public boolean xmSetBrightness(final int value, @NonNull final OnXmSimpleListener listener) {
        boolean ret = false;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Set_Brightness, mCameraId)) {
            listener.onErr(new XmErrInfo(126L, 40002L, ""));
        } else if (mSetBrightTask != null && !mSetBrightTask.isDone()) {
            listener.onErr(new XmErrInfo(126L, 500001L, "task already running"));
        } else {
            mSetBrightTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    // Clamps the value to 0..100: -5 becomes 0, 150 becomes 100, and 60 passes
                    // through unchanged.
                    int toValue = value;
                    if (value < 0) {
                        toValue = 0;
                    }
                    if (value > 100) {
                        toValue = 100;
                    }

                    boolean bres = mApi.native_xmCtrlBright(mCameraId, toValue, mLedBright == null ? 1 : mLedBright.getMode());
                    if (!bres) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        if (mLedBright != null)
                            mLedBright.setValue(toValue);

                        listener.onSuc();
                    }

                    mSetBrightTask = null;
                }
            });
            ret = true;
        }

        return ret;
    }

    /**
     * Any mode other than 0 or 1 is sent as 1. The brightness goes along from the cache, or 0 when
     * nothing is cached. For example, mode 3 with a cached value of 60 sends (60, 1).
     */
    @Override
    public boolean xmSetBrightnessMode(final int mode, @NonNull final OnXmSimpleListener listener) {
        boolean ret = false;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Set_Brightness, mCameraId)) {
            listener.onErr(new XmErrInfo(126L, 40002L, ""));
        } else if (mSetBrightModeTask != null && !mSetBrightModeTask.isDone()) {
            listener.onErr(new XmErrInfo(126L, 500001L, "task already running"));
        } else {
            mSetBrightModeTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    int toMode = mode;
                    if (mode != 1 && mode != 0) {
                        toMode = 1;
                    }

                    boolean bres = mApi.native_xmCtrlBright(mCameraId, mLedBright == null ? 0 : mLedBright.getValue(), toMode);
                    if (!bres) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        // The listener is told before the cached mode is updated, so code in onSuc
                        // that reads the cached brightness still sees the previous mode.
                        listener.onSuc();

                        if (mLedBright != null)
                            mLedBright.setMode(toMode);
                    }

                    mSetBrightModeTask = null;
                }
            });

            ret = true;
        }

        return ret;
    }

    /**
     * version goes to the native call unchanged. Only whether the start request succeeded is
     * reported, and no cache is involved.
     */
    @Override
    public boolean xmStartUpgrade(final String version, @NonNull final OnXmSimpleListener listener) {
        boolean ret = false;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Ctrl_Upgrade, mCameraId)) {
            listener.onErr(new XmErrInfo(148L, 40002L, ""));
        } else if (mStartUpgradeTask != null && !mStartUpgradeTask.isDone()) {
            listener.onErr(new XmErrInfo(148L, 500001L, "task already running"));
        } else {
            mStartUpgradeTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    boolean bres = mApi.native_xmStartUpgrade(mCameraId, version);
                    if (!bres) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        listener.onSuc();
                    }

                    mStartUpgradeTask = null;
                }
            });

            ret = true;
        }

        return ret;
    }

    /**
     * Needs the same Ctrl_Upgrade permission as xmStartUpgrade. It has its own task handle, so a
     * stop can be sent while a start request is still running.
     */
    @Override
    public boolean xmStopUpgrade(@NonNull final OnXmSimpleListener listener) {
        boolean ret = false;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Ctrl_Upgrade, mCameraId)) {
            listener.onErr(new XmErrInfo(149L, 40002L, ""));
        } else if (mStopUpgradeTask != null && !mStopUpgradeTask.isDone()) {
            listener.onErr(new XmErrInfo(149L, 500001L, "task already running"));
        } else {
            mStopUpgradeTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    boolean bres = mApi.native_xmStopUpgrade(mCameraId);
                    if (!bres) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        listener.onSuc();
                    }

                    mStopUpgradeTask = null;
                }
            });

            ret = true;
        }

        return ret;
    }

    /**
     * Needs no permission check. Returns false only while an earlier download task is still
     * running.
     */
    @Override
    public boolean xmDownloadAlarmPic(@NonNull final String filepath, @NonNull final String filename, @NonNull final XmAlarm alarm, @NonNull final OnXmAlarmDownloadListener listener) {
        boolean ret = true;
        if (mDownLoadAlarmTask != null && !mDownLoadAlarmTask.isDone()) {
            listener.onErr(new XmErrInfo(121L, 500001L, "task already running"));
            ret = false;
        } else {
            mDownLoadAlarmTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    // Creates the folder tree when it is missing, so the native call can write the
                    // file into it.
                    File file = new File(filepath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // Appends .jpg unless the name already ends with it: photo1 becomes
                    // photo1.jpg, and photo1.jpg stays as is. The full path is filepath, the
                    // platform separator, then that name.
                    String tempfilename = filename;
                    if (!filename.endsWith(".jpg")) {
                        tempfilename += ".jpg";
                    }

                    Integer ires = mApi.native_xmDownloadAlarmPic(filepath + File.separator + tempfilename, alarm, mCameraId);
                    if (ires == null) {
                        listener.onErr(mSys.xmGetErrInfo());
                        mDownLoadAlarmTask = null;
                    } else {
                        // Result codes: 0 means the picture does not exist, 1 means it was saved,
                        // and 2 means no TF card. Any other value is reported as an error from
                        // mSys and logged.
                        if (ires == 0) {
                            listener.onPicNotExist();
                        } else if (ires == 1) {
                            listener.onSuccess();
                        } else if (ires == 2) {
                            listener.onTfCardNotExist();
                        } else {
                            listener.onErr(mSys.xmGetErrInfo());
                            mLogger.log("--xmDownloadAlarmPic not expect value--{}", ires);
                        }
                        mDownLoadAlarmTask = null;
                    }
                }
            });
            ret = true;
        }

        return ret;
    }

    /**
     * 获取告警开关状态
     *
     * @param cameraId 摄像机id
     * @param listener 获取结果回调
     */
    @Override
    public boolean xmGetAlarmSwitchState(final int cameraId, final @NonNull OnXmListener<Boolean> listener) {
        // The native read uses the cameraId argument, while the cache and task handle belong to
        // this manager. A null Boolean means failure, and a loaded false is cached just like true.
        boolean ret = true;
        if (mAlarmSwitch != null) {
            listener.onSuc(mAlarmSwitch);
        } else if (mGetAlarmSwitchTask != null && !mGetAlarmSwitchTask.isDone()) {
            listener.onErr(new XmErrInfo(135L, 500001L, "task already running"));
            ret = false;
        } else {
            mGetAlarmSwitchTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    Boolean bOpen = mApi.native_xmGetAlarmSwitch(cameraId);
                    if (bOpen == null) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        mAlarmSwitch = bOpen;
                        listener.onSuc(bOpen);
                    }

                    mGetAlarmSwitchTask = null;
                }
            });
        }
        return ret;
    }

    /**
     * 设置告警开关
     *
     * @param cameraId 摄像机id
     * @param bopen    开:true
     * @param listener 设置结果回调
     */
    @Override
    public boolean xmSetAlarmSwitchState(final int cameraId, final boolean bopen, @NonNull final OnXmSimpleListener listener) {
        // Permission is checked against mCameraId, while the native call gets the cameraId
        // argument. On success the requested state is cached even if nothing was loaded before.
        boolean ret = false;
        if (!mSys.xmCheckPermisson(XmPermissonAction.Set_AlarmConfig, mCameraId)) {
            listener.onErr(new XmErrInfo(136L, 40002L, ""));
        } else if (mSetAlarmSwitchTask != null && !mSetAlarmSwitchTask.isDone()) {
            listener.onErr(new XmErrInfo(136L, 500001L, "task already running"));
        } else {
            mSetAlarmSwitchTask = NetAsyncTask.executeParall(new Runnable() {
                @Override
                public void run() {
                    boolean bOpen = mApi.native_xmSetAlarmSwitch(cameraId, bopen);
                    if (!bOpen) {
                        listener.onErr(mSys.xmGetErrInfo());
                    } else {
                        mAlarmSwitch = bopen;
                        listener.onSuc();
                    }

                    mSetAlarmSwitchTask = null;
                }
            });
            ret = true;
        }

        return ret;
    }
}
