/*
 * Helpers that registration screens call when a server reply carries a non-zero errorCode.
 * geterrormessage turns a code into a string resource id, or -1 when it has none. showPop deals
 * with the two token codes: type 1 asks for account exit and any other type tells refresh-token
 * listeners to proceed.
 */
package cc.miterio.bywioi.register;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mina.AccountExitService;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.List;

public class RegisterErrorUtill {

    /**
     * A switch that maps a code to a string id, with -1 for anything unlisted. For example, 1110
     * gives re_user_unexist, and 1103 gives -1 because it is not in the table. Callers shown here
     * handle 1122 and 1123 through showPop before they ever call this.
     */
    public static int geterrormessage(int error) {
        int result = -1;
        switch (error) {
            case 1001:
                result = R.string.re_system_error;
                break;
            case 1002:
                result = R.string.re_absence_parameters;
                break;
            case 1003:
                result = R.string.re_thirdparty_outtime;
                break;
            case 1004:
                result = R.string.re_nodata;
                break;
            case 1005:
                result = R.string.phonenumbererror;
                break;
            case 1102:
                result = R.string.re_verification_code_error;
                break;
            case 1104:
                result = R.string.re_thirdparty_error;
                break;
            case 1105:
                result = R.string.re_thirdparty_bindinguser;
                break;
            case 1110:
                result = R.string.re_user_unexist;
                break;
            case 1111:
                result = R.string.re_password_error;
                break;
            case 1112:
                result = R.string.re_unbindinguser;
                break;
            case 1121:
                result = R.string.re_accredit_unpass;
                break;
            case 1122:
                result = R.string.re_tokenverify_fail;
                break;
            case 1123:
                result = R.string.re_token_uneffective;
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * 1为退出账号,其他为通知刷新token
     */
    public static void showPop(Context context, int type) {

        if (type == 1) {
            // Settings.canDrawOverlays exists only from API 23. Below that, the permission check
            // is skipped and the service is started directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without overlay permission, account exit is delivered in-process to the
                // registered listeners, each with argument 2. With permission, AccountExitService
                // is started with extra type 2.
                if (!Settings.canDrawOverlays(context)) {
                    List<ICmdListener.AccountExit> accountExits = CmdListenerManage.getAccountExits();
                    // A null or empty list means no listener is told and nothing else happens.
                    if (accountExits != null && accountExits.size() > 0) {
                        for (ICmdListener.AccountExit listener : accountExits) {
                            listener.accountExit(2);
                        }
                    }
                } else {
                    Intent intent = new Intent(context, AccountExitService.class);
                    intent.putExtra("type", 2);
                    context.startService(intent);
                }
            } else {
                Intent intent = new Intent(context, AccountExitService.class);
                intent.putExtra("type", 2);
                context.startService(intent);
            }
        } else {
            // Any type other than 1 comes here, including the 2 that callers pass for code 1123.
            List<ICmdListener.RefreshTokenListener> list = CmdListenerManage.getRefreshFinishListener();
            if (list != null && list.size() > 0) {
                for (ICmdListener.RefreshTokenListener listener : list) {
                    listener.onRefreshTokenFinish();
                }
            }
        }
    }
}
