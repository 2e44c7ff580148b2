/*
 * Holds process-wide static fields for the device model, the software and hardware versions, and
 * the host, port, path, type and timeout settings for each; all start null or zero.
 */
package cc.miterio.bywioi.update;

public class HardWareVersion {
	public static String deviceModel;
	public static String softwareVersion;
	public static String hardwareVersion;
	public static String softIp;
	public static int softPort=0;
	public static String softPath;
	public static int softType=0;
	public static int softTimeout=0;
	public static String hardIp;
	public static int hardPort=0;
	public static String hardPath;
	public static int hardTimeout=0;
	public static int hardType=0;
	public static int hardFileSize=0;
	public static int updateType=0;
}
