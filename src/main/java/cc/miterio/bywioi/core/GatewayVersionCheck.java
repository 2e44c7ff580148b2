/*
 * Asks the server whether newer gateway firmware or CC2530 images exist and publishes the answer
 * through GatewayVersion. Callers build a checker with the local firmware version, the local
 * CC2530 version and the gateway id, register listeners on GatewayVersion, then call checkVersion,
 * which posts the query from an AsyncTask. A good reply goes to parseInput, which copies the
 * fields into GatewayVersion and the shared map, compares versions, sets the type and notifies
 * listeners. Every failure path instead sets type 1 with both need-update flags false and notifies
 * the same listeners.
 */
package cc.miterio.bywioi.core;

import android.os.AsyncTask;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.GatewayVersion.gatewayUpdateListener;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.List;

public class GatewayVersionCheck {

	private String localFirmVersion = "";// 本地固件版本
	private String serverFirmVersion = ""; // 服务器固件版本
	private String localCc2530Version = ""; // 本地CC2530版本
	private String serverCc2530Version = ""; // 服务器CC2530版本
	private String gatewayId;
	private final String TAG = "GatewayVersionCheck";
	private String getGatewayUrl = Constant.NEWWEB + Constant.getGatewayUrl;

	/**
	 * 固件版本检测
	 */
	public GatewayVersionCheck(String localFirmVersion, String localCc2530Version, String gatewayId) {
		this.localFirmVersion = localFirmVersion;
		this.localCc2530Version = localCc2530Version;
		this.gatewayId = gatewayId;
	}

	/**
	 * Static, so all checkers share one map; parseInput removes its sixteen known keys before
	 * refilling it.
	 */
	static HashMap<String, Object> mHashMap = new HashMap<String, Object>();
	BaseRequestCallBack<JSONObject> callBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		@Override
		public void successCallBack(JSONObject result) {
			result.toJSONString();
			// Only a response carrying errorCode 0 and a result object gets parsed. A non-zero
			// errorCode, or a zero code without a result, is reported like a failure, while a
			// response with no errorCode notifies with whatever type is already stored.
			if (result.containsKey("errorCode")) {
				int errorCode = result.getIntValue("errorCode");
				if (errorCode == 0 && result.containsKey("result")) {
					JSONObject json = result.getJSONObject("result");
					parseInput(json);
				} else {
					failureCallBack(null);
				}
			} else {
				// Listeners are still called here, but type holds whatever an earlier check left,
				// or 0 if none has set it.
				List<gatewayUpdateListener> listOnGatewayUpdate = GatewayVersion.getGatewayUpdateLister();
				if (null != listOnGatewayUpdate && listOnGatewayUpdate.size() > 0) {
					for (gatewayUpdateListener h : listOnGatewayUpdate) {
						h.onGatewayUpdate(GatewayVersion.type);
					}
				}
			}
		}

