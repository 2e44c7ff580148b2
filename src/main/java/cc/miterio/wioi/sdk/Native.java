/*
 * Singleton bridge to the native library "wioi": native methods pass commands down, and the
 * library calls back into onNativeCallback with a type and raw bytes. The library is loaded when
 * the class is initialised, so a missing library fails at first use of Native with an
 * UnsatisfiedLinkError. getInstance builds the single instance lazily from the application object,
 * and construction also creates a SecondProtocal with that context. Type 2 callbacks go to
 * SecondProtocal.doSecondProtocal; type 3 updates the application's isConnect flag and notifies
 * the registered ServiceConnect listeners.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;
import android.util.Log;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.util.List;

public class Native {
	private Context context;
	private String TAG = "ReceiveThread";
	private static Native instance;

	static {
		System.loadLibrary("wioi");
	}

	private WifiDevicesDao outletDao;

	private Native(Context context) {
		new SecondProtocal(context);
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create one instance.
	 */
	public static final synchronized Native getInstance() {
		if (instance == null) {
			instance = new Native(MicroSmartApplication.getInstance());
		}
		return instance;
	}

	/******************************************* java调底层 *******************************************/
	/**
	 * 【功能描述】初始化appId<br>
	 * 【参数】appId
	 * @return 无<br>
	 */
	public native void initAppId(String appId);

	public native int wioiSendPayload(String UUID, String payload, int len);

	public native int wioiQueryDeice(String uuid);

	public native int wioiSendPackage(String UUID, int deviceLength, String deviceUid);
	
	/**
	 * 【功能描述】登陆设备
	 * 【参数】String uid （设备UID）
	 * 【参数】String passwd （设备密码）
	 * @return
	 */
	public native int wioiLoginDevice(String uid,String passwd);
	
	public native int wioiQueryAllDeice(int msec);
	
	public native int initDevices(String devices);
	
	public native String getDevicesStatus(int localId);
	
	public native void wioiUninit();
	/**
	 * 【功能描述】初始化服务器连接
	 * 【参数】String host （服务器地址）
	 * 【参数】String port （服务器端口）
	 * @return
	 */
	public native int serverInitilize(String host,String port);
	
	
	/**
	 * 【功能描述】底层初始化<br>
	 * 【参数】level
	 * @return 无<br>
	 */
	public native void nativeInitilize(String level);

	public native String irCodeCompress(String irCode, int size);

	public native String irCodeDecompress(String compressStr);

	public native void irConfigure(String deviceUid, int type, String irCode,
			int charSize);

	/****************************************************** end ***********************************/

	public enum ServerMode {
		/**
		 * These ints are what paramInit receives as the mode.
		 */
		PRODUCT(0), TEST(1), DEV(2);

		private int mode = 0;

		private ServerMode(int mode) {
			this.mode = mode;
		}

		public int getMode() {
			return mode;
		}
	}

	public enum LogerLevel {
		/**
		 * These ints are what paramInit receives as the log level.
		 */
		DEBUG(1), INFO(2), NOTICE(3), WARNING(4), ERR(5), RELEASE(10);

		private int level = 1;

		private LogerLevel(int level) {
			this.level = level;
		}

		public int getLevel() {
			return level;
		}
	}

	/**
	 * 【功能描述】服务器进入模式和日志等级设置<br>
	 * 【参数】mode :0为现网服务器, 1为测试服务器, 2为研发服务器<br>
	 * 【参数】logLevel : 1. LOG_DEBUG:调试模式 2. LOG_INFO:消息模式, 3. LOG_NOTICE:一般通知模式 4. LOG_WARNING:警告模式 5. LOG_ERR:错误模式 10. LOG_RELEASE:发行模式
	 * 【参数】serverIp ：服务器ip
	 * @return 无<br>
	 */
	public void initParam(ServerMode mode,String serverIp , LogerLevel level) {
		// Example: TEST with WARNING passes mode 1 and level 4 to paramInit.
		paramInit(mode.getMode(),serverIp, level.getLevel());
	}

	/**
	 * 【功能描述】参数初始化<br>
	 * 【参数】mode :0为现网服务器, 1为测试服务器, 2为研发服务器<br>
	 * 【参数】serverIp ：服务器ip<br>
	 * 【参数】logerLevel: 1. LOG_DEBUG:调试模式 2. LOG_INFO:消息模式, 3. LOG_NOTICE:一般通知模式 4. LOG_WARNING:警告模式 5. LOG_ERR:错误模式 10. LOG_RELEASE:发行模式<br>
	 * @return 无<br>
	 */
	private native void paramInit(int mode,String serverIp , int logerLevel);

	/******************************************* 底层调java *******************************************/

	/**
	 * 【功能描述】底层向上层做回调<br>
	 * 【参数】type : 回调类型 2:设备返回的sdk的自定义协议 3：服务器连接状态(0x30 已连接, 0x31 未连接)<br>
	 * 【参数】content ： 回调内容<br>
	 * @return 无<br>
	 */
	public void onNativeCallback(byte[] content, int type) {
		// Type 1 and unknown types are ignored.
		switch (type) {
		case 1:
			break;
		case 2:
			// Exceptions from the protocol handler are printed and go no further than this method.
			try {
				doSecondProtocal(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				// Only the first byte is read; any other first byte changes nothing, and an empty
				// array throws and is caught below.
				if (content[0] == 0x30) {
					Log.e("service", "true");
					// Set before notifying: onServiceConnect takes no argument, so a listener that
					// reads isConnect sees the new state.
					MicroSmartApplication.getInstance().isConnect = true;
					List<ICmdListener.ServiceConnect> qaListeners = CmdListenerManage.getServiceConnects();
					if (qaListeners != null && qaListeners.size() > 0) {
						for (ICmdListener.ServiceConnect serviceConnect : qaListeners) {
							serviceConnect.onServiceConnect();
						}
					}
				} else if (content[0] == 0x31) {
					Log.e("service", "false");
					// Same order on disconnect, so listeners read false.
					MicroSmartApplication.getInstance().isConnect = false;
					List<ICmdListener.ServiceConnect> qaListeners = CmdListenerManage.getServiceConnects();
					if (qaListeners != null && qaListeners.size() > 0) {
						for (ICmdListener.ServiceConnect serviceConnect : qaListeners) {
							serviceConnect.onServiceConnect();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 交给SecondProtocal处理设备返回的数据
	 * 
	 * @param data
	 */
	private void doSecondProtocal(byte[] data) {
		SecondProtocal.doSecondProtocal(data);
	}
}
