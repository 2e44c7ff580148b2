/*
 * Integer state codes 0 to 5 for a device: 0 and 1 for closed and open, then offline, connecting,
 * connection timed out and online.
 */
package cc.miterio.bywioi.constants;

/**
 * 功能的关闭状态
 *
 */
public class DeviceStatusVal {
	public static final int DEVICE_CLOSE = 0;
	public static final int DEVICE_OPEN = 1;
	/**设备不在线*/
	public static final int DEVICE_OFFLINE = 2;
	/**设备连接中*/
	public static final int DEVICE_CONNECTING = 3;
	/**设备连接超时*/
	public static final int DEVICE_CONNECTING_TIMEOUT = 4;
	/**设备在线*/
	public static final int DEVICE_ONLINE = 5;
}
