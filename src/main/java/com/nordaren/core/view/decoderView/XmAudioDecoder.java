/*
 * Wraps one streaming AudioTrack behind the decoder control calls: init_decode creates it,
 * start_decode plays it, pause_decode pauses or resumes it, stop_decode stops it and unit_decode
 * stops and releases it. The lifecycle calls are synchronized among themselves, while decode runs
 * unlocked on the packet thread and is gated by volatile flags. start_decode returns false until
 * init_decode has run.
 */
package com.nordaren.core.view.decoderView;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.nordaren.core.view.decoderView.data.IXmDecoderCtrl;
import com.nordaren.core.view.decoderView.data.IXmDecoderQuery;

/**
 * Plays the stream's audio packets (16-bit mono PCM at 8 kHz) while the audio switch is open;
 * packets are dropped while it is closed, paused or not started.<br>
 */
public class XmAudioDecoder implements IXmDecoderCtrl {

    private static final int SAMPLE_RATE = 8000;

    private AudioTrack mTrack;
    private volatile boolean mSwitchOpen;
    private volatile boolean mStarted;
    private volatile boolean mPaused;

    public void audio_switch(boolean open) {
        mSwitchOpen = open;
    }

    public boolean isAudioSwitchOpen() {
        return mSwitchOpen;
    }

    /** Plays one packet; false when it is dropped. */
    public boolean decode(byte[] buff) {
        // The field is read once so the null check and the write use the same track, even if
        // unit_decode clears the field meanwhile.
        AudioTrack track = mTrack;
        if (buff == null || track == null || !mStarted || mPaused || !mSwitchOpen) {
            return false;
        }
        // write returns the bytes written or a negative error code, so any count of zero or more
        // counts as played.
        return track.write(buff, 0, buff.length) >= 0;
    }

    @Override
    public synchronized boolean init_decode() {
        // A second call keeps the existing track.
        if (mTrack == null) {
            int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // The buffer is at least 2048 bytes: 1024 16-bit mono samples, 128 ms of sound at 8000
            // Hz.
            mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048), AudioTrack.MODE_STREAM);
        }
        return true;
    }

    @Override
    public synchronized boolean unit_decode() {
        // The track is stopped before it is released.
        stop_decode();
        if (mTrack != null) {
            mTrack.release();
            mTrack = null;
        }
        return true;
    }

    @Override
    public synchronized boolean start_decode() {
        if (mTrack == null) {
            return false;
        }
        mTrack.play();
        mStarted = true;
        mPaused = false;
        return true;
    }

    @Override
    public synchronized boolean stop_decode() {
        // A track that was never played is not stopped.
        if (mTrack != null && mStarted) {
            mTrack.stop();
        }
        mStarted = false;
        return true;
    }

    @Override
    public synchronized boolean pause_decode(boolean bPause) {
        // mStarted is set only after start_decode has found a track, and unit_decode clears it
        // before clearing mTrack, so mTrack is not null past this check.
        if (!mStarted) {
            return false;
        }
        mPaused = bPause;
        if (bPause) {
            mTrack.pause();
        } else {
            mTrack.play();
        }
        return true;
    }

    @Override
    public IXmDecoderQuery getStateQueryer() {
        return null;
    }
}
