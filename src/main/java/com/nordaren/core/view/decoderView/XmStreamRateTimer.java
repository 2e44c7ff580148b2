package com.nordaren.core.view.decoderView;

import com.nordaren.core.sysInterface.OnStreamRateListener;
import com.nordaren.core.utils.timer.XmTimer;

/**
 * Counts the video and audio bytes of the stream and tells the listener, once a second, how many
 * arrived in that second.<br>
 */
public class XmStreamRateTimer extends XmTimer {

    private long mVedioBytes;
    private long mAudioBytes;
    private OnStreamRateListener mListener;

    public XmStreamRateTimer() {
        // Daemon thread, so reporting never keeps the process alive.
        super(true);
    }

    public void setOnStreamRateListener(OnStreamRateListener listener) {
        mListener = listener;
    }

    /**
     * Synchronized with doInTask, so no bytes are lost between reading a count and zeroing it.
     */
    public synchronized void addVedioStream(int size) {
        mVedioBytes += size;
    }

    public synchronized void addAudioStream(int size) {
        mAudioBytes += size;
    }

    /** Starts reporting every second, from zero. */
    public void start() {
        // Counts restart at zero, so the first report covers only its own second.
        synchronized (this) {
            mVedioBytes = 0;
            mAudioBytes = 0;
        }
        start(1000, true);
    }

    @Override
    public void doInTask() {
        long vedio;
        long audio;
        synchronized (this) {
            // Taking and zeroing happen under one lock, so each byte lands in exactly one report.
            vedio = mVedioBytes;
            audio = mAudioBytes;
            mVedioBytes = 0;
            mAudioBytes = 0;
        }
        // The listener is called outside the lock, on the timer thread, so counting never waits on
        // it.
        OnStreamRateListener listener = mListener;
        if (listener != null) {
            listener.onStreamRate(vedio, audio);
        }
    }
}
