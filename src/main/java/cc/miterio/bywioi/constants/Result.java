/*
 * Result codes for windows: 0 for success, 1 for failure, and values above 255 for timeout,
 * refresh and offline.
 */
package cc.miterio.bywioi.constants;

/**
 * 窗体上返回值
 *
 */
public class Result {
	private static final String TAG = "Result";
	public static final int TIMEOUT = 256;//连接超时
	public static final int FAIL = 1;//操作失败，一般指服务器操作返回失败
	public static final int SUCCESS = 0;//操作成功
	public static final int REFRESH = 257;
	/**
	 * 0x0103 is 259, just after TIMEOUT 256 and REFRESH 257.
	 */
	public static final int DEVICE_OFFLINE = 0x0103;//设备不在线
}
