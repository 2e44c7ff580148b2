package com.galdaria.onlineshopping.presenter;

import android.app.Dialog;
import android.content.Context;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.wioi.sdk.AESNewutil;

import com.galdaria.onlineshopping.config.ConfigValue;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the shop's presenters: the waiting box, the signed-in user's key, and the parameters
 * every request carries (module, action, time and their MD5 signature).
 */
public class BasePresenter {

    /**
     * Created on first need by initLoadDialog and reused after that.
     */
    protected Dialog progDialog;

    /**
     * The signed-in user's shop key, "" while nobody is signed in: the one set at login, else the
     * application's access token (signed in by Register or at the start).
     */
    public static String getKey() {
        String token = MicroSmartApplication.getInstance().getAccessToken(1);
        // A key set at login wins over the stored token. The token is decoded again on each call;
        // with neither key nor token the result is "".
        return ConfigValue.DATA_KEY != null ? ConfigValue.DATA_KEY : token == null ? "" : AESNewutil.Decode2str(token, 0);
    }

    protected void initLoadDialog(Context context) {
        if (progDialog == null) {
            progDialog = MyDialog.getMyDialog(context);
        }
    }

    public void dismiss() {
        MyDialog.dismiss(progDialog);
    }

    /**
     * "ctl" (module), "act" (action), "time" (seconds) and "sign", the MD5 of the three joined;
     * null when this device has no MD5.
     */
    public Map<String, String> getDefaultMD5Params(String module, String action) {
        // The time is in seconds. The same string is both sent and signed, so the two always
        // agree.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // For example, module "goods", action "classify" and time "100" sign the text
        // "goodsclassify100".
        String sign = md5(module + action + time);
        if (sign == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("ctl", module);
        params.put("act", action);
        params.put("time", time);
        params.put("sign", sign);
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps negative bytes from printing as ffffffxx. %02x pads each byte to
                // two digits, so a sign is always 32 characters.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every caller shown treats null as "send nothing".
            return null;
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
