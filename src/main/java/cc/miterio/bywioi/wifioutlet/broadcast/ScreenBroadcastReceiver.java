/*
 * Listens for screen on and off broadcasts; a screen-on intent writes an error-level log entry,
 * while screen-off and any other action do nothing. The constructor builds a ReconnectAction and a
 * WifiDevicesDao from its context and keeps them in fields.
 */
package cc.miterio.bywioi.wifioutlet.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.miterio.bywioi.core.ReconnectAction;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import org.xutils.common.util.LogUtil;

public class ScreenBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenBroadcastReceiver";
    private ReconnectAction reconnectAction = null;
    private WifiDevicesDao outletDao;

    /**
     * Each receiver instance creates its own pair of collaborators from the context given here.
     */
    public ScreenBroadcastReceiver(Context context) {
        reconnectAction = new ReconnectAction(context);
        this.outletDao = new WifiDevicesDao(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // equals is called on the constant, so a null action matches neither branch.
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            LogUtil.e("onReceive()-屏幕已开");
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        }

    }
}
