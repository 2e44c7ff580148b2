/*
 * Drives live playback of one locked camera through native calls. xmLockCamera records the camera
 * id that xmStart later looks up. xmStart runs the native start on a background task and begins in
 * adaptive mode at HD. Rate callbacks from the decoder feed onStreamCalcu, which drops the real
 * stream to fluency when the averaged rate stays low. Flags mIsPlaying and mIsLocked follow the
 * native results, and guards on the start and thumbnail tasks refuse a new request while the
 * previous one is still running.
 */
package com.nordaren.core.play;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmStreamMode;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.net.NetAsyncTask;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmRealplayCameraCtrl;
import com.nordaren.core.sysInterface.OnStreamModeChangeListener;
import com.nordaren.core.sysInterface.OnStreamRateListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.sysInterface.OnXmStartResultListener;
import com.nordaren.core.utils.img.ImgUtils;
import com.nordaren.core.view.decoderView.data.IMediaCoder;
import com.nordaren.core.view.decoderView.data.IXmDecoderCtrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 对监控设备提供服务.本类内部提供状态机功能，若用户连续调用接口，会做错误拦截
 */

public class XmRealplayController extends XmBaseRecordController implements IXmRealplayCameraCtrl, OnStreamRateListener {


    /**
     * Compared with strict less-than against the window's integer average of video plus audio
     * rate, so an average of exactly 40 keeps HD.
     */
    public final static int MinQualitySpeed = 40;//视频质量优的最低速度.

    /**
     * Number of rate samples per averaging window; when the count reaches it, the sum is divided
     * by it and both counters reset.
     */
    private final static int MaxCalcuTime = 10;//统计满10次就计算一次统计结果


    /**
     * Set only when the native start returns info and cleared only when the native stop succeeds;
     * onStreamCalcu reads it through isPlaying.
     */
    private boolean mIsPlaying = false;//状态机
    private boolean mIsLocked = false;//状态机

    /**
     * Camera id from the last successful lock; xmStart finds the device by it, so a lock has to
     * come before a start.
     */
    private int mCameraId;

    private XmRealplayController(){
    }

    /**
     * Null until a start or switch succeeds; xmSwitchStream compares against it to skip switching
     * to the already selected mode.
     */
    private XmStreamMode mStreamMode;//用户所选择的播放模式
    private XmStreamMode mRealStreamMode;//底层实际播放的模式,由于adapter模式下，实际播放模式是hd或fluency

    /**
     * Pending thumbnail capture; its own run sets it back to null, and while it is not done new
     * xmThumbnail calls are refused.
     */
    NetAsyncTask.NetFutureTask mThumbnailTask;
    /**
     * Never reset to null, so the guard in xmStart relies on isDone().
     */
    private NetAsyncTask.NetFutureTask mStartTask = null;//启动播放任务

    /**
     * Sample count and summed rate for the current averaging window; both are cleared on every
     * successful start and after each full window.
     */
    private int mStreamCalcuTime = 0;
    private long mTotalRate = 0;
    /**
     * ArrayList allows duplicates, so a listener registered twice is called twice and one
     * unregister removes only one occurrence.
     */
    private List<OnStreamRateListener> mRatelistener = new ArrayList<>();
    private List<OnStreamModeChangeListener> mStreamModelistener = new ArrayList<>();

    @Override
    public boolean xmStart(final OnXmStartResultListener lis) {
        // The refusal is reported synchronously and returns false; nothing touches the decoder in
        // that case.
        if(mStartTask != null && !mStartTask.isDone()){
            if(lis != null){
                lis.onStartErr(new XmErrInfo(112L, 500001L, "task already running"));
            }
            return false;
        }

        // The decoder starts and routes its rates to this controller before the native start is
        // queued, so adaptive sampling begins with the session.
        IMediaCoder xmd = XmSystem.getDecoderHolder().getDecoder();
        if(xmd != null){
            xmd.start_decode();
            xmd.setOnStreamRateListener(this);
        }

        Runnable startTask = new Runnable() {
            @Override
            public void run() {
                // Runs on the parallel executor; lis is called on that thread, not the caller's.
                XmDevice xd = mSys.xmFindDevice(mCameraId);
                if (xd == null) {
                    lis.onStartErr(new XmErrInfo(112L, 50001L, "device not exist"));
                } else {
                    XmSysDataDef.XmDeviceStartedInfo info = native_xmStart(xd.getmDevPara());
                    if (info != null) {
                        mIsPlaying = true;
                        // Each successful start forces HD and reports adapter as the user mode,
                        // which discards any earlier mode choice, and clears the window so samples
                        // from an earlier session are not counted.
                        native_xmSwitchStream(XmStreamMode.ModeHd.value);
                        mStreamMode = XmStreamMode.ModeAdapter;
                        mRealStreamMode = XmStreamMode.ModeHd;
                        notifyStreamModeChange();
                        mStreamCalcuTime = 0;
                        mTotalRate = 0;
                        mLogger.log("---XmRealplayController native_xmStart---{}",mCameraId);
                        // A playNetType of 1 is passed as false; any other value is passed as
                        // true.
                        lis.onStartSuc(info.playNetType == 1 ? false : true, info.playCameraId);
                    } else {
                        lis.onStartErr(XmSystem.getInstance().xmGetErrInfo());
                    }
                }
            }
        };
        // Returning true means only that the task was queued; the outcome arrives through lis.
        mStartTask = NetAsyncTask.executeParall(startTask);
        return true;
    }

