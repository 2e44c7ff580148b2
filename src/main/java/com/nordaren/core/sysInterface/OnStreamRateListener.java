package com.nordaren.core.sysInterface;

/**
 * Hears the stream's video and audio byte rates.<br>
 */
public interface OnStreamRateListener {

    /**
     * Bytes that arrived in the last report period, video first and then audio.
     */
    void onStreamRate(long vedioRate, long audioRate);
}
