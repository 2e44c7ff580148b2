/*
 * Looks up the system WifiManager once through the application context and keeps it; the class has
 * no methods that use it.
 */
package cc.miterio.bywioi.yun.activity.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 手机 Wi-Fi 的管理入口：持有系统的 WifiManager
 */
public class WifiAdmin {

	private final WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}
