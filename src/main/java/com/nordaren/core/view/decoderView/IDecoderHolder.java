/*
 * Lets an owner read and replace the IMediaCoder it holds.
 */
package com.nordaren.core.view.decoderView;

import com.nordaren.core.view.decoderView.data.IMediaCoder;

public interface IDecoderHolder {
    IMediaCoder getDecoder();
    void setDecoder(IMediaCoder decoder);
}
