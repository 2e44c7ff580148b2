/*
 * Decoder lifecycle states whose value fields callers compare numerically to test whether a state
 * has been reached.
 */
package com.nordaren.core.view.decoderView.data;

public enum XmDecoderState {
    State_NoInit  (-1),
    State_Init  (1),
    State_Start     (2),
    State_pause     (3),
    State_Stop      (4);
    public int value;
    XmDecoderState(int stateValue){value = stateValue;}
}
