/*
 * Read-only access to a decoder's current XmDecoderState.
 */
package com.nordaren.core.view.decoderView.data;

public interface IXmDecoderQuery {
    XmDecoderState getState();
}
