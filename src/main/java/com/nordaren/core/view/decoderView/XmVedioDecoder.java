/*
 * Runs a decoder state machine and routes stream packets to XmCodec instances, one per stream
 * type, each decoding onto a surface that the IXmRender supplies. init_decode starts a thread
 * running an XmCodecOutRunnable, and start_decode lets decode accept packets. stop_decode drops
 * the current codec, and unit_decode ends the thread and stops every registered codec. decode
 * picks or replaces the codec when a packet has streamType 0 and a nonzero size, then feeds the
 * packet bytes to the current codec. These methods share mCurState, mCurMediaCodec and mCodecList,
 * and the runnable learns the active codec through setCodec each time it changes.
 */
package com.nordaren.core.view.decoderView;

import android.util.Log;
import android.util.SparseArray;

import com.nordaren.core.event.XmSysEventDistributor;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.view.decoderView.data.IXmDecoderCtrl;
import com.nordaren.core.view.decoderView.data.IXmDecoderQuery;
import com.nordaren.core.view.decoderView.data.XmDecoderState;

public class XmVedioDecoder implements IXmDecoderCtrl, IXmDecoderQuery {
    private static final String TAG = "playusetime";

    private XmCodec mCurMediaCodec;
    private IXmRender mRender;
    /**
     * Codecs keyed by the stream type chosen in decode (1 or 2); getNewCodec keeps one codec per
     * key and puts a new one over the old entry.
     */
    private SparseArray<XmCodec> mCodecList = new SparseArray<XmCodec>();
    /**
     * State checks compare value, ordered NoInit -1, Init 1, Start 2, pause 3, Stop 4, so a check
     * for at least Start also admits pause and Stop.
     */
    private XmDecoderState mCurState = XmDecoderState.State_NoInit;
    private boolean mbPause = false;
    private Thread mOutputThread;
    private long count = 0;
    private XmCodecOutRunnable mOutputRunnable;
    long timeoutUs = 150000;
    private boolean decodeDebug = false;

    public XmVedioDecoder(IXmRender render) {
        mOutputRunnable = new XmCodecOutRunnable();
        mRender = render;
    }

    @Override
    public boolean init_decode() {
        // A new thread starts only from NoInit; calling init again in any later state, Stop
        // included, keeps the running thread and still returns true.
        if (mCurState.value < XmDecoderState.State_Init.value) {
            mOutputRunnable = new XmCodecOutRunnable();
            mOutputThread = new Thread(mOutputRunnable);
            mOutputThread.start();
            mCurState = XmDecoderState.State_Init;
        }
        return true;
    }

    @Override
    public boolean unit_decode() {
        if (mCurState != XmDecoderState.State_NoInit) {
            // The runnable is told to exit and then joined before any codec is stopped, so the
            // codecs are stopped only after the output thread has ended; they stay in mCodecList.
            mOutputRunnable.exit();
            try {
                mOutputThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < mCodecList.size(); i++) {
                int key = mCodecList.keyAt(i);
                XmCodec mc = mCodecList.get(key);
                if (null != mc) {
                    mc.stop();
                }
            }

            mCurMediaCodec = null;
            mCurState = XmDecoderState.State_NoInit;
        }
        return true;
    }

    @Override
    public boolean pause_decode(boolean bpause) {
        // Pausing needs Start, pause or Stop; because Stop passes this check, pause_decode(false)
        // after stop_decode sets the state back to Start.
        if (mCurState.value < XmDecoderState.State_Start.value) {
            return false;
        }
        mbPause = bpause;
        if (mbPause) {
            mCurState = XmDecoderState.State_pause;
        } else {
            mCurState = XmDecoderState.State_Start;
        }
        return true;
    }

    @Override
    public XmDecoderState getState() {
        return mCurState;
    }

    @Override
    public IXmDecoderQuery getStateQueryer() {
        return this;
    }

    @Override
    public boolean stop_decode() {
        if (mCurState == XmDecoderState.State_Stop) {
            return true;
        }
        if (mCurState.value < XmDecoderState.State_Start.value) {
            return false;
        }
        // The render gets switchTexType(0, 0) first; then the current codec is cleared and the
        // runnable detached, while the codec object remains in mCodecList.
        mRender.switchTexType(0, 0);
        if (mCurMediaCodec != null) {
            mCurMediaCodec.clear();
            mCurMediaCodec = null;
        }
        mOutputRunnable.setCodec(null);
        mCurState = XmDecoderState.State_Stop;
        return true;
    }

    @Override
    public boolean start_decode() {
        if (mCurState.value < XmDecoderState.State_Init.value) {
            return false;
        }
        if (mCurState == XmDecoderState.State_Start) {
            return true;
        }
        mbPause = false;
        mCurState = XmDecoderState.State_Start;
        return true;
    }

    private XmCodec getCodecFromCurList(int wid, int hei) {
        XmCodec codec = null;
        for (int i = 0; i < mCodecList.size(); i++) {
            int key = mCodecList.keyAt(i);
            codec = mCodecList.get(key);
            if (codec != null && codec.equalsSize(wid, hei)) {
                if (mCurMediaCodec == codec) {
                    codec = mCurMediaCodec;
                }
                return codec;
            }
        }
        return null;
    }

