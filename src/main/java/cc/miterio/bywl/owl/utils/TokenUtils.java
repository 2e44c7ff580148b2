/*
 * Recognises token-invalid result codes and reacts by logging the account out. tokenInvalidate
 * either tells every registered account-exit listener or shows a re-login toast and starts
 * AccountExitService, depending on the API level and overlay permission.
 */
package cc.miterio.bywl.owl.utils;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mina.AccountExitService;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.List;

public class TokenUtils {

    public static final int TOKEN_INVALIDATE = 1111;

    /**
     * Only 1122 and 1123 match; TOKEN_INVALIDATE (1111) is the value sent to the service, not one
     * of these codes.
     */
    public static boolean isTokenInvalidate(int code) {
        return code == 1122 || code == 1123;
    }

    public static void tokenInvalidate() {
        // Nothing happens when Utils.isFastDoubleIn() returns true.
        if (!Utils.isFastDoubleIn()) {
            // Settings.canDrawOverlays exists from API 23, so older versions go straight to the
            // service path.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // Without overlay permission, each registered listener is told accountExit(2). A
                // null or empty list means nothing happens.
                if (!Settings.canDrawOverlays(MicroSmartApplication.getInstance())) {
                    List<ICmdListener.AccountExit> accountExits = CmdListenerManage.getAccountExits();
                    if (accountExits != null && accountExits.size() > 0) {
                        for (ICmdListener.AccountExit accountExit : accountExits) {
                            accountExit.accountExit(2);
                        }
                    }
                } else {
                    // With overlay permission, a re-login toast is shown and the service is
                    // started with type TOKEN_INVALIDATE.
                    Intent serviceIntent = new Intent(MicroSmartApplication.getInstance(), AccountExitService.class);
                    serviceIntent.putExtra("type",TOKEN_INVALIDATE);
                    ToastUtil.showToast(MicroSmartApplication.getInstance(),MicroSmartApplication.getInstance().getString(R.string.str_relogin));
                    MicroSmartApplication.getInstance().startService(serviceIntent);
                }
            } else {
                Intent serviceIntent = new Intent(MicroSmartApplication.getInstance(), AccountExitService.class);
                serviceIntent.putExtra("type",TOKEN_INVALIDATE);
                ToastUtil.showToast(MicroSmartApplication.getInstance(),MicroSmartApplication.getInstance().getString(R.string.str_relogin));
                MicroSmartApplication.getInstance().startService(serviceIntent);
            }
        }

    }

}
