/*
 * Holds the process-wide map from gateway uid to its GatewayDeviceSynchronizationManage, which
 * DeviceStatusManage reads and fills so that each gateway reuses a single sync manager.
 */
package cc.miterio.bywioi.core;

import android.content.Context;

import cc.miterio.bywioi.application.MicroSmartApplication;

import java.util.HashMap;
import java.util.Map;

public class DeviceSubDeviceSyncManage {

	
	private Context context;
	private static DeviceSubDeviceSyncManage instance;
	/**
	 * A plain static HashMap handed out directly to callers, who put into it; it exists whether or
	 * not getInstance has been called.
	 */
	private static Map<String, GatewayDeviceSynchronizationManage> syncManage = new HashMap<String, GatewayDeviceSynchronizationManage>();
	
	public static Map<String, GatewayDeviceSynchronizationManage> getSyncManage() {
		return syncManage;
	}
	
	public final static synchronized DeviceSubDeviceSyncManage getInstance() {
		if (instance == null) {
			synchronized (DeviceSubDeviceSyncManage.class) {
				if (instance == null) {
					instance = new DeviceSubDeviceSyncManage(MicroSmartApplication.getInstance());
				}
			}
		}
		return instance;
	}
	
	private DeviceSubDeviceSyncManage(Context context) {
		this.context = context;
		
	}
}