    private XmCodec getNewCodec(byte[] sps, byte[] pps, int wid, int hei, int type) {
        XmSurface sf;
        XmCodec codec;
        // Both branches need a surface for this type that is non-null, valid and not discarded, or
        // null is returned.
        if (mCodecList.get(type) == null) {
            sf = mRender.getSurface(type);
            if (sf == null) {
                return null;
            }

            if (!sf.getmSurface().isValid() || sf.isDiscard()) {
                return null;
            }

            codec = new XmCodec(sf,wid, hei, sps, pps);
            // Only a codec that starts is stored and handed to the runnable; a failed start
            // returns null and leaves the list unchanged.
            if (codec.start()) {
                Log.d("DecoderTest", " getNewCodec " + wid + " " + hei + " success " + type);
                mCodecList.put(type, codec);
                mOutputRunnable.setCodec(codec);
            } else {
                codec = null;
            }
        } else {
            // The existing codec is stopped before the surface is checked, so a missing or invalid
            // surface leaves that stopped codec under the key and returns null.
            mCodecList.get(type).stop();

            sf = mRender.getSurface(type);

            if (sf == null) {
                return null;
            }

            if (!sf.getmSurface().isValid() || sf.isDiscard()) {
                return null;
            }
            codec = new XmCodec(sf, wid, hei, sps, pps);
            if (codec.start()) {
                Log.d("DecoderTest", " getNewCodec  replace index 0 ##" + wid + " " + hei + " success");
                mOutputRunnable.setCodec(codec);
                mCodecList.put(type, codec);
            } else {
                codec = null;
            }
        }
        return codec;
    }

    private void printDebugMsg(String msg) {
        XmSysEventDistributor dist = (XmSysEventDistributor) XmSystem.getInstance().xmGetSysEventDistributor();
        dist.printDebugMsg(msg);
    }

    public boolean decode(XmSysDataDef.XmPlayStreamInfo streaminfo) {

        // Packets are refused unless the state is exactly Start, so pause or Stop returns false.
        if (mCurState != XmDecoderState.State_Start) {
            return false;
        }
        try {

            // A codec whose surface was discarded or became invalid is detached and stopped; only
            // the next packet with streamType 0 builds a replacement, and other packets return
            // false until then.
            if (mCurMediaCodec != null && (mCurMediaCodec.getmSurface().isDiscard() || !mCurMediaCodec.getmSurface().getmSurface().isValid())) {
                mOutputRunnable.setCodec(null);
                mCurMediaCodec.stop();
                mCurMediaCodec = null;
            }

            if (streaminfo.streamType == 0  && streaminfo.width != 0 && streaminfo.height != 0) {
                printDebugMsg("---GetVedioIframe--");
                int mStreamType;
                // The type depends only on the pixel count: a 640x480 stream has 307200 pixels,
                // matching neither listed value, so it gets type 2.
                if (streaminfo.width * streaminfo.height == 1310720 || streaminfo.width * streaminfo.height == 921600)
                {
                    mStreamType = 1;
                } else {
                    mStreamType = 2;
                }
                if (mCurMediaCodec == null) {
                    mCurMediaCodec = getNewCodec(streaminfo.sps, streaminfo.pps,streaminfo.width, streaminfo.height, mStreamType);
                    if (mCurMediaCodec != null) {
                        printDebugMsg("---mCurMediaCodecCreate--");
                        mRender.switchTexType(0, mStreamType);
                    }
                } else if (!mCurMediaCodec.equalsSize(streaminfo.width, streaminfo.height)) {

                    // On a size change the switch type compares areas: 1920x1080 to 640x480 gives
                    // 2073600 > 307200, so 2, while a larger or equal area gives 1. If getNewCodec
                    // fails, mCurMediaCodec becomes null and this packet returns false.
                    int mFromSize, mToSize, switchType;
                    mFromSize = mCurMediaCodec.getmHei() * mCurMediaCodec.getmWid();
                    mToSize = streaminfo.width * streaminfo.height;
                    if (mFromSize > mToSize) {
                        switchType = 2;
                    } else {
                        switchType = 1;
                    }
                    mCurMediaCodec = getNewCodec(streaminfo.sps, streaminfo.pps, streaminfo.width, streaminfo.height, mStreamType);

                    if (mCurMediaCodec != null) {
                        printDebugMsg("---mCurMediaCodecCreate--");
                        mRender.switchTexType(4, switchType);
                    }
                }
            }
            // Packets that arrive before any codec exists, or after creation failed, are rejected
            // here.
            if (mCurMediaCodec == null) {
                return false;
            }
        } catch (Exception e) {
            // An exception during the surface checks or codec creation is printed and reported as
            // false, and the buffer is not fed.
            e.printStackTrace();
            return false;
        }

        // Feeds the whole buffer from offset 0; a null buff is not decoded.
        if (streaminfo.buff == null) {
            return false;
        }
        return mCurMediaCodec.inputMediaBuffer(streaminfo.buff, 0 , streaminfo.buff.length);
    }
}
