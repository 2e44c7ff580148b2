/*
 * Gets the single outcome of a request to open a talk: success, an error with its info, a talk
 * already open, the camera already talking, or no permission to record.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

/**
 * Callback of opening a talk.<br>
 */
public interface OnXmBeginTalkListener {

    void onSuc();

    void onOpenTalkErr(XmErrInfo info);

    void onAlreadyTalking();

    void onIPCIsTalking();

    void onNoRecordPermission();
}
