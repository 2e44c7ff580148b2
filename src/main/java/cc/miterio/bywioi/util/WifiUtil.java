/*
 * Wraps Android Wi-Fi and connectivity queries: the constructor caches the WifiManager and takes
 * one WifiInfo snapshot, and the SSID and IP getters read that snapshot, so a later change of
 * connection shows up only in a new instance. Static helpers classify the active network, find the
 * first non-loopback IPv4 address across all interfaces, and save or read one Wi-Fi password in
 * private shared preferences. Addresses arrive as ints and are formatted into dotted quads one
 * byte at a time.
 */
package cc.miterio.bywioi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Wifi工具的静态类
 *
 */
public class WifiUtil 
{
	private final static String  TAG = WifiUtil.class.getSimpleName();
	
	private static final int BUILD_VERSION_JELLYBEAN = 17;
	private WifiManager    mWifiManager  = null;
	private WifiInfo       mWifiInfo     = null;
	
	private Context mContext = null;
	
	public WifiUtil (Context context)
	{
		mContext      = context;
		mWifiManager  = (WifiManager)   context.getSystemService(Context.WIFI_SERVICE);
		mWifiInfo     = mWifiManager.getConnectionInfo();
	}
	
	public String getBaseSSID ( )
	{
		return mWifiInfo.getBSSID( );
	}
	
	public String getCurrentSSID ( )
	{
		// removeSSIDQuotes calls startsWith on its argument from API 17 up, so a null snapshot
		// must return null before reaching it.
		return mWifiInfo == null ? null : removeSSIDQuotes( mWifiInfo.getSSID( ) );
	}
	
	public boolean isWifiConnected()
	{
		ConnectivityManager connManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}
	public String getCurrentIpAddressConnected ( )
	{
		int ipval = mWifiInfo.getIpAddress( );
		
		StringBuffer sbIPAddr = new StringBuffer( );
		String ipString = String.format(
				"%d.%d.%d.%d", 
				(ipval & 0xFF),
				(ipval >> 8 & 0xFF),
				(ipval >> 16 & 0xFF),
				(ipval >> 24 & 0xFF) 
				);
		sbIPAddr.append( ipString.toString( ) );
		
		return sbIPAddr.toString( );
	}
	
	public String getGatewayIpAddress( )
	{
		// Same byte order as the connection address, but read live from the manager rather than
		// from the cached snapshot.
		int gatwayVal = mWifiManager.getDhcpInfo( ).gateway;
		return String.format(
				"%d.%d.%d.%d", 
				(gatwayVal & 0xFF),
				(gatwayVal >> 8 & 0xFF),
				(gatwayVal >> 16 & 0xFF),
				(gatwayVal >> 24 & 0xFF) 
				).toString( );
	}
	
	public static String removeSSIDQuotes (String connectedSSID )
	{
		// Only a value that both starts and ends with a double quote loses one character at each
		// end, so a quoted Home becomes Home and an unquoted name passes through unchanged.
		if ( Build.VERSION.SDK_INT >= BUILD_VERSION_JELLYBEAN )
			return connectedSSID.startsWith("\"") && connectedSSID.endsWith("\"") ?
						connectedSSID.substring(1, connectedSSID.length() - 1) : connectedSSID;
		else
			return connectedSSID;
	}
	
	
	/**
	 * 判断网络状态
	 * 
	 * @param context
	 * @return 断网为-1,wifi为1,GPRS/EDGE或未连接为2,其他移动网络为3
	 */
	public static int checkNet(Context context) {
		// Stays -1 when there is no active network or it is not available.
		int back = -1;
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = con.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			if (networkInfo.isConnected()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					back = 1;
				} else {
					// Connected and not Wi-Fi: subtype 1 or 2 gives 2, any other subtype gives 3.
					int type = networkInfo.getSubtype();
					if (type == 2 || type == 1 || type == 2) {
                     back = 2;
					} else {
                     back = 3;
					}
				}
			} else {
             // Available but not connected shares code 2 with subtypes 1 and 2.
             back = 2;
			}
		}
		return back;
	}

	/**
	 * 返回第一个非回环的IPv4地址，没有则返回空字符串
	 */
	public static String getPsdnIp() {
		// Interfaces and their addresses are scanned in enumeration order and the first IPv4
		// address that is not loopback wins, so IPv6 addresses are skipped; any exception gives
		// the same empty string as finding nothing.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address)
						return inetAddress.getHostAddress().toString();
				}
			}
		} catch (Exception ex) {
			return "";
		}
		return "";

	}
	/**
	 * 存储wifi的密码
	 * @param context
	 * @param pwd
	 */
	public static void saveWiFiPassword(Context context,String pwd){
		LogUtil.d(TAG, "saveWiFiPassword()");
		// Same file and key as getWiFiPassword; commit writes synchronously and each save replaces
		// the previous value.
		SharedPreferences sp = context.getSharedPreferences("wiwo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("WifiPassword", pwd);
		editor.commit();
	}
	/**
	 * 获得存储的wifi密码
	 * @param context
	 * @return
	 */
	public static String getWiFiPassword(Context context){
		SharedPreferences sp = context.getSharedPreferences("wiwo",Context.MODE_PRIVATE);
		// Returns null when nothing has been saved.
		return sp.getString("WifiPassword", null);
	}
}
