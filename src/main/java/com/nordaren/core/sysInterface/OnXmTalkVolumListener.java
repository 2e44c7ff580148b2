package com.nordaren.core.sysInterface;

/**
 * Hears the microphone level while a talk is open.<br>
 */
public interface OnXmTalkVolumListener {

    /**
     * Called for each new microphone level while the talk stays open.
     */
    void onVolumeChange(int volume);
}
