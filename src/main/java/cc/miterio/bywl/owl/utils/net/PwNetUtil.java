/*
 * Answers network questions through the Wi-Fi, connectivity and telephony services fetched once in
 * the constructor. It reports whether Wi-Fi or mobile data is on or connected, the SIM's carrier,
 * the mobile generation, and the current SSID with its security class. It also gives the device's
 * MAC and IP addresses. Each call reads fresh state from those services; mobile data is read and
 * switched by reflection on hidden ConnectivityManager members, and the MAC falls back to a shell
 * command. IP addresses move between dotted text and an int holding the first octet in the lowest
 * byte.
 */
package cc.miterio.bywl.owl.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cc.miterio.bywl.owl.utils.system.CmdUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class PwNetUtil {
    private WifiManager mWm;
    private ConnectivityManager mCm;
    private TelephonyManager mTm;
    private Context mContext;

    /**
     * Looks up the three system services once; every instance method below works through these
     * references.
     */
    public PwNetUtil(Context context) {
        this.mContext = context;
        mWm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mCm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mTm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns false when the system reports no Wi-Fi NetworkInfo at all.
     */
    public boolean isWifiConnected() {
        boolean flag = false;
        NetworkInfo info = mCm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            LogUtil.d("NETWifiConnected---->" + info.toString());
            flag = info.isConnected();
        }
        return flag;
    }

    public boolean isWifiEnabled() {
        return mWm.isWifiEnabled();
    }


    /**
     * Calls getMobileDataEnabled by reflection; the null arrays mean no parameters and no
     * arguments. A missing method or any other exception is logged and leaves the result false.
     */
    public boolean isMobileNetEnabled() {
        Class<?> cmClass = mCm.getClass();
        Class<?>[] argClasses = null;
        Boolean isOpen = false;
        Object[] argObject = null;
        Method method;
        try {
            method = cmClass.getMethod("getMobileDataEnabled", argClasses);
            isOpen = (Boolean) method.invoke(mCm, argObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    public boolean isMobileNetConnected() {
        boolean flag = false;
        NetworkInfo info = mCm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) {
            LogUtil.d("NETnetconnected---->" + info.toString());
            flag = info.isConnected();
        }
        return flag;
    }

    /**
     * True only when an active network exists and reports itself both connected and available.
     */
    public boolean isHaveAvailableNet() {
        boolean flag = false;
        NetworkInfo info = mCm.getActiveNetworkInfo();
        if (info == null) {
            LogUtil.d("NETisHaveAvailableNet info==null");
        } else {
            LogUtil.d("NETisHaveAvailableNet " + info.isConnected() + " "
                    + info.isAvailable());
            if (info.isConnected() && info.isAvailable()) {
                flag = true;
            }
        }
        return flag;
    }

    public boolean setWifiEnable(boolean isEnabled) {
        return mWm.setWifiEnabled(isEnabled);
    }

    /**
     * Reads the private mService field of the ConnectivityManager and calls its
     * setMobileDataEnabled(boolean) by reflection. Returns true only when that call completes;
     * each listed reflection failure is logged and gives false.
     */
    public boolean setMobileNetEnable(boolean enable) {
        try {
            final Field iConMgrField = Class.forName(
                    mCm.getClass().getName()).getDeclaredField(
                    "mService");
            iConMgrField.setAccessible(true);
            final Object iConMgr = iConMgrField.get(mCm);
            final Class<?> iConMgrClass = Class.forName(
                    iConMgr.getClass().getName());

            final Method setMobileDataEnabledMethod = iConMgrClass
                    .getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConMgr, enable);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * The IMSI is tried first and matched by five-character prefix. Only when it is empty and the
     * SIM state is READY is the SIM operator code compared whole against the same codes. Any
     * exception, such as one thrown when reading the IMSI is refused, leaves UnKnown.
     */
    public NetProvider getProvider() {
        NetProvider provider = NetProvider.UnKnown;
        try {
            String imsi = mTm.getSubscriberId();

            if (TextUtils.isEmpty(imsi)) {
                int state = mTm.getSimState();
                if (TelephonyManager.SIM_STATE_READY == state) {
                    String name = mTm.getSimOperator();
                    if (TextUtils.isEmpty(name)) {
                        provider = NetProvider.UnKnown;
                    } else {
                        switch (name) {
                            case "46000":
                            case "46002":
                            case "46007":
                                provider = NetProvider.Yidong;
                                break;

                            case "46001":
                                provider = NetProvider.Liantong;
                                break;
                            case "46003":
                                provider = NetProvider.Dianxin;
                                break;
                            default:
                                provider = NetProvider.UnKnown;
                                break;
                        }
                    }
                }
            } else {
                // An IMSI matching none of these prefixes keeps the initial UnKnown.
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                    provider = NetProvider.Yidong;
                } else if (imsi.startsWith("46001")) {
                    provider = NetProvider.Liantong;
                } else if (imsi.startsWith("46003")) {
                    provider = NetProvider.Dianxin;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return provider;
    }

    /**
     * Disconnected or unavailable networks return NetUnknown at once. A Wi-Fi network returns
     * NetWifi, and only a mobile network has its radio type mapped to 2G, 3G or 4G. Any other
     * active type keeps NetUnknown.
     */
    public NetWorkDetailType getNetDetailType() {
        NetWorkDetailType nettype = NetWorkDetailType.NetUnknown;

        try {
            NetworkInfo info = mCm.getActiveNetworkInfo();
            if (info == null || !info.isConnected() || !info.isAvailable()) {
                return NetWorkDetailType.NetUnknown;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return (nettype = NetWorkDetailType.NetWifi);
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (mTm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        nettype = NetWorkDetailType.Net2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        nettype = NetWorkDetailType.Net3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        nettype = NetWorkDetailType.Net4G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        nettype = NetWorkDetailType.NetUnknown;
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return nettype;
    }

    /**
     * Android wraps UTF-8 SSIDs in double quotes; these are stripped, so "\"Home\"" becomes
     * "Home".
     */
    public String getWifiSSID() {
        WifiInfo info = mWm.getConnectionInfo();
        return info == null ? null : eraseStringQuotes(info.getSSID());
    }

    /**
     * Null when Wi-Fi is not connected or when the current SSID is not among the latest scan
     * results.
     */
    public String getCurCipherType() {
        String cipherType = null;
        if (isWifiConnected()) {
            WifiInfo curInfo = mWm.getConnectionInfo();
            cipherType = getCipherType(curInfo.getSSID());
        }
        return cipherType;
    }

    /**
     * Removes every double quote, not only the outer pair, after trimming; a null target throws
     * NullPointerException.
     */
    private String eraseStringQuotes(String target) {
        return target.trim().replace("\"", "");
    }

    /**
     * Only an exact match counts, both names trimmed and without quotes, and the first hit in the
     * scan list wins.
     */
    public String getCipherType(String ssid) {
        String cipherType = null;
        List<ScanResult> list = mWm.getScanResults();
        String curSsid = eraseStringQuotes(ssid);
        for (ScanResult scanResult : list) {
            // Only an exact SSID match counts, both names trimmed and without quotes. The first
            // hit wins.
            if (curSsid.equals(eraseStringQuotes(scanResult.SSID))) {
                cipherType = scanResult.capabilities;
                break;
            }
        }
        return cipherType;
    }

    /**
     * Only the key-management marker decides the result, checked in this order: WEP, WPA-EAP,
     * WPA2-EAP, WPA-PSK, WPA2-PSK. "WPA-PSK" is not a substring of "WPA2-PSK", so
     * "[WPA2-PSK-CCMP][ESS]" gives "WPA2", while a mixed "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives
     * "WPA". Capabilities with none of these markers, such as "[ESS]", give "OPEN".
     */
    public String getCurWifiCapability() {
        String cipherType = getCurCipherType();
        String cap = null;
        if (cipherType == null) {
            cap = null;
        } else if (cipherType.contains("WEP")) {
            cap = "WEPAUTO";
        } else if (cipherType.contains("WPA-EAP")) {
            if (cipherType.contains("TKIP+CCMP") || cipherType.contains("CCMP")) {
                cap = "WPA";
            } else {
                cap = "WPA";
            }
        } else if (cipherType.contains("WPA2-EAP")) {
            if (cipherType.contains("TKIP+CCMP") || cipherType.contains("CCMP")) {
                cap = "WPA2";
            } else {
                cap = "WPA2";
            }
        } else if (cipherType.contains("WPA-PSK")) {
            if (cipherType.contains("TKIP+CCMP") || cipherType.contains("CCMP")) {
                cap = "WPA";
            } else {
                cap = "WPA";
            }
        } else if (cipherType.contains("WPA2-PSK")) {
            if (cipherType.contains("TKIP+CCMP") || cipherType.contains("CCMP")) {
                cap = "WPA2";
            } else {
                cap = "WPA2";
            }
        } else {
            cap = "OPEN";
        }
        return cap;
    }

    /**
     * False when not connected, because the capability is then null.
     */
    public boolean isOpenWifi() {
        return "OPEN".equals(getCurWifiCapability());
    }

    /**
     * An empty Wi-Fi MAC, or the fixed "02:00:00:00:00:00" Android returns when the real address
     * is withheld, triggers the shell fallback.
     */
    public String getMacAddr() {
        String macAddr = getMacFromWifi();
        if (TextUtils.isEmpty(macAddr) || "02:00:00:00:00:00".equals(macAddr)) {
            macAddr = getMacFromCmd();
        }
        return macAddr;
    }

    private String getMacFromWifi() {
        WifiInfo wInfo = mWm.getConnectionInfo();
        return wInfo == null ? null : wInfo.getMacAddress();
    }

    /**
     * Takes the text after "HWaddr", drops its last character and removes spaces. For a result
     * "eth0 HWaddr AA:BB:CC:DD:EE:FF " the output is "AA:BB:CC:DD:EE:FF". A non-empty result
     * without "HWaddr" is returned unchanged.
     */
    private String getMacFromCmd() {
        String result = CmdUtil.callCmd("busybox ifconfig", "HWaddr");
        if (result == null || !(result.length() > 0)) {
            result = null;
        } else {
            if (result.length() > 0 && result.contains("HWaddr")) {
                String Mac = result.substring(
                        result.indexOf("HWaddr") + 6, result.length() - 1);
                if (Mac.length() > 1) {
                    result = Mac.replaceAll(" ", "");
                }
            }
        }
        return result;
    }

    /**
     * Null when there is no active network or its type is neither Wi-Fi nor mobile.
     */
    public String getIp() {
        NetType type = getNetType();
        String result = null;
        if (type != NetType.NetUnKnown) {
            if (type == NetType.NetWifi) {
                result = getWifiIp();
            } else if (type == NetType.NetMobile) {
                result = getNetMobileIp();
            }
        }
        return result;
    }

    public long ipStrToInt(String ip) {
        long ipint = 0;
        String[] mIpArr = ip.split("\\.");
        for (int i = (mIpArr.length - 1); i >= 0; i--) {
            ipint <<= 8;
            int val = Integer.valueOf(mIpArr[i]);
            ipint = ipint | val;
        }
        return ipint;

    }

    public NetType getNetType() {
        NetworkInfo info = mCm.getActiveNetworkInfo();
        return info == null ? NetType.NetUnKnown : (info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.NetWifi : (info
                .getType() == ConnectivityManager.TYPE_MOBILE ? NetType.NetMobile : NetType.NetUnKnown));
    }

    /**
     * Returns the first non-loopback IPv4 address over all interfaces in enumeration order,
     * whichever interface carries it. Gives null when none is found or on SocketException.
     */
    private String getNetMobileIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getWifiIp() {
        WifiInfo wInfo = mWm.getConnectionInfo();
        int ipaddr = wInfo.getIpAddress();
        return intToIp(ipaddr);
    }

    public String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * Frequency is in MHz and must lie strictly between 4900 and 5900: 5180 gives true, 2412 gives
     * false. Before API 21 getFrequency is not called, and the result is always false.
     */
    public boolean is5GHz() {
        WifiInfo info = mWm.getConnectionInfo();
        int freq = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            freq = info.getFrequency();
            if (freq > 4900 && freq < 5900) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when an active network exists and its type is Wi-Fi.
     */
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public enum NetWorkDetailType {
        Net2G, Net3G, Net4G, NetWifi, NetUnknown
    }

    public enum NetType {
        NetMobile, NetWifi, NetUnKnown
    }

    public enum NetProvider {Yidong, Liantong, Dianxin, UnKnown}
}
