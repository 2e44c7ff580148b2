/*
 * Builds permission-denied confirm dialogs whose message names the missing permissions in Chinese.
 * Both dialog methods pass the permission string through getPermissionName, which turns a
 * comma-separated list of Android permission constants into readable labels. In both, the confirm
 * button dismisses the dialog and opens the system permission manager through SystemTypeUtil.
 */
package cc.miterio.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cc.miterio.bywioi.util.DialogUtil;
import cc.miterio.bywioi.util.SystemTypeUtil;

public class PermissionDialogUtil {


    /**
     * 对话框提示权限为获取
     *
     * @param context
     */
    public static void showDeniedDialog(final Context context, String name) {
        DialogUtil.showConfirm(context, "提示", String.format("安居助手需您授予%s权限才可正常使用", getPermissionName(name)), "前往授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SystemTypeUtil.goToPermissionManager(context);
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 对话框提示权限为获取
     *
     * @param context
     */
    public static void showDeniedMustGetDialog(final Context context, String name, DialogInterface.OnClickListener l) {
        // Same dialog as showDeniedDialog, except that the cancel button runs the caller's
        // listener l instead of a plain dismiss, so the caller decides what happens when the user
        // refuses.
        DialogUtil.showConfirm(context, "提示", String.format("安居助手需您授予%s权限才可正常使用", getPermissionName(name)), "前往授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SystemTypeUtil.goToPermissionManager(context);
            }
        }, "取消", l);
    }

    public static String getPermissionName(String pName) {
        // Null or empty input gives an empty label, so the dialog text simply omits the permission
        // name.
        if (TextUtils.isEmpty(pName)) {
            return "";
        }
        // Entries may carry spaces after the commas, so each one is trimmed before it is compared
        // with the six known permission constants.
        String[] pNames = pName.split(",");

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pNames.length; i++) {
            if (TextUtils.equals(pNames[i].trim(), Manifest.permission.CAMERA)) {
                sb.append("相机");
            } else if (TextUtils.equals(pNames[i].trim(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                sb.append("存储");
            } else if (TextUtils.equals(pNames[i].trim(), Manifest.permission.READ_PHONE_STATE)) {
                sb.append("电话");
            } else if (TextUtils.equals(pNames[i].trim(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                sb.append("基站定位");
            } else if (TextUtils.equals(pNames[i].trim(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                sb.append("GPS定位");
            } else if (TextUtils.equals(pNames[i].trim(), Manifest.permission.READ_CONTACTS)) {
                sb.append("访问通讯录");
            }
            // A separator follows every entry but the last, even an unrecognised one that added no
            // label, so camera, then an unknown name, then contacts gives 相机，，访问通讯录.
            if (i < pNames.length - 1) {
                sb.append("，");
            }
        }
        return sb.toString();
    }
}
