/*
 * Splits one play stream into audio and video. onPlayStreamCallback sends streamType 2 packets to
 * an XmAudioDecoder and all others to an XmVedioDecoder built with the given render. It adds each
 * non-null packet's length to an XmStreamRateTimer. Lifecycle calls go to both decoders, audio
 * first. Init, start, stop and unit join their results with &&, so the video call is skipped once
 * the audio call returns false. Pause calls both decoders and then combines their results. Start
 * also starts the rate timer, and stop and unit stop it.
 */
package com.nordaren.core.view.decoderView;

import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sysInterface.OnStreamRateListener;
import com.nordaren.core.view.decoderView.data.IMediaCoder;
import com.nordaren.core.view.decoderView.data.IXmDecoderCtrl;
import com.nordaren.core.view.decoderView.data.IXmDecoderQuery;

public class XmMediaDecoder implements IMediaCoder, IXmGlCtrl {
    private XmVedioDecoder xvd;
    private XmAudioDecoder xad;
    private XmStreamRateTimer mStreamRateTimer;

    public XmMediaDecoder(IXmRender render) {
        xvd = new XmVedioDecoder( render);
        xad = new XmAudioDecoder();
        mStreamRateTimer = new XmStreamRateTimer();
    }

    @Override
    public boolean onPlayStreamCallback(XmSysDataDef.XmPlayStreamInfo ret) {
        // stream type 2 is audio, everything else goes to the video decoder
        if (ret.streamType == 2) {
            if(ret.buff != null) {
                // The byte count is added before decoding, so a packet counts toward the rate even
                // when decoding fails.
                mStreamRateTimer.addAudioStream(ret.buff.length);
            }
            return xad.decode(ret.buff);
        } else {
            if(ret.buff != null) {
                mStreamRateTimer.addVedioStream(ret.buff.length);
            }
            return xvd.decode(ret);
        }
    }

    @Override
    public void setAudioDecodeSwitch(boolean open) {
        xad.audio_switch(open);
    }

    @Override
    public boolean isAudioDecodeSwtiched() {
        return xad.isAudioSwitchOpen();
    }

    /**
     * The listener gets rates from the timer, which counts the audio and video packet lengths
     * added in onPlayStreamCallback.
     */
    @Override
    public void setOnStreamRateListener(OnStreamRateListener listener) {
        mStreamRateTimer.setOnStreamRateListener(listener);
    }
    /**
     * 音视频获取控制器，可以获取后分别设置
     */
    public IXmDecoderCtrl getVedioCtrl() {
        return xvd;
    }

    /**
     * Returns the same audio decoder that setAudioDecodeSwitch and isAudioDecodeSwtiched use.
     */
    public IXmDecoderCtrl getAudioCtrl() {
        return xad;
    }

    @Override
    public IXmDecoderQuery getStateQueryer() {
        return null;
    }

    @Override
    public boolean init_decode() {
        return xad.init_decode() && xvd.init_decode();
    }

    @Override
    public boolean start_decode() {
        mStreamRateTimer.start();
        return xad.start_decode() && xvd.start_decode();
    }

    @Override
    public boolean stop_decode() {
        mStreamRateTimer.stopIfStarted();
        return xad.stop_decode() && xvd.stop_decode();
    }

    @Override
    public boolean pause_decode(boolean bpause) {
        // Both pauses run before the results are combined, so video is still paused or resumed
        // when the audio call fails.
        boolean bApause = xad.pause_decode(bpause);
        boolean bVpause = xvd.pause_decode(bpause);
        return bApause && bVpause;

    }

    @Override
    public boolean unit_decode() {
        mStreamRateTimer.stopIfStarted();
        return xad.unit_decode() && xvd.unit_decode();
    }

}
