package com.nordaren.core.sysInterface;

import android.support.annotation.NonNull;

/*********************************************************************
 * Description : 管理IOTC相关账号操作的接口<br>
 */
/**
 * Account related interface<br>
 */
public interface IXmAccountManager {

    /**
     * Get verify code by account name. The cellphone and email should be distinguished.<br>
     *
     * @param account 帐号，允许为手机或邮箱<br>
     * @param countryID 仅手机号有效<br>
     * @return <br>
     */
    boolean xmGetVerifycode(@NonNull String account, int countryID, int type, @NonNull OnXmSimpleListener listener);

    /**
     * Register a new account by account name.<br>
     *
     * @param account 帐号，允许为手机或邮箱<br>
     * @param password 密码<br>
     * @param verify 验证码<br>
     * @return <br>
     */
    boolean xmRegisterAccount(@NonNull String account, @NonNull String password, @NonNull String verify, @NonNull OnXmSimpleListener listener);

    /**
     * Check if the account is registered before.<br>
     *
     * @param account 帐号，允许为手机或邮箱<br>
     * @return <br>
     */
    boolean xmCheckAccountExist(@NonNull String account, @NonNull OnXmListener<Boolean> listener);

    /**
     * Check if the verify code is correct.<br>
     *
     * @param account 帐号，允许为手机或邮箱<br>
     * @param verify 验证码<br>
     * @return <br>
     */
    boolean xmCheckVerifyCode(@NonNull String account, @NonNull String verify, @NonNull OnCheckVerifyCodeListener listener);

    /**
     * Reset account's oldPasswrod by newPassword<br>
     *
     * @param account 帐号，允许为手机或邮箱
     * @param oldPassword 旧密码
     * @param newPassword 新密码<br>
     * @return <br>
     */
    boolean xmResetPswByOldPsw(@NonNull String account, @NonNull String oldPassword, @NonNull String newPassword, @NonNull OnXmSimpleListener listener);

    /**
     * Reset account's oldPasswrod by verify code and newPassword<br>
     *
     * @param mobile mobile
     * @param verifyCode verify code
     * @param newPassword new password <br>
     * @return <br>
     */
    boolean xmResetPswByVerifycode(@NonNull String mobile, String verifyCode, @NonNull String newPassword, @NonNull OnXmSimpleListener listener);

    /**
     * Set the listener to listen the valid seconds of verification code.<br>
     *
     * @param listener <br>
     */
    void setOnVerifyCodeTimeLimitListener(@NonNull OnXmVerifyCodeTimeLimitListener listener);

}
