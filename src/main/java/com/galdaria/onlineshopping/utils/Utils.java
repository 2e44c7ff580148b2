/*
 * Static helpers for the shop screens: network state, a two-button prompt built in code, toasts
 * that skip empty text, a double-tap guard, and dp-to-pixel conversion. The prompt and the tap
 * guard keep static state, shared by every caller in the process: one prompt at a time, and the
 * time of the last accepted tap.
 */
package com.galdaria.onlineshopping.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.byzj.R;

/**
 * Helpers of the shop screens: network state, a two-button prompt, toasts and sizes.
 */
public class Utils {

    /**
     * The prompt currently shown, if any. showDialog replaces it and dismissDialog clears it.
     */
    private static Dialog dialog;
    /**
     * Time in milliseconds of the last tap that isFastDoubleClick let through. It starts at 0, so
     * the first call returns false.
     */
    private static long lastClickTime;

    /** 0 without a connection, 1 on Wi-Fi, 2 on the mobile network or another. */
    public static int isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no connection.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, also gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * A prompt with a title, a message and two buttons (txtDialogCancel, txtDialogSure), both
     * handed to the listener; an empty button text leaves that button out.
     */
    public static void showDialog(Activity activity, String title, String msg, String cancelText, String sureText,
                                  View.OnClickListener listener) {
        // Any prompt still showing is closed first, so only one exists at a time.
        dismissDialog();
        // 16 dp; on a screen of density 2 this is 32 px.
        int pad = dip2px(activity, 16);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, 0);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        box.addView(titleView);
        TextView msgView = new TextView(activity);
        msgView.setText(msg);
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(0, pad / 2, 0, pad);
        box.addView(msgView);
        LinearLayout buttons = new LinearLayout(activity);
        // Equal weights with zero width split the row into halves. When one button is hidden for
        // empty text, the other takes the full width.
        buttons.addView(button(activity, R.id.txtDialogCancel, cancelText, listener),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(activity, R.id.txtDialogSure, sureText, listener),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        box.addView(buttons);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        // A touch outside does not close the prompt. The back key still can, since cancelable is
        // left at the dialog's default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static TextView button(Context context, int id, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // Opaque blue, given as ARGB.
        button.setTextColor(0xFF037BFF);
        int pad = dip2px(context, 12);
        button.setPadding(0, pad, 0, pad);
        // Both buttons share the same listener, which tells them apart by getId
        // (R.id.txtDialogCancel or R.id.txtDialogSure). The buttons do not close the prompt
        // themselves, so the listener has to call dismissDialog.
        button.setOnClickListener(listener);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return button;
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public static void showToast(Context context, String text) {
        // A null context, or null or empty text, shows nothing.
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** True for a second tap within 500 ms of the last accepted one. */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A rejected tap does not move lastClickTime. Example: taps at 1000, 1300 and 1600 ms give
        // false, true, false, since the third is 600 ms after the last accepted one.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5.0, so 5 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
