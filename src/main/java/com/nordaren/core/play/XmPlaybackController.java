/*
 * Drives remote playback for one camera: xmLockCamera checks Ctrl_Playback permission, locks the
 * camera natively and stores its id, and xmStartPlayback rechecks permission against that stored
 * id, starts the decoder and runs the native start on a parallel NetAsyncTask, reporting to the
 * listener. xmStop stops the decoder and native playback, and the inherited capture and record
 * flows are bound to this class's native capture and record methods. mIsLocked and mIsPlaying
 * change only when the native calls succeed, and mStartTask keeps a second start from overlapping
 * the first.
 */
package com.nordaren.core.play;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.net.NetAsyncTask;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmPlaybackCameraCtrl;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.view.decoderView.data.IXmDecoderCtrl;

public class XmPlaybackController extends XmBaseRecordController implements IXmPlaybackCameraCtrl {

    private boolean mIsLocked = false;
    private boolean mIsPlaying = false;
    /**
     * Set only by a successful lock and not cleared on unlock, so the permission check in
     * xmStartPlayback uses the last locked id, or 0 if no lock succeeded.
     */
    private int mCameraId;
    private NetAsyncTask.NetFutureTask mStartTask = null;

    /**
     * The only constructor is private, so no other class can create an instance with new.
     */
    private XmPlaybackController(){

    }

    @Override
    public boolean xmLockCamera(int cameraId) {
        if(!mSys.xmCheckPermisson(XmPermissonAction.Ctrl_Playback,cameraId)){
            return false;
        }
        boolean bres = native_xmLockCamera(cameraId);
        if(bres){
            mIsLocked =true;
            mCameraId = cameraId;
            mLogger.log("---XmPlaybackController locked---{}",mCameraId);
        }
        return bres;
    }

    @Override
    public boolean xmUnLockCamera() {
        boolean bres = native_xmUnlockCamera();
        if(bres){
            mIsLocked =false;
            mLogger.log("---XmPlaybackController unlocked---{}",mCameraId);
        }
        return bres;
    }

    @Override
    public boolean isLocked() {
        return mIsLocked;
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public boolean xmStartPlayback(final XmRemoteFile file, final int pos, final OnXmSimpleListener lis) {


        // A start still running makes this call fail; only this branch tolerates a null listener.
        if(mStartTask != null && !mStartTask.isDone()){

             if(lis!=null){
                 lis.onErr(new XmErrInfo(109L,500001,"task already running"));
             }
            return false;
        }


        if(!mSys.xmCheckPermisson(XmPermissonAction.Ctrl_Playback, mCameraId)){

            lis.onErr(new XmErrInfo(109L,40002,""));
            return false;
        }

        // The decoder is started before the asynchronous native start, so it runs while that start
        // is still pending.
        IXmDecoderCtrl xmd = XmSystem.getDecoderHolder().getDecoder();
        if(xmd!=null){
            xmd.start_decode();
        }
        mStartTask = NetAsyncTask.executeParall(new Runnable() {

            @Override
            public void run() {
                boolean bres = native_xmStartPlayback(file,pos);
                if(bres){
                        mLogger.log("---native_xmStartPlayback suc---{}",mCameraId);
                        mIsPlaying=true;
                        lis.onSuc();
                } else{
                    lis.onErr(XmSystem.getInstance().xmGetErrInfo());
                }

                // Clearing the task from inside the runnable lets the next xmStartPlayback pass
                // the running check, as isDone would once the task finishes.
                mStartTask = null;
            }
        });
        return true;
    }

    @Override
    public boolean xmStop() {
        IXmDecoderCtrl xmd = XmSystem.getDecoderHolder().getDecoder();
        if(xmd!=null){
            xmd.stop_decode();
        }
        // mIsPlaying becomes false only when the native stop succeeds; the decoder is stopped
        // either way.
        boolean bres = native_xmStopPlayback();
        if(bres){
            mLogger.log("---XmPlaybackController native_xmStopPlayback---{}",mCameraId);
            mIsPlaying= false;
        }
        return bres;
    }

    @Override
    public void xmSetPlaybackCachePosListener(XmSysDataDef.XmPlaybackPosCallback cb) {
        native_xmSetPlaybackPosCallback(cb);
    }

    protected native boolean native_xmLockCamera(int cameraId);
    protected native boolean native_xmUnlockCamera();
    protected native boolean native_xmStartPlayback(XmRemoteFile file, int pos);
    protected native boolean native_xmStopPlayback();
    protected native void native_xmSetPlaybackPosCallback(XmSysDataDef.XmPlaybackPosCallback cb);
    private native boolean native_capture(String pathname);
    private native boolean native_startRecord(String filepath);
    private native boolean native_stopRecord();


    @Override
    protected boolean startRecord(String filepath) {
        return native_startRecord(filepath);
    }

    @Override
    protected boolean stopRecord() {
        return native_stopRecord();
    }


    @Override
    protected boolean xmCapture(String pathname) {
        return  native_capture(pathname);
    }
}
