/*
 * Keeps one lazily created instance tied to the application context, plus three static
 * string-to-integer maps and a static flag that any caller can read or change. The getters hand
 * out the live maps rather than copies, so every caller shares the same state. Asking for all
 * device statuses fetches a status string from the native layer and prints it to standard output;
 * nothing here stores or parses it.
 */
package cc.miterio.bywioi.core;

import android.content.Context;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.Native;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GatewayDevicesSyncManage {
	private Context context;
	private static GatewayDevicesSyncManage instance;
	private WifiDevicesDao wifiDevicesDao;
	private List<WifiDevices> wifiDevices = new CopyOnWriteArrayList<WifiDevices>();

	private static Map<String, Integer> statusMap = new HashMap<String, Integer>();
	private static Map<String, Integer> nightMap = new HashMap<String, Integer>();
	private static Map<String, Integer> synchronizedDeive = new HashMap<String, Integer>();
	public static boolean hasSynchronized = false;

	public static synchronized Map<String, Integer> getDeviceStatus() {
		return statusMap;
	}

	public static synchronized Map<String, Integer> getNightStatus() {
		return nightMap;
	}

	private GatewayDevicesSyncManage(Context context) {
		this.context = context;
		wifiDevicesDao = new WifiDevicesDao(context);
	}

	public static synchronized Map<String, Integer> getSynchronizedDeive() {
		return synchronizedDeive;
	}

	/**
	 * The whole method already holds the class lock, so only one caller at a time reaches the null
	 * checks; the first call builds the instance from the application object.
	 */
	public static final synchronized GatewayDevicesSyncManage getInstance() {
		if (instance == null) {
			synchronized (GatewayDevicesSyncManage.class) {
				if (instance == null) {
					instance = new GatewayDevicesSyncManage(MicroSmartApplication.getInstance());
				}
			}
		}
		return instance;
	}
	/**
	 * 获取所有开关的状态
	 */
	public void getAllDevicesStatus() {
		String deviceStatus = Native.getInstance().getDevicesStatus(2);
		System.out.print(deviceStatus);
	}
}
