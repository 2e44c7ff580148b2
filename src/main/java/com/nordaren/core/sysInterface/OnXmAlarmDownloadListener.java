package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

/**
 * Callback of an alarm picture download.<br>
 */
public interface OnXmAlarmDownloadListener {

    /**
     * A missing picture and a missing card get their own callbacks, apart from onErr.
     */
    void onSuccess();

    void onPicNotExist();

    void onTfCardNotExist();

    void onErr(XmErrInfo info);
}
