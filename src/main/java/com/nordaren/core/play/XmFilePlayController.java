/*
 * Plays local media files through native code and supports snapshots during that playback via the
 * inherited capture flow. playFile starts the shared decoder before native playback and stopFile
 * stops it first, with isFilePlaying changed only when the native call succeeds. The file-read
 * listener is handed to native code and remembered, so unregistering clears it only when the same
 * listener is given.
 */
package com.nordaren.core.play;

import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.OnXmFileReadListener;
import com.nordaren.core.view.decoderView.data.IXmDecoderCtrl;

import java.io.File;

public class XmFilePlayController extends XmBaseCaptureController implements IXmFilePlayCtrl {
    private OnXmFileReadListener mListener;
    private boolean isFilePlaying = false;

    @Override
    protected boolean xmCapture(String pathname) {
        return native_capture(pathname);
    }

    @Override
    public boolean isFileplaying() {
        return isFilePlaying;
    }

    @Override
    public boolean playFile(String filename) {
        File file = new File(filename);
        // A missing file returns false before the decoder is started.
        if(!file.exists()){
            return false;
        }
        IXmDecoderCtrl xmd = XmSystem.getDecoderHolder().getDecoder();
        if(xmd!=null){
            xmd.start_decode();
        }
        boolean bres = native_playfile(filename);
        if(bres){
            isFilePlaying = true;
        }
        return bres;
    }

    @Override
    public boolean stopFile() {
        IXmDecoderCtrl xmd = XmSystem.getDecoderHolder().getDecoder();
        if(xmd!=null){
            xmd.stop_decode();
        }
        boolean bres = stop_playfile();
        if(bres){
            isFilePlaying = false;
        }
        return bres;
    }

    @Override
    public void registerFileReadListener(OnXmFileReadListener listener) {
        mListener = listener;
        native_setFileReadLisener(listener);
    }

    @Override
    public void unregisterFileReadListener(OnXmFileReadListener listener) {
        // A different listener is ignored; mListener keeps its reference even after the native
        // listener is cleared.
        if(mListener==listener){
            native_setFileReadLisener(null);
        }
    }

    private native boolean native_capture(String pathname);
    private native boolean native_playfile(String filename);
    private native boolean stop_playfile();
    private native boolean native_setFileReadLisener(OnXmFileReadListener listener);
}