    @Override
    public boolean xmStop() {
        // Decoding stops before the native stop is tried, so if the native stop fails, mIsPlaying
        // stays true with the decoder already stopped.
        IXmDecoderCtrl xmd = XmSystem.getDecoderHolder().getDecoder();
        if(xmd != null){
            xmd.stop_decode();
        }
        boolean bres = native_xmStop();
        if(bres) {
            mLogger.log("---XmRealplayController native_xmStop---{}",mCameraId);
            mIsPlaying = false;
        }
        return bres;
    }

    private void onStreamCalcu(long rate){
        if(mStreamMode == XmStreamMode.ModeAdapter && isPlaying()){//用户选择的是自动，且真的在播放视频才计算速度
            mStreamCalcuTime++;
            mTotalRate += rate;

            if(mStreamCalcuTime == MaxCalcuTime){//快速自动降
                // Only HD is lowered. With integer division, a window summing to 399 averages 39
                // and switches, while 400 averages 40 and stays. Nothing here switches back to HD,
                // and mStreamMode remains adapter, so mode listeners get no call for this change.
                if(mRealStreamMode == XmStreamMode.ModeHd && (mTotalRate / MaxCalcuTime < MinQualitySpeed)){
                    native_xmSwitchStream(XmStreamMode.ModeFluency.value);
                    mRealStreamMode = XmStreamMode.ModeFluency;
                }

                // The window resets whether or not a switch happened.
                mStreamCalcuTime = 0;
                mTotalRate = 0;
            }

        }
    }
    @Override
    public void onStreamRate(long vedioRate, long audioRate) {
        // Averaging runs first, on the sum of both rates; the listeners then get the two rates
        // separately.
        onStreamCalcu(vedioRate + audioRate);
        for(OnStreamRateListener lis : mRatelistener){
            lis.onStreamRate(vedioRate,audioRate);
        }
    }

    @Override
    public XmStreamMode getStreamMode() {
        // Returns the mode the user chose, which may be adapter, not the stream actually playing.
        return mStreamMode;
    }

    @Override
    public void registerOnStreamRateListener(OnStreamRateListener lis){
        if(lis != null) {
            mRatelistener.add(lis);
        }
    }
    @Override
    public void unregisterOnStreamRateListener(OnStreamRateListener lis){
        if(lis != null) {
            mRatelistener.remove(lis);
        }
    }
    @Override
    public void registerOnStreamModeChangeListener(OnStreamModeChangeListener lis){
        if(lis != null) {
            mStreamModelistener.add(lis);
        }
    }

    @Override
    public void unregisterOnStreamModeChangeListener(OnStreamModeChangeListener lis){
        if(lis != null) {
            mStreamModelistener.remove(lis);
        }
    }

    /**
     * Sends the user-selected mode, not the real one, to every registered listener.
     */
    public void notifyStreamModeChange(){
        for(OnStreamModeChangeListener lis : mStreamModelistener){
            lis.onStreamModeChange(mStreamMode);
        }
    }

    private native boolean native_xmSwitchStream(int modeValue);
    private native boolean native_startRecord(String path);
    private native boolean native_stopRecord();
    private native boolean native_capture(String pathname);
    private native boolean native_capture(String pathname, int secTimeOut);
    private native XmSysDataDef.XmDeviceStartedInfo native_xmStart(String para);
    private native boolean native_xmStop();