		// Also called directly from successCallBack with null; the argument is never read.
		@Override
		public void failureCallBack(String arg0) {
			GatewayVersion.type = 1;
			GatewayVersion.firmNeedUpdate = false;
			GatewayVersion.cc2530NeedUpdate = false;
			List<gatewayUpdateListener> listOnGatewayUpdate = GatewayVersion.getGatewayUpdateLister();
			if (null != listOnGatewayUpdate && listOnGatewayUpdate.size() > 0) {
				for (gatewayUpdateListener h : listOnGatewayUpdate) {
					h.onGatewayUpdate(GatewayVersion.type);
				}
			}

		}
	};

	/**
	 * 最新网关
	 */
	private void getLastedGateway() {
		// doInBackground returns 0 and onPostExecute is empty, so the only result comes through
		// callBack. The query carries the app id, both local versions, an access token and the
		// gateway id encoded by AESNewutil.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... arg0) {
				RequestParams params = new RequestParams("UTF-8");
				params.addQueryStringParameter("appId", Constant.APPID);
				params.addQueryStringParameter("f", localFirmVersion);
				params.addQueryStringParameter("z", localCc2530Version);
				params.addQueryStringParameter("accessToken", MicroSmartApplication.getInstance().getAccessToken(2));
				params.addQueryStringParameter("dId", AESNewutil.Encode2str(gatewayId,0));
				HttpRequest.getInstance().sendPostRequest(callBack, getGatewayUrl, params);
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
			}
		}.execute();

	}

	/**
	 * 检查新版本
	 * 
	 */
	public int checkVersion() {
		// Clearing both flags first means code reading GatewayVersion before the reply arrives
		// sees no pending update. The catch only covers errors while starting the task; anything
		// thrown inside the background task happens on another thread and never reaches it.
		try {
			GatewayVersion.firmNeedUpdate = false;
			GatewayVersion.cc2530NeedUpdate = false;
			getLastedGateway();
		} catch (Exception e) {
			e.printStackTrace();
			GatewayVersion.type = 1;
			GatewayVersion.firmNeedUpdate = false;
			GatewayVersion.cc2530NeedUpdate = false;
			List<gatewayUpdateListener> listOnGatewayUpdate = GatewayVersion.getGatewayUpdateLister();
			if (null != listOnGatewayUpdate && listOnGatewayUpdate.size() > 0) {
				for (gatewayUpdateListener h : listOnGatewayUpdate) {
					h.onGatewayUpdate(GatewayVersion.type);
				}
			}
		}

		// Always 0; the outcome arrives later through the listeners.
		return 0;
	}

	/**
	 * True only when the server version is strictly newer, comparing the first three dot-separated
	 * numbers in order. Local "1.2.3" against server "1.3.0" ties on 1, then 3 > 2 gives true;
	 * "1.2.3" against "1.2.3", or local "1.2.4" against server "1.2.3", gives false. A null or
	 * empty side gives false, and parts after the third are ignored. Reaching a part one version
	 * lacks, or reading a non-numeric part, throws, which parseInput's catch turns into type 1.
	 */
	private boolean checkeVersion(String localVersion, String serverVersion) {
		boolean result = false;
		if (localVersion != null && !"".equals(localVersion)) {
			if (serverVersion != null && !"".equals(serverVersion)) {
				String str1[] = localVersion.trim().split("\\.");
				String str2[] = serverVersion.trim().split("\\.");
				if (Integer.parseInt(str2[0]) > Integer.parseInt(str1[0])) {
					result = true;
				} else if (Integer.parseInt(str2[0]) == Integer.parseInt(str1[0])) {
					if (Integer.parseInt(str2[1]) > Integer.parseInt(str1[1])) {
						result = true;
					} else if (Integer.parseInt(str2[1]) == Integer.parseInt(str1[1])) {
						if (Integer.parseInt(str2[2]) > Integer.parseInt(str1[2])) {
							result = true;
						} else {
							result = false;
						}
					} else {
						result = false;
					}

				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 解析发过来的数据
	 */
	private void parseInput(JSONObject result) {
		// Removing the keys first keeps an earlier reply's values out of the map, so a section
		// missing now is not compared again; the GatewayVersion fields are not cleared and keep
		// their earlier values.
		try {
			mHashMap.remove("firmType");
			mHashMap.remove("firmPath");
			mHashMap.remove("firmVersion");
			mHashMap.remove("firmMd5");
			mHashMap.remove("firmFileSize");
			mHashMap.remove("firmIsForced");
			mHashMap.remove("firmDescription");
			mHashMap.remove("firmOtaId");

			mHashMap.remove("cc2530Type");
			mHashMap.remove("cc2530Path");
			mHashMap.remove("cc2530Version");
			mHashMap.remove("cc2530Md5");
			mHashMap.remove("cc2530FileSize");
			mHashMap.remove("cc2530IsForced");
			mHashMap.remove("cc2530Description");
			mHashMap.remove("cc2530OtaId");
			if (result != null) {
				// 固件
				if (result.containsKey("f")) {
					JSONObject gatewayVersion = result.getJSONObject("f");
					if (gatewayVersion != null) {
						// 固件MD5
						if (gatewayVersion.containsKey("c")) {
							GatewayVersion.firmMd5 = gatewayVersion.get("c").toString();
							mHashMap.put("firmMd5", gatewayVersion.get("c").toString());
						}
						// 固件路径
						if (gatewayVersion.containsKey("p")) {
							GatewayVersion.firmPath = gatewayVersion.get("p").toString();
							mHashMap.put("firmPath", gatewayVersion.get("p").toString());
						}
						// 固件大小
						if (gatewayVersion.containsKey("s")) {
							GatewayVersion.firmFileSize = gatewayVersion.get("s").toString();
							mHashMap.put("firmFileSize", gatewayVersion.get("s").toString());
						}
						// 固件版本
						if (gatewayVersion.containsKey("v")) {
							GatewayVersion.firmVersion = gatewayVersion.get("v").toString();
							mHashMap.put("firmVersion", gatewayVersion.get("v").toString());
						}
						// 固件类型
						if (gatewayVersion.containsKey("y")) {
							// Parsed from the value's text, so a non-numeric type throws and ends
							// in the catch with type 1; the map keeps the text form.
							GatewayVersion.firmType = Integer.parseInt(gatewayVersion.get("y").toString());
							mHashMap.put("firmType", gatewayVersion.get("y").toString());
						}
						if (gatewayVersion.containsKey("i")) {
							// 固件Id
							GatewayVersion.firmOtaId = gatewayVersion.get("i").toString();
							mHashMap.put("firmOtaId", gatewayVersion.get("i").toString());
						}
						// 固件描述
						if (gatewayVersion.containsKey("d")) {
							GatewayVersion.firmDescription = gatewayVersion.get("d").toString();
							mHashMap.put("firmDescription", gatewayVersion.get("d").toString());
						}
						// 固件是否强制升级
						if (gatewayVersion.containsKey("f")) {
							// The cast needs a JSON boolean; any other value type throws and lands
							// in the catch with type 1.
							GatewayVersion.firmIsForced = (Boolean) gatewayVersion.get("f");
							mHashMap.put("firmIsForced", (Boolean) gatewayVersion.get("f"));
						}
					}
				}

				// CC2530
				if (result.containsKey("z")) {
					JSONObject cc2530Version = result.getJSONObject("z");
					if (cc2530Version != null) {
						// CC2530 MD5
						if (cc2530Version.containsKey("c")) {
							GatewayVersion.cc2530Md5 = cc2530Version.get("c").toString();
							mHashMap.put("cc2530Md5", cc2530Version.get("c").toString());
						}
						// CC2530路径
						if (cc2530Version.containsKey("p")) {
							GatewayVersion.cc2530Path = cc2530Version.get("p").toString();
							mHashMap.put("cc2530Path", cc2530Version.get("p").toString());
						}
						// CC2530大小
						if (cc2530Version.containsKey("s")) {
							GatewayVersion.cc2530FileSize = cc2530Version.get("s").toString();
							mHashMap.put("cc2530FileSize", cc2530Version.get("s").toString());
						}
						// CC2530版本
						if (cc2530Version.containsKey("v")) {
							GatewayVersion.cc2530Version = cc2530Version.get("v").toString();
							mHashMap.put("cc2530Version", cc2530Version.get("v").toString());
						}
						// CC2530类型
						if (cc2530Version.containsKey("y")) {
							GatewayVersion.cc2530Type = Integer.parseInt(cc2530Version.get("y").toString());
							mHashMap.put("cc2530Type", cc2530Version.get("y").toString());
						}
						// CC2530 ID
						if (cc2530Version.containsKey("i")) {
							GatewayVersion.cc2530OtaId = cc2530Version.get("i").toString();
							mHashMap.put("cc2530OtaId", cc2530Version.get("i").toString());
						}
						// CC2530描述
						if (cc2530Version.containsKey("d") && cc2530Version.get("d") != null) {
							GatewayVersion.cc2530Description = cc2530Version.get("d").toString();
							mHashMap.put("cc2530Description", cc2530Version.get("d").toString());
						}
						// CC2530是否强制
						if (cc2530Version.containsKey("f")) {
							GatewayVersion.cc2530IsForced = (Boolean) cc2530Version.get("f");
							mHashMap.put("cc2530IsForced", (Boolean) cc2530Version.get("f"));
						}
					}
				}
			}

			// 固件版本
			serverFirmVersion = (String) mHashMap.get("firmVersion");
			boolean firmBoolean = false;
			if (serverFirmVersion != null && !"".equals(serverFirmVersion)) {
				firmBoolean = checkeVersion(localFirmVersion, serverFirmVersion);
			}
			// CC2530版本
			serverCc2530Version = (String) mHashMap.get("cc2530Version");
			boolean cc2530Boolean = false;
			if (serverCc2530Version != null && !"".equals(serverCc2530Version)) {
				cc2530Boolean = checkeVersion(localCc2530Version, serverCc2530Version);
			}
			// Both newer gives 4, firmware only 2, CC2530 only 3, neither 1. Local firmware
			// "2.0.1" against server "2.0.2" with equal CC2530 versions gives type 2,
			// firmNeedUpdate true and cc2530NeedUpdate false.
			if (firmBoolean && cc2530Boolean) {
				GatewayVersion.type = 4;
				GatewayVersion.firmNeedUpdate = true;
				GatewayVersion.cc2530NeedUpdate = true;
			} else if (firmBoolean && !cc2530Boolean) {
				GatewayVersion.type = 2;
				GatewayVersion.firmNeedUpdate = true;
				GatewayVersion.cc2530NeedUpdate = false;
			} else if (!firmBoolean && cc2530Boolean) {
				GatewayVersion.type = 3;
				GatewayVersion.firmNeedUpdate = false;
				GatewayVersion.cc2530NeedUpdate = true;
			} else {
				GatewayVersion.type = 1;
				GatewayVersion.firmNeedUpdate = false;
				GatewayVersion.cc2530NeedUpdate = false;
			}
			// Set only on this path, so a failed parse leaves isInit as it was.
			GatewayVersion.isInit = true;
			List<gatewayUpdateListener> listOnGatewayUpdate = GatewayVersion.getGatewayUpdateLister();
			if (null != listOnGatewayUpdate && listOnGatewayUpdate.size() > 0) {
				for (gatewayUpdateListener h : listOnGatewayUpdate) {
					h.onGatewayUpdate(GatewayVersion.type);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			GatewayVersion.type = 1;
			GatewayVersion.firmNeedUpdate = false;
			GatewayVersion.cc2530NeedUpdate = false;
			List<gatewayUpdateListener> listOnGatewayUpdate = GatewayVersion.getGatewayUpdateLister();
			if (null != listOnGatewayUpdate && listOnGatewayUpdate.size() > 0) {
				for (gatewayUpdateListener h : listOnGatewayUpdate) {
					h.onGatewayUpdate(GatewayVersion.type);
				}
			}
		}
	}

	/**
	 * Returns the shared static map itself; after a check it holds the server fields as text,
	 * except the forced flags, which are Boolean.
	 */
	public HashMap<String, Object> getHardWareVersion() {
		return mHashMap;
	}

}
