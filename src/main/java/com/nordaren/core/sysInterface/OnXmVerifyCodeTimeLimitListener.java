package com.nordaren.core.sysInterface;

/**
 * Hears the seconds left before an account may ask for a new verify code.<br>
 */
public interface OnXmVerifyCodeTimeLimitListener {

    /**
     * account names whose countdown this is; seconds is the time still left.
     */
    void onTimeChange(String account, int seconds);
}
