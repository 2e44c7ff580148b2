/*
 * Gets the single outcome of a request to close a talk: success, an error with its info, a close
 * already under way, or the talk already closed.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

/**
 * Callback of closing a talk.<br>
 */
public interface OnXmEndTalkListener {

    void onSuc();

    void onCloseTalkErr(XmErrInfo info);

    void onTalkClosing();

    void onAlreadyClosed();
}
