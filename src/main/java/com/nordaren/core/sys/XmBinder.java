/*
 * Runs device-pairing work off the caller's thread. It has single-slot network tasks for binding,
 * bind-state and camera-id lookups, a loop that polls native code for a device uuid, a retried
 * native cycle broadcast, and a sound broadcast that plays four encoded packages in turn. Each job
 * goes to NetAsyncTask.executeParall, and its results come back through listener callbacks on that
 * worker. Flags on the runnables and on this object connect start, pause and exit requests from
 * callers with the running workers. The native voiceRecog library is loaded once, when the class
 * is initialized.
 */
package com.nordaren.core.sys;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.net.NetAsyncTask;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.utils.net.XmNetUtil;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Queue;

import voice.StringEncoder;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class XmBinder extends XmBaseManager implements IXmBinder {
    private Context mContext;
    private NetAsyncTask.NetFutureTask mBindTask = null;
    private NetAsyncTask.NetFutureTask mGetBindstateTask = null;
    private NetAsyncTask.NetFutureTask mGetCameraIdTask = null;
    private NetAsyncTask.NetFutureTask mCycleBroadcastTask = null;
    private volatile boolean mCycleBroadcastExit = false;
    private XmSearchFromUuidRunnable mSearchFromUuidRunnable = new XmSearchFromUuidRunnable();
    private XmVoicePlayRunnable mVoicePlayRunnable= new XmVoicePlayRunnable();
    private XmNetUtil mNetUtil;

    static {
        // If the library cannot be found, class initialization fails with UnsatisfiedLinkError and
        // no XmBinder can be created.
        System.loadLibrary("voiceRecog");
    }
    public XmBinder(Context context){
        mContext = context;
        mNetUtil = new XmNetUtil(mContext);
    }

    @Override
    public boolean  xmBindDevice(final String uuid, final String name, final OnXmListener<XmDevice> lis) {
        // Only one bind runs at a time: while the earlier task is unfinished the call returns
        // false and the listener is never called. The worker clears the slot when it finishes, so
        // the next call can start.
        if (mBindTask!=null && !mBindTask.isDone()) {
            return false;
        }
        mBindTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                XmDevice xmDev = mApi.native_xmBindDevice(uuid, name);
                if (xmDev == null) {
                    lis.onErr(mSys.xmGetErrInfo());
                } else {
                    // Before the listener sees the device, the current account's manager IP is
                    // copied onto it.
                    xmDev.setmMgrIp(mSys.xmGetCurAccount().getmMgrIp());
                    lis.onSuc(xmDev);
                }
                mBindTask = null;
            }
        });
        return true;
    }

    @Override
    public boolean xmGetBindState(final String uuid, final OnXmGetBindStateListener lis) {
        if (mGetBindstateTask!=null && !mGetBindstateTask.isDone()) {
            return false;
        }
        mGetBindstateTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                // A null state means the native call failed, and the error is read from
                // mSys.xmGetErrInfo(). Codes 0, 1 and 2 call onUnBind, onBindBySelf and
                // onBindByOther; any other value calls no method.
                Integer state = mApi.native_xmGetDevBindState(uuid);
                if (state == null) {
                    lis.onErr(mSys.xmGetErrInfo());
                } else if (state == 0) {
                    lis.onUnBind();
                } else if (state == 1) {
                    lis.onBindBySelf();
                } else if (state == 2) {
                    lis.onBindByOther();
                }
                mGetBindstateTask = null;
            }
        });
        return true;
    }

    @Override
    public boolean xmGetCameraId(final String uuid, final OnXmListener<Integer> lis) {
        // Follows the same single-slot rule as xmBindDevice, returning false while a lookup is
        // unfinished.
        if (mGetCameraIdTask !=null && !mGetCameraIdTask.isDone()) {
            return false;
        }
        mGetCameraIdTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                Integer cameraId = mApi.native_xmGetCameraId(uuid);
                if (cameraId == null) {
                    lis.onErr(mSys.xmGetErrInfo());
                } else {
                    lis.onSuc(cameraId);
                }
                mGetCameraIdTask = null;
            }
        });
        return true;
    }

    @Override
    public boolean xmStartGetUuidBySsid(XmSysDataDef.XmBroadcastInfo info, OnXmListener<String> lis) {
        mLogger.log("---{}---", "xmStartGetUuidBySsid mIsRunning"+mSearchFromUuidRunnable.mIsRunning);
            // A fresh runnable replaces the old one only when the old one is not running, so each
            // search starts with cleared pause and exit flags. Otherwise the call returns false
            // and the new info and listener are not kept.
            if (!mSearchFromUuidRunnable.mIsRunning) {
                mSearchFromUuidRunnable = new XmSearchFromUuidRunnable();
                mSearchFromUuidRunnable.setInfo(info, lis);
                NetAsyncTask.executeParall(mSearchFromUuidRunnable);
                return true;
            }
            return false;


    }

    @Override
    public void xmSetPauseGetUuidBySsid(boolean pause) {
        // Has effect only once the loop has set mIsRunning; a pause requested before the first
        // pass is ignored.
        if ( mSearchFromUuidRunnable.mIsRunning) {
            mSearchFromUuidRunnable.setThreadPause(pause);
        }
    }

    @Override
    public void xmExitGetUuidBySsid(boolean exit) {
        if ( mSearchFromUuidRunnable.mIsRunning) {
            // With exit true the running flag drops at once, so xmStartGetUuidBySsid can launch a
            // new search while the old loop is still finishing its current pass.
            mSearchFromUuidRunnable.setExit(exit);
            mSearchFromUuidRunnable.setRunning(!exit);
        }
    }

    @Override
    public boolean xmRegisterIPCStatusListener(XmSysDataDef.XmIPCStatusCallback cb) {
        return mApi.native_xmRegisterIPCStatusCb(cb);
    }

    @Override
    public void xmUnRegisterIPCStatusListener() {
        mApi.native_xmUnregisterIPCStatusCb();
    }

    /**
     * Polling worker for the uuid search. Other threads set mPause and mExit through the
     * synchronized setters, and the loop reads them on every pass.
     */
    private class XmSearchFromUuidRunnable implements Runnable {
        private XmSysDataDef.XmBroadcastInfo mInfo;
        private OnXmListener<String> mLis;
        private boolean mPause = false;
        private boolean mExit = false;
        private boolean mIsRunning = false;

        public synchronized void setExit(boolean ifexit) {
            mExit = ifexit;
        }

        public synchronized void setRunning(boolean ifrunning){
            mIsRunning = ifrunning;
        }

        public synchronized void setThreadPause(boolean ifpause){
            mPause = ifpause;
        }

        /**
         * Must be called before the runnable is executed, because run reads mInfo and mLis without
         * checking them.
         */
        public void setInfo(XmSysDataDef.XmBroadcastInfo info, OnXmListener<String> lis) {
            mInfo = info;
            mLis = lis;
        }

        public void reset() {
            mPause = false;
            mExit = false;
            mIsRunning = false;
        }

        @Override
        public void run() {
            mLogger.log("---{}---", "xmStartGetUuidBySsid run mExit"+mExit+"mPause"+mPause);
            while(!mExit) {
                if (!mPause) {
                    mIsRunning = true;
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    mLogger.log("-getuuid--{}---", mInfo.userid);
                    String uuid = mApi.native_xmGetUuidBySsid(mInfo.ssid+mNetUtil.getIp()+mInfo.userid);
                    // A null or empty uuid goes to onErr. The listener is called on every 500 ms
                    // pass, whether or not a uuid is found, until the search exits.
                    if (TextUtils.isEmpty(uuid)) {
                        mLogger.log("---{}---", "xmStartGetUuidBySsid run uuid onErr");
                        mLis.onErr(mSys.xmGetErrInfo());
                    } else {
                        mLogger.log("---{}---", "xmStartGetUuidBySsid run uuid onSuccess"+uuid);
                        mLis.onSuc(uuid);
                    }
                } else {
                    try
                    {
                        // While paused, the loop checks its flags every 100 ms so that an exit is
                        // noticed quickly.
                        Thread.sleep(100);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            mIsRunning = false;
        }
    }

    @Override
    public synchronized boolean xmStartCycleBroadcast(final XmSysDataDef.XmBroadcastInfo info) {
               Log.d("Demo","broadcastssid"+info.ssid+"psw"+"***"+"keytype"+info.keytype+"data"+info.data+
                "phoneip"+info.phoneIp+"mgrip"+info.mgrIp+"serveraddr"+info.serverAddr+
                "language"+info.language+"userid"+info.userid);
        // Being synchronized means two callers cannot both pass this check. The method returns
        // false while the previous retry loop is still running.
        if (mCycleBroadcastTask!=null && !mCycleBroadcastTask.isDone()) {
            return false;
        }
        // The flag is cleared before launching; a leftover true from an earlier exit would end the
        // new loop at once.
        mCycleBroadcastExit = false;
        mCycleBroadcastTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {

                // Retries the native start every 3 ms until it returns true or the broadcast is
                // exited. The task slot is freed when the loop ends.
                while(!mCycleBroadcastExit && !mApi.native_xmStartCycleBroadcast(info)) {
                    try {
                        Thread.sleep(3);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                mCycleBroadcastTask = null;
            }
        });

        return  true;
    }

    @Override
    public boolean xmExitCycleBroadcast(){

        // The flag ends the retry loop if the native start has not yet succeeded, and the native
        // stop ends a broadcast that did start; the native result is returned.
        mCycleBroadcastExit = true;
        return  mApi.native_xmStopCycleBroadcast();
    }

    @Override
    public boolean xmPauseCycleBroadcast(boolean bpause) {
        return  mApi.native_xmPauseCycleBroadcast(bpause);
    }

    /**
     * Sound broadcast worker. A single instance is reused across starts and reset each time. Its
     * flags are written by the player listener, pause and exit, and read by the run loop.
     */
    class XmVoicePlayRunnable implements Runnable {
        private XmSysDataDef.XmBroadcastInfo mInfo;
        private boolean mPause = false;
        private boolean mExit = false;
        private boolean mWaitContine = false;
        private boolean mPlayedOver = false;
        private boolean mIsRunning = false;
        private boolean mIsPlaying = false;
        private OnXmVoicePlayExitListener mEndLis;

        /**
         * Holds the four encoded packages (ssid, other, client, family) in that order; onPlayStart
         * rotates the queue, so the head is always the next package to play.
         */
        private Queue<String> mPkgQueue = new LinkedList<>();

        private XmVoicePlayListener mLis;
        private VoicePlayer mVoicePlayer;

        public void reset() {
            mPause = false;
            mExit = false;
            mWaitContine = false;
            mPlayedOver = false;
            mIsRunning = false;
            mIsPlaying = false;
        }

        public void setInfo(XmSysDataDef.XmBroadcastInfo info){
            mInfo = info;
            voicePlayConfig();
        }

    private void voicePlayConfig(){
        // A new player and listener are built on every setInfo, so each start plays on a fresh
        // player.
        mVoicePlayer = new VoicePlayer();
        mLis = new XmVoicePlayListener();
        mVoicePlayer.setListener(mLis);
        int[] freqs;

        // 19 frequencies from 4000 Hz in steps of 150 Hz
        freqs = new int[] { 4000,4150,4300,4450,4600,4750,4900,5050,5200,5350,5500,5650,5800,5950,6100,6250,6400,6550,6700 };
        mVoicePlayer.setFreqs(freqs);

    }
        @Override
        public void run() {

            mIsRunning = true;
            // The queue is rebuilt on each run, so packages from an earlier start never carry
            // over.
            mPkgQueue.clear();
            makeConfigStr(mInfo);
            mVoicePlayer.play(mPkgQueue.peek());
            // Keeps looping until exit is requested and the player has also reported that playback
            // ended, so mEndLis runs only after the last play finishes. The loop checks every 200
            // ms.
            while( !mExit ||mIsPlaying) {
                // Set when a play ends during a pause; once the pause is lifted, the next package
                // plays.
                if (mWaitContine && !mPause) {
                    mWaitContine = false;
                    mVoicePlayer.play(mPkgQueue.peek());
                }
                // Set by onPlayEnd after its 2 s gap; after another 100 ms the package now at the
                // head is played.
                if (mPlayedOver) {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    mVoicePlayer.play(mPkgQueue.peek());
                }
                try
                {
                    Thread.sleep(200);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            mIsRunning = false;
            if (mEndLis != null) {
                mEndLis.onEnd();
            }


        }

    /**
     * Converts between strings and UTF-8 bytes for DataEncoder. The Java platform always supports
     * UTF-8, so the loop returns on its first pass; the null checks fall back to the platform
     * default charset.
     */
    class MyStringEncoder implements StringEncoder{
        @Override
        public String bytes2String(byte[] bytes, int offset, int length) {

            while(true) {
                try {
                    String s = new String(bytes, offset, length, "UTF-8");
                    if (s == null) {
                        s = new String(bytes, offset, length);
                    }
                    return s;

                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        @Override
        public byte[] string2Bytes(String source) {
            while(true) {
                try {
                    byte[] e = source.getBytes("UTF-8");
                    if (e == null) {
                        e = source.getBytes();
                    }
                    return e;
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
    }


        private void makeConfigStr(XmSysDataDef.XmBroadcastInfo info) {
            Log.d("Demo","voicecast" + info.language);
            String phoneipstr = mNetUtil.getIp();
            // XmNetUtil turns the IP string into a number, which ipTo8421BCD and bcdTo16Hexstr
            // then write as eight hex digits.
            long phoneip = mNetUtil.ipStrToInt(phoneipstr);
            // The encoder is set on DataEncoder itself before any package is encoded.
            DataEncoder.setStringEncoder(new MyStringEncoder());
            // Each package begins with the hex text of its tag constant: 0x13 gives "13", 0x23
            // "23", 0x33 "33" and 0x43 "43".
            String ssidHeader = Integer.toHexString(0x13);
            String pac_ssid = ssidHeader + info.ssid;
            String otherHeader = Integer.toHexString(0x23);
            // Tag, language code, IP hex and password are joined with no separators, e.g. "23" +
            // "en" + "c0a80105" + the password.
            String pac_other = otherHeader + info.language + bcdTo16Hexstr(ipTo8421BCD(phoneip)) + info.psw;

            String pacClientHeader = Integer.toHexString(0x33);
            // A literal "1" sits between the tag and the client id.
            String pacClientId = pacClientHeader + "1" + info.clientId;

            String pacFamilyHeader = Integer.toHexString(0x43);

            String pacFamilyId = pacFamilyHeader + info.familyId;

            mPkgQueue.offer(DataEncoder.encodeString(pac_ssid));
            mPkgQueue.offer(DataEncoder.encodeString(pac_other));
            mPkgQueue.offer(DataEncoder.encodeString(pacClientId));
            mPkgQueue.offer(DataEncoder.encodeString(pacFamilyId));
        }

        public void exit(OnXmVoicePlayExitListener endLis) {

            // The end listener is stored before the exit flag is set, so it is in place when the
            // run loop ends; stop() ends the play in progress.
            mEndLis = endLis;
            mExit = true;
            mVoicePlayer.stop();
        }

        public void pause(boolean bPause) {
            mPause = bPause;
        }

        class XmVoicePlayListener implements VoicePlayerListener {
            @Override
            public void onPlayStart(VoicePlayer voicePlayer) {
                mIsPlaying = true;
                mPlayedOver = false;

                // rotate the queue so the next play sends the following package
                String pkg = mPkgQueue.poll();
                mPkgQueue.offer(pkg);
            }
            @Override
            public void onPlayEnd(VoicePlayer voicePlayer) {
                mIsPlaying = false;
                if (!mExit) {
                    // A play that ends during a pause sets the waiting flag instead of playing on;
                    // the run loop resumes once the pause is lifted.
                    if (mPause) {
                        mWaitContine = true;
                    } else {
                        try {
                            // The 2 s gap between packages runs on whichever thread the player
                            // uses for this callback.
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mPlayedOver = true;
                    }
                }
            }

        }
    }

    /**
     * Writes each byte as two lowercase hex digits, padded with a leading zero:
     * {0xC0,0xA8,0x01,0x05} gives "c0a80105", and an empty array gives "".
     */
    private  String bcdTo16Hexstr(byte[] bytearr){
        String to16hex = "";
        for(int i=0;i<bytearr.length;i++){
            String to16 = Integer.toHexString(0xff & bytearr[i]);
            if(to16.length()==1){
                to16 = "0"+to16;
            }
            to16hex += to16;
        }
        return to16hex;
    }

    /**
     * Takes the low 32 bits of ip, most significant byte first: 0xC0A80105 gives
     * {0xC0,0xA8,0x01,0x05}. Higher bits are dropped.
     */
    private byte[] ipTo8421BCD(long ip){
        byte ipbytes[] = new byte[4];
        byte first = (byte)((ip&0xff000000L) >> 24 & 0xff);
        byte second =(byte)((ip&0x00ff0000L)>>16&0xff);
        byte third =(byte)((ip&0x0000ff00L)>>8&0xff);
        byte fourth =(byte)((ip&0x000000ffL)&0xff);
        ipbytes[0] = first;
        ipbytes[1] = second;
        ipbytes[2] = third;
        ipbytes[3] = fourth;
        return ipbytes;
    }

    @Override
    public synchronized boolean xmStartVoiceBroadCast(XmSysDataDef.XmBroadcastInfo info) {
        // Starts only when the shared runnable is idle; reset clears the flags left by the last
        // run before the new info and player are set.
        if (!mVoicePlayRunnable.mIsRunning) {
            mVoicePlayRunnable.reset();
            mVoicePlayRunnable.setInfo(info);
            NetAsyncTask.executeParall(mVoicePlayRunnable);
            return true;
        }
        return false;
    }

    @Override
    public void xmSetPauseVoiceBroadCast(boolean pause) {
        if ( mVoicePlayRunnable.mIsRunning) {
            mVoicePlayRunnable.pause(pause);
        }
    }

    @Override
    public void xmExitVoiceBroadCast(OnXmVoicePlayExitListener endLis) {
        // Does nothing when the runnable is not running, and then endLis is never called.
        if ( mVoicePlayRunnable.mIsRunning) {
            mVoicePlayRunnable.exit(endLis);
        }
    }
}
