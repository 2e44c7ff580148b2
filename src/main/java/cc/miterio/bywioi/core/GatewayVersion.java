/*
 * Static holder for the latest gateway upgrade details and a registry of listeners to be told
 * about them. GatewayVersionCheck fills these fields from a server reply and then calls each
 * registered listener with the type code. isInit becomes true only after a reply was parsed
 * without error.
 */
package cc.miterio.bywioi.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GatewayVersion {
	/**
	 * 升级信息获取
	 */
	public static int type; // 1：无新版本，2：固件有新版本，3：CC2530有新版本，4：两者都有新版本
	public static String cc2530OtaId;
	public static String cc2530Version;
	public static String cc2530Path;
	public static String cc2530Description;
	public static int cc2530Type;
	public static String cc2530Md5;
	public static String cc2530FileSize;
	public static boolean cc2530IsForced;
	public static String firmOtaId;
	public static String firmVersion;
	public static String firmPath;
	public static String firmDescription;
	public static int firmType;
	public static boolean firmIsForced;
	public static String firmMd5;
	public static String firmFileSize;
	public static boolean firmNeedUpdate = false;
	public static boolean cc2530NeedUpdate = false;
	public static boolean isInit = false;
	// ==========================设备升级监听===============================
	public static interface gatewayUpdateListener {
		void onGatewayUpdate(int event);
	}

	/**
	 * The copy-on-write list lets the check code loop over listeners while others are added or
	 * removed, each loop seeing a snapshot.
	 */
	public static List<gatewayUpdateListener> gatewayUpdateListeners = new CopyOnWriteArrayList<gatewayUpdateListener>();

	public static synchronized List<gatewayUpdateListener> getGatewayUpdateLister() {
		return gatewayUpdateListeners;
	}

	/**
	 * Duplicates are judged by equals, so registering the same listener twice still yields one
	 * callback per check.
	 */
	public static synchronized void addGatewayUpdateLister(gatewayUpdateListener gatewayUpdateListener) {
		if (!gatewayUpdateListeners.contains(gatewayUpdateListener)) {
			gatewayUpdateListeners.add(gatewayUpdateListener);
		}
	}

	public static synchronized void removeGatewayUpdateLister(gatewayUpdateListener gatewayUpdateListener) {
		gatewayUpdateListeners.remove(gatewayUpdateListener);
	}
}
