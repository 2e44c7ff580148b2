/*
 * Turns audio decoding on or off and reports whether it is on.
 */
package com.nordaren.core.view.decoderView;

public interface IXmGlCtrl {
    void setAudioDecodeSwitch(boolean open);
    boolean isAudioDecodeSwtiched();
}
