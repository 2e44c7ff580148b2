package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

/**
 * Callback of checking a verify code.<br>
 */
public interface OnCheckVerifyCodeListener {

    /**
     * Success, an unknown code, a wrong code, or another error with its info.
     */
    void onSuc();

    void onCodeNotExist();

    void onCodeNotCorrect();

    void onErr(XmErrInfo info);
}
