/*
 * Starts, pauses and stops the broadcasts that send Wi-Fi credentials to a device, and sorts found
 * devices by their bind state. All of the work is handed to one XmBinder. beginWork gathers the
 * phone IP, the Wi-Fi key type, the account's manager IP and user id, the server code and a
 * language code into one XmBroadcastInfo, then starts the cycle and voice broadcasts from it.
 * pauseWork, continueWork and the exit methods switch the binder's sending, uuid search and IPC
 * status listener on or off. startBind asks for a uuid's bind state, records the uuid, and passes
 * it to one of three abstract hooks.
 */
package com.nordaren.core.sys;

import android.content.Context;

import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.utils.net.XmNetUtil;

import java.util.ArrayList;

public abstract class XmBaseBinderManager extends XmBaseManager implements IXmBinderManager {
    XmBinder binder;

    /**
     * Gets one entry each time a bind-state answer arrives in startBind, so the same uuid can
     * appear more than once.
     */
    ArrayList<String> searchuuidList = new ArrayList<String>();

    public XmBaseBinderManager(XmBinder binder) {
        super();
        this.binder = binder;
    }

    @Override
    public void beginWork(Context context, String ssid, String psw) {
        // Short form with no uuid listener and empty appId and familyId.
        beginWork(context, ssid, psw, null, "", "");
    }

    public interface OnGetUUidListener {
        void onSuccess(String uuid);
    }

    public void beginWork(Context context, String ssid, String psw, final OnGetUUidListener onGetUUidListener, String appId, String familyId) {
        //获取手机的IP地址
        XmNetUtil mNetUtil;
        mNetUtil = new XmNetUtil(context.getApplicationContext());

        String keyType = mNetUtil.getCurWifiCapability();
        String phoneip = mNetUtil.getIp() == null ? "" : mNetUtil.getIp();
        String dataStr = "s";
        long mgrIp = 0;
        long userId = 0;
        XmAccount mAcc = mSys.xmGetCurAccount();
        // A missing account and a demo account both send a manager IP and user id of 0.
        if (mAcc == null) {
            mgrIp = 0;
            userId = 0;
        } else if (mAcc.isDemo()) {
            mgrIp = 0;
            userId = 0;
        } else {
            mgrIp = mAcc.getmMgrIp();
            userId = mAcc.getmUserId();
        }
        String serverAddr = mSys.xmGetServerCode();
        String lang = "en";
        String defaultLang = context.getResources().getConfiguration().locale.getLanguage();
        // Only these four codes pass through; any other locale falls back to "en", e.g. "fr" gives
        // "en" and "ja" gives "ja".
        String LanguageList[] = {"zh", "ja", "pt", "en"};
        for (int i = 0; i < LanguageList.length; i++) {
            if (defaultLang.trim().equals(LanguageList[i])) {
                lang = LanguageList[i];
            }
        }
        XmSysDataDef.XmBroadcastInfo info = new XmSysDataDef.XmBroadcastInfo(ssid, psw, keyType, dataStr, phoneip, mgrIp, serverAddr, lang, userId, appId, familyId);
        // The password is masked as "***" so it never reaches the log.
        mLogger.log("xmStartCycleBroadCat-info-ssid-{}-psw-{}-mgrIp-{}-data-{}-keytype-{}-language-{}-phoneIp-{}-serverAddr-{}-userid-{} ",
                info.ssid, "***", info.mgrIp, info.data, info.keytype, info.language, info.phoneIp, info.serverAddr, info.userid);

        // Both broadcasts start from the same info. XmBinder refuses a second cycle start while
        // the previous task is unfinished, and a second voice start while the voice runnable is
        // running.
        binder.xmStartCycleBroadcast(info);
        binder.xmStartVoiceBroadCast(info);

        mLogger.log("---{}---", "xmStartGetUuidBySsid run begin");
    }

    /**
     * 绑定操作
     */
    private void startBind(final String uuid) {
        // If another bind-state query is still pending, XmBinder returns false and no callback
        // comes for this uuid; errors are dropped in the empty onErr.
        binder.xmGetBindState(uuid, new IXmBinder.OnXmGetBindStateListener() {
            @Override
            public void onErr(XmErrInfo info) {

            }

            @Override
            public void onBindBySelf() {
                searchuuidList.add(uuid);

                performBindBySelfDev(uuid, uuid);
            }

            @Override
            public void onBindByOther() {
                searchuuidList.add(uuid);

                performBindByOtherDev(uuid, uuid);
            }

            @Override
            public void onUnBind() {
                searchuuidList.add(uuid);
                performBindByNoBodyDev(uuid, uuid);
            }
        });
    }

    /**
     * 自己账户的设备
     */
    protected abstract boolean performBindBySelfDev(String uuid, String name);

    /**
     * 其他账户的设备
     */
    protected abstract boolean performBindByOtherDev(String uuid, String name);

    /**
     * 没被绑定
     */
    protected abstract boolean performBindByNoBodyDev(String uuid, String name);

    @Override
    public void pauseWork() {
        binder.xmPauseCycleBroadcast(true);
        binder.xmSetPauseVoiceBroadCast(true);
        binder.xmSetPauseGetUuidBySsid(true);
    }

    @Override
    public void continueWork() {
        binder.xmSetPauseVoiceBroadCast(false);
        binder.xmPauseCycleBroadcast(false);
        binder.xmSetPauseGetUuidBySsid(false);
    }

    @Override
    public void exitSendWork() {
        // Stops only the sending side and leaves the uuid search and IPC listener running;
        // exitSearchWork does the reverse and exitAllWork does both.
        binder.xmExitVoiceBroadCast(new IXmBinder.OnXmVoicePlayExitListener() {

            @Override
            public void onEnd() {
            }
        });
        binder.xmExitCycleBroadcast();
    }

    @Override
    public void exitSearchWork() {
        binder.xmExitGetUuidBySsid(true);
        binder.xmUnRegisterIPCStatusListener();
    }

    @Override
    public void exitAllWork() {
        binder.xmExitVoiceBroadCast(new IXmBinder.OnXmVoicePlayExitListener() {

            @Override
            public void onEnd() {
            }
        });
        binder.xmExitCycleBroadcast();
        binder.xmExitGetUuidBySsid(true);
        binder.xmUnRegisterIPCStatusListener();
    }
}
