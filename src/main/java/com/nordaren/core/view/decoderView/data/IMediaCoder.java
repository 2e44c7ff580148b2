/*
 * Combines decoder control with the play-stream callback and adds registration of a stream-rate
 * listener.
 */
package com.nordaren.core.view.decoderView.data;

import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sysInterface.OnStreamRateListener;

public interface IMediaCoder extends IXmDecoderCtrl, XmSysDataDef.XmPlayStreamCallback {
    void setOnStreamRateListener(OnStreamRateListener listener);
}