    @Override
    public boolean xmSwitchStream(final XmStreamMode type, final OnXmSimpleListener lis) {
        // A permission failure goes to lis synchronously, and the call returns false.
        if(!mSys.xmCheckPermisson(XmPermissonAction.Ctrl_SwitchStream,mCameraId)){
            lis.onErr(new XmErrInfo(114L, 40002L, ""));
            return false;
        }
        // Choosing the current mode succeeds at once with no native call; before any start,
        // mStreamMode is null and never matches.
        if(mStreamMode == type){
            lis.onSuc();
            return true;
        }

        NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                // Adapter always restarts at HD, even if adaptive mode had already dropped to
                // fluency.
                XmStreamMode toMode = type;
                if(type == XmStreamMode.ModeAdapter){
                    toMode = XmStreamMode.ModeHd;
                }
                // Mode fields and listeners are updated only after the native switch succeeds; the
                // method returns true as soon as the task is queued.
                if(native_xmSwitchStream(toMode.value)){
                    mStreamMode = type;
                    mRealStreamMode = toMode;
                    notifyStreamModeChange();
                    lis.onSuc();
                }else{
                    lis.onErr(XmSystem.getInstance().xmGetErrInfo());
                }
            }
        });

        return true;
    }

    protected native boolean native_xmLockCamera(int cameraid);
    protected native boolean native_xmUnlockCamera();

    @Override
    public boolean xmLockCamera(int cameraId) {
        // Camera id and lock flag change only on native success, so a failed lock leaves the
        // previous id in place for xmStart.
        boolean bres = native_xmLockCamera(cameraId);
        if(bres) {
            mIsLocked = true;
            mCameraId = cameraId;
            mLogger.log("---XmRealplayController locked---{}",mCameraId);
        }
        return bres;
    }

    @Override
    public boolean xmUnLockCamera() {
        // Unlocking keeps mCameraId.
        boolean bres =  native_xmUnlockCamera();
        if(bres){
            mIsLocked = false;
            mLogger.log("---XmRealplayController unlocked---{}",mCameraId);
        }
        return bres;
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public boolean isLocked() {
        return mIsLocked;
    }

    @Override
    public boolean xmThumbnail(final String path, final String filename, final OnXmListener<String> lis) {

        if(mThumbnailTask != null && !mThumbnailTask.isDone()){
            lis.onErr(new XmErrInfo(153L, 500001L, "task already running"));
            return false;
        }


        // Capture goes to a path built from filename plus "_tmp"; the thumbnail is saved under a
        // path built from the plain filename.
        final String pathname = buildJpgFilePathname(path,filename + "_tmp");
        // A null path is reported through lis, but the method still returns true.
        if(pathname == null) {
            lis.onErr(new XmErrInfo(0L, 12L, ""));
            return true;
        }
        mThumbnailTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {

                boolean bres = native_capture(pathname,0);
                if(bres){
                    String thumbailpathname = buildJpgFilePathname(path,filename);
                    // An aspect ratio of -1 is replaced by 1.0, which makes the thumbnail square.
                    Bitmap bmp = ImgUtils.getBitMapFromFile(pathname,128,128);
                    float whratio = ImgUtils.getBitmapWHRatio(pathname);
                    if(whratio == -1){
                        whratio = 1.0f;
                    }
                    if(bmp == null){
                        File file = new File(pathname);
                        file.delete();
                        lis.onErr(new XmErrInfo(0L, 13L, ""));
                    }else {
                        // Width is 128 and height is 128 times the ratio, truncated to int; a
                        // ratio of 0.5625 gives 128 by 72.
                        Bitmap thumbnailbmp = ThumbnailUtils.extractThumbnail(bmp, 128,(int)(128.0f * whratio));
                        ImgUtils.saveToBMPFormatFile(thumbnailbmp,thumbailpathname);
                        File file = new File(pathname);
                        file.delete();
                        lis.onSuc(thumbailpathname);
                    }
                }else{
                    lis.onErr(XmSystem.getInstance().xmGetErrInfo());
                }
                // Cleared only after the listener returns, so calling xmThumbnail again from
                // inside the callback is refused.
                mThumbnailTask = null;
            }
        });
        return true;
    }

    @Override
    protected boolean startRecord(String filename) {
        // Recording hooks called by the base class; each one passes straight to its native call.
        return native_startRecord(filename);
    }

    @Override
    protected boolean stopRecord() {
        return native_stopRecord();
    }

    @Override
    protected boolean xmCapture(String pathname){
        // Uses the capture overload without a timeout argument, unlike the thumbnail path.
        return native_capture(pathname);
    }

}
