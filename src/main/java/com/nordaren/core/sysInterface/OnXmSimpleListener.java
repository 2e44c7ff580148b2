package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

/**
 * Callback of a call that returns no value.<br>
 */
public interface OnXmSimpleListener {

    /**
     * Success carries nothing; a failure brings its error info.
     */
    void onSuc();

    void onErr(XmErrInfo info);
}
