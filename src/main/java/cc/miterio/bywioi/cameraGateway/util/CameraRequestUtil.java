/*
 * Builds and posts the app's HTTP calls for cameras, devices, scenes, groups, members, alarm push
 * rules, lock keys, points records, adverts, IR upload and token refresh. Each method creates a
 * fresh UTF-8 RequestParams, adds the app identifier and usually the access token from the
 * application singleton, adds its own fields, and passes the caller's callback to HttpRequest's
 * sendPostRequest. The only state is the static final URLs, so the methods do not depend on each
 * other or on call order. Some endpoints name the app field appId and others appCode. The advert,
 * points and side-find calls also add a SHA-256 sign over a timestamped, ordered parameter string.
 */
package cc.miterio.bywioi.cameraGateway.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.util.Sha256Encryption;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * Every public entry point is static, so callers use the class without creating an instance.
 */
public class CameraRequestUtil {

	private final static String LOG_TAG = "CameraRequestUtil";

	/**
	 * Each URL is the NEWWEB base joined to a path constant once, at class initialisation. The
	 * signed calls below reuse the bare path constant, so the sign covers the path but not the
	 * host.
	 */
	private static final String DEVICEADDNEW = Constant.NEWWEB
			+ Constant.DEVICEADDNEW;
	private static final String DEVICEADD = Constant.NEWWEB
			+ Constant.DEVICEADD;
	private static final String DEVICEDEL = Constant.NEWWEB
			+ Constant.DEVICEDEL;
	private static final String DEVICEQUERY = Constant.NEWWEB
			+ Constant.DEVICEQUERY;
	private static final String DEVICEQUERYLIST = Constant.NEWWEB
			+ Constant.DEVICEQUERYLIST;
	private static final String DEVICEADDSCENE = Constant.NEWWEB
			+ Constant.DEVICEADDSCENE;
	private static final String DEVICEDELSCENE = Constant.NEWWEB
			+ Constant.DEVICEDELSCENE;
	private static final String DEVICEQUERYSCENE = Constant.NEWWEB
			+ Constant.DEVICEQUERYSCENE;
	private static final String DEVICEQUERYGROUP = Constant.NEWWEB
			+ Constant.DEVICEQUERYGROUP;
	private static final String DEVICEMDIFYGROUP = Constant.NEWWEB
			+ Constant.DEVICEMDIFYGROUP;
	private static final String DEVICEMODIFYSCENE = Constant.NEWWEB
			+ Constant.DEVICEMODIFYSCENE;
	private static final String DEVICEBINDS = Constant.NEWWEB + Constant.DEVICEBINDINFO;
	
	
	
	/**
	 * queryDeviceGroup posts to this URL.
	 */
	private static final String GROUPCREATE = Constant.NEWWEB
			+ Constant.GROUPCREATE;
	
	// 米粒记录查询接口
	private static final String FIND = Constant.NEWWEB + Constant.FIND;
	// 新增米粒接口
	private static final String LOGADD = Constant.NEWWEB + Constant.LOGADD;
	// 米粒每日首次领取接口
	private static final String LOGADDGAIN = Constant.NEWWEB + Constant.LOGADDGAIN;
	
	// 刷新token接口
	private static final String refresh_url = Constant.NEWWEB + Constant.TOKEN_REFRESH;
	// 红外数据上传接口地址
	private static final String UPLOAD = Constant.IRWEB + Constant.upload;
	// 成员管理接口
	private static final String getMember = Constant.NEWWEB + Constant.MEMBERGET;
	// 新增成员
	private static final String setMember = Constant.NEWWEB + Constant.MEMBERSET;
	// 删除成员
	private static final String delMember = Constant.NEWWEB + Constant.MEMBERDEL;
	// 新增消息推送策略
	private static final String setAlarm = Constant.NEWWEB + Constant.ALARMSET;
	// 查询推送策略
	private static final String getAlarm = Constant.NEWWEB + Constant.ALARMGET;
	// 删除推送策略
	private static final String delAlarm = Constant.NEWWEB + Constant.ALARMDEL;
	//查询智能锁钥匙
	private static final String getKeys = Constant.NEWWEB+ Constant.KEYSGET;
	
	/**
	 * Used by requestSafeHome.
	 */
	private static final String SAFE_HOME = Constant.NEWWEB + Constant.SAFE_HOME_LIST;
	
	/**
	 * Used by both delSafeHome and setSafeHomeStatus; the two differ only in the fields they send.
	 */
	private static final String DEL_SAFE_HOME = Constant.NEWWEB + Constant.DEL_SAFE_HOME_LIST;
	
	private static final String LOCK_STATUS_SET = Constant.NEWWEB+ Constant.LOCK_STATUS_SET;
	
	//获取广告页
	private static final String adInfo =Constant.NEWWEB + Constant.ADINFOALL;
	
	//边找边聊
	private static final String sideFind = Constant.NEWWEB + Constant.SIDEFIND;
	
	/**
	 * 获得系统model
	 * @return
	 */
	public static String getSystemModel(){
		// Build.MODEL is the device's model name; irUpload sends it as device_type.
		return Build.MODEL;
	}
	
	
	/**
	 * 查询终端智能锁钥匙
	 * @param uid  钥匙Id
	 * @param mac  设备mac
	 * @param cb
	 */
	public static void getKeys(String uid,String mac,BaseRequestCallBack cb){
		// getMember, getAlarm and requestSafeHome build the same fields (appId, accessToken,
		// encoded dId and mac) and differ only in the target URL, so a field change usually
		// belongs in all four.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		// getAccessToken is called with argument 2 in every authenticated request here, so the
		// token is read fresh on each call rather than cached in this class.
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		// The device id and mac go through AESNewutil.Encode2str with mode 0 before sending, while
		// record ids such as those in delMember and delAlarm are sent as given.
		params.addQueryStringParameter("dId", AESNewutil.Encode2str(uid, 0));
		params.addQueryStringParameter("mac", AESNewutil.Encode2str(mac, 0));
		HttpRequest.getInstance().sendPostRequest(cb, getKeys, params);
	}
	
	/**
	 * 首页广告查询
	 * @param token：登录获取的token
	 * @param cb
	 */
	public static void advert(String token,BaseRequestCallBack cb){
		//不能为空
		
		if(!TextUtils.isEmpty(token)){
			// When token is null or empty, TextUtils.isEmpty makes the method return without
			// sending anything, so the callback is never invoked and the caller gets no result at
			// all. Unlike the other calls, this one uses the token argument rather than the
			// application's token.
			String time= String.valueOf(System.currentTimeMillis());
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("appCode", Constant.APPID);
			params.addQueryStringParameter("accessToken",token);
			params.addQueryStringParameter("stamp", time);
			// Sign text is the path constant, then appCode and stamp in alphabetical order joined
			// by &, then APPKEY appended with no separator. For path P, app id A, stamp T and key
			// K it is "P" + "appCode=A&stamp=T" + "K". accessToken is sent but not covered by the
			// sign.
			String oraSign=Constant.ADINFOALL + "appCode="+Constant.APPID +"&stamp="+time +Constant.APPKEY;
			String sign = Sha256Encryption.encrypt(oraSign);
			params.addQueryStringParameter("sign", sign);
			// Logs the computed sign at error level on every call.
			LogUtil.e("sign"+sign);
			HttpRequest.getInstance().sendPostRequest(cb, adInfo, params);
		}
		
	}
	
	
	
	/**
	 * 成员
	 * @param maps
	 * @param cb
	 */
	public static void setMember(Map<String,String> maps,BaseRequestCallBack cb){
		// id and pIds are added only when the map holds those keys, so one method serves both with
		// and without an id. name, dId and mac are always read, so a missing key yields null, and
		// for dId and mac that null is handed to Encode2str.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		if(maps.containsKey("id")) {
			params.addQueryStringParameter("id", maps.get("id"));
		}
		params.addQueryStringParameter("name", maps.get("name"));
		params.addQueryStringParameter("dId", AESNewutil.Encode2str(maps.get("dId"), 0));
		params.addQueryStringParameter("mac", AESNewutil.Encode2str(maps.get("mac"), 0));
		if(maps.containsKey("pIds")) {
			params.addQueryStringParameter("pIds", maps.get("pIds"));
		}
		HttpRequest.getInstance().sendPostRequest(cb, setMember, params);
	}
	
	/**
	 * Same field set and encoding as getKeys; only the endpoint differs.
	 */
	public static void getMember(String uid,String mac,BaseRequestCallBack cb){
		RequestParams params= new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		params.addQueryStringParameter("dId", AESNewutil.Encode2str(uid, 0));
		params.addQueryStringParameter("mac", AESNewutil.Encode2str(mac, 0));
		HttpRequest.getInstance().sendPostRequest(cb, getMember, params);
	}
	
	/**
	 * id is sent as given, not passed through Encode2str.
	 */
	public static void delMember(String id,BaseRequestCallBack cb){
		RequestParams params= new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		params.addQueryStringParameter("id", id);
		HttpRequest.getInstance().sendPostRequest(cb, delMember, params);
	}
	
	/**
	 * Same field set and encoding as getKeys; only the endpoint differs.
	 */
	public static void getAlarm(String uid,String mac,BaseRequestCallBack cb){
		
		RequestParams params= new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		params.addQueryStringParameter("dId", AESNewutil.Encode2str(uid, 0));
		params.addQueryStringParameter("mac", AESNewutil.Encode2str(mac, 0));
		HttpRequest.getInstance().sendPostRequest(cb, getAlarm, params);
	}
	
	/**
	 * Only id is optional. pIds, phoneInfos, message and status are always read from the map, so a
	 * missing key sends null. status travels as a string, so the caller formats it.
	 */
	public static void setAlarm(Map<String,String> maps,BaseRequestCallBack cb){
		RequestParams params= new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		if(maps.containsKey("id")) {
			params.addQueryStringParameter("id", maps.get("id"));
		}
		params.addQueryStringParameter("name", maps.get("name"));
		params.addQueryStringParameter("dId", AESNewutil.Encode2str(maps.get("dId"), 0));
		params.addQueryStringParameter("mac", AESNewutil.Encode2str(maps.get("mac"), 0));
		params.addQueryStringParameter("pIds", maps.get("pIds"));
		params.addQueryStringParameter("phoneInfos", maps.get("phoneInfos"));
		params.addQueryStringParameter("message", maps.get("message"));
		params.addQueryStringParameter("status", maps.get("status"));
		HttpRequest.getInstance().sendPostRequest(cb, setAlarm, params);
	}
	/**
	 * The id is sent as given, like delMember.
	 */
	public static void delAlarm(String id,BaseRequestCallBack cb){
		RequestParams params= new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		params.addQueryStringParameter("id", id);
		HttpRequest.getInstance().sendPostRequest(cb, delAlarm, params);
	}
	
	/**
	 * Reads the ANDROID_ID setting value rather than a hardware IMEI; irUpload uses this value as
	 * the imei field.
	 */
	public static String getAndroidIMEI(Context context){
		return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	
	/***
	 * 获取红外数据新接口地址
	 * @param context 
	 * @param cb：
	 */
	public static void irUpload(Context context, BaseRequestCallBack cb) {
		String imei=getAndroidIMEI(context);
		// An empty or null id ends the call silently: no request is made and the callback never
		// fires.
		if(TextUtils.isEmpty(imei)){return;}
		// The id is encoded only after the empty check, so Encode2str never sees an empty value
		// here.
		imei=AESNewutil.Encode2str(imei, 0);
		String device_type=getSystemModel();

		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		params.addQueryStringParameter("imei", imei);
		params.addQueryStringParameter("device_type", device_type);
		// phoneType is the fixed literal "01" on every upload.
		params.addQueryStringParameter("phoneType", "01");
		HttpRequest.getInstance().sendPostRequest(cb, UPLOAD, params);
	}
	
	public static void refreshToken(Context context,BaseRequestCallBack cb){
		
		// The current user's id from the application looks up the stored User record through
		// UserDao. That record supplies the refresh token.
		String username=MicroSmartApplication.getInstance().getU_id();
		UserDao dao = new UserDao(context);
		User user = dao.selectbyu_id(username);
		
		// Returns without sending and without calling back when there is no stored user or its
		// refresh token is null or empty, so callers cannot tell a skipped refresh from a pending
		// one.
		if(user == null || user.getRefreshToken() == null || "".equals(user.getRefreshToken())){ return; }
		
		
		// Unlike every other call here, no accessToken is sent, only appId, uId and the stored
		// refreshToken.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		params.addQueryStringParameter("uId", MicroSmartApplication.getInstance().getU_id());
		params.addQueryStringParameter("refreshToken", user.getRefreshToken());
		AESNewutil.Decode2str(user.getRefreshToken(), 0);
		HttpRequest.getInstance().sendPostRequest(cb, refresh_url, params);
	
	}
	// 用户首次领取米粒接口
		/**
		 * 
		 * @param uid
		 *            用户id
		 * @param gainWay
		 *            渠道：
		 *            <ul>
		 *            <li>弹窗（平台存储类型值01）</li>
		 *            <li>分享（平台存储值02）</li>
		 *            </ul>
		 * @param callBack
		 */
		public static void addScore(String uid, String gainWay,
				BaseRequestCallBack callBack) {

			// The stamp is the current epoch milliseconds as a decimal string. The same value must
			// appear in both the stamp field and the sign text, which is why it is captured once.
			String time = String.valueOf(System.currentTimeMillis());
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("appCode", Constant.APPID);
			String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
			params.addQueryStringParameter("accessToken", tokeId);
			// The uid is sent as deviceId without Encode2str.
			params.addQueryStringParameter("deviceId", uid);
			params.addQueryStringParameter("gainWay", gainWay);
			params.addQueryStringParameter("stamp", time);
			// Fields in the sign appear in alphabetical key order. For uid "u1" and gainWay "01"
			// the text is the LOGADD path + "appCode=" + APPID + "&deviceId=u1&gainWay=01&stamp="
			// + T + APPKEY. Adding a request field without adding it here leaves it outside the
			// sign.
			String oraSign = Constant.LOGADD + "appCode=" + Constant.APPID
					+ "&deviceId=" + uid + "&gainWay=" + gainWay + "&stamp="
					+ time + Constant.APPKEY;

			String sign = Sha256Encryption.encrypt(oraSign);
			params.addQueryStringParameter("sign", sign);
			LogUtil.e("sign" + sign);
			HttpRequest.getInstance().sendPostRequest(callBack, LOGADD, params);

		}
		
		//边找边配
		/**
		 * 
		 * @param uid
		 *            用户id
		 * @param callBack
		 */       
		public static void sideFind(String uid, BaseRequestCallBack callBack) {

			// Same shape as addScore but without gainWay, so the sign text reads path +
			// "appCode=A&deviceId=U&stamp=T" + key.
			String time = String.valueOf(System.currentTimeMillis());
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("appCode", Constant.APPID);
			String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
			params.addQueryStringParameter("accessToken", tokeId);
			params.addQueryStringParameter("deviceId", uid);
			params.addQueryStringParameter("stamp", time);
			// Uses the SIDEFIND path, which matches the path of the sideFind URL this request is
			// posted to.
			String oraSign = Constant.SIDEFIND + "appCode=" + Constant.APPID
					+ "&deviceId=" + uid  + "&stamp=" + time + Constant.APPKEY;

			String sign = Sha256Encryption.encrypt(oraSign);
			params.addQueryStringParameter("sign", sign);
			LogUtil.e("sign" + sign);
			HttpRequest.getInstance().sendPostRequest(callBack, sideFind, params);

		}

		// 根据ID查询用户米粒记录
		/**
		 * 
		 * @param uid
		 *            用户id
		 * @param gainWay
		 *            渠道：
		 *            <ul>
		 *            <li>弹窗（平台存储类型值01）</li>
		 *            <li>分享（平台存储值02）</li>
		 *            </ul>
		 * @param callBack
		 *            http回调：
		 *            <ul>
		 *            <li>onSuccess——200：请求成功</li>
		 *            <li>onSuccess——400：提交服务器失败</li>
		 *            <li>onSuccess——401：参数不合法</li>
		 *            <li>onSuccess——501：系统异常</li>
		 *            <li>onSuccess——503：找不到记录</li>
		 *            <li>data：</li>
		 *            <ul>
		 *            <li>specification ： 规则</li>
		 *            <li>date ： 领取时间</li>
		 *            <li>gainWay ： 渠道</li>
		 *            <li>score ： 获得数</li>
		 *            </ul>
		 */
		public static void searchScore(String uid, String gainWay,
				BaseRequestCallBack callBack) {

			// Field set and sign layout are identical to addScore; only the FIND path in the sign
			// and the target URL differ.
			String time = String.valueOf(System.currentTimeMillis());
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("appCode", Constant.APPID);
			String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
			params.addQueryStringParameter("accessToken", tokeId);
			params.addQueryStringParameter("deviceId", uid);
			params.addQueryStringParameter("gainWay", gainWay);
			params.addQueryStringParameter("stamp", time);
			String oraSign = Constant.FIND + "appCode=" + Constant.APPID
					+ "&deviceId=" + uid + "&gainWay=" + gainWay + "&stamp="
					+ time + Constant.APPKEY;

			String sign = Sha256Encryption.encrypt(oraSign);
			params.addQueryStringParameter("sign", sign);
			LogUtil.e("sign" + sign);
			HttpRequest.getInstance().sendPostRequest(callBack, FIND, params);

		}
	
	
	/**
	 * 新增摄像头设备(第一种)
	 * @param groupName
	 * @param deviceId
	 *           腾讯p2p
	 * @param memberType
	 */
	public static void addNewDevice( String groupName,String deviceId, String memberType,String sequence,
			BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAG, addNewDevice");

		// Unlike addDevice, this sends groupName instead of groupId and fills gatewayId, deviceMac
		// and subNo with the literal "0" instead of taking them as arguments.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("groupName", groupName);
		params.addQueryStringParameter("deviceId", deviceId);
		params.addQueryStringParameter("memberType", memberType);
		params.addQueryStringParameter("sequence", sequence);
		params.addQueryStringParameter("gatewayId", "0");
		params.addQueryStringParameter("deviceMac", "0");
		params.addQueryStringParameter("subNo", "0");
		
		LogUtil.e("LOG_TAGaddNewDevice, params:"+params.getQueryStringParams().toString());
		HttpRequest.getInstance().sendPostRequest(callBack, DEVICEADDNEW, params);
	}

	/**
	 * 新增摄像头设备
	 * @param groupId
	 * @param deviceId
	 * @param memberType
	 */
	public static void addDevice(String groupId, String deviceId,
			String gatewayId, String memberType, String sequence,String port, String subNo,String mac,
			BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAG, addDevice");

		// The port argument is sent under the key "point". The argument order (…, memberType,
		// sequence, port, subNo, mac) is not the query order, and all are Strings, so a swapped
		// argument still compiles.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);

		params.addQueryStringParameter("groupId", groupId);
		params.addQueryStringParameter("deviceId", deviceId);
		params.addQueryStringParameter("gatewayId", gatewayId);
		params.addQueryStringParameter("deviceMac", mac);
		params.addQueryStringParameter("subNo", subNo);
		params.addQueryStringParameter("memberType", memberType);
		params.addQueryStringParameter("sequence", sequence);
		params.addQueryStringParameter("point", port);

		LogUtil.e("LOG_TAGaddDevice, params:"+params.getQueryStringParams().toString());
		HttpRequest.getInstance().sendPostRequest(callBack, DEVICEADD, params);
	}

	/**
	 * 删除指定摄像头设备
	 * @param memberId
	 */
	public static void deleteDevice(int memberId, BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAGdeleteDevice");

		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);

		// The int id is sent as its decimal string, for example 42 becomes "42".
		params.addQueryStringParameter("memberId", String.valueOf(memberId));

		LogUtil.e("LOG_TAG deleteDevice, params:"+params.getQueryStringParams().toString());
		HttpRequest.getInstance().sendPostRequest(callBack, DEVICEDEL, params);
	}

	/**
	 * 查询用户的所有设备
	 */
	public static void queryDevice(BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAGqueryDevice");

		// Carries no filter besides the app identifier and access token.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);

		LogUtil.e("LOG_TAG queryDevice, params:"+params.getQueryStringParams().toString());
		HttpRequest.getInstance().sendPostRequest(callBack, DEVICEQUERY, params);
	}

	/**
	 * 查询用户的所有设备(用上一个方法替换)
	 */
	public static void queryDeviceList(String groupId, BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAGqueryDeviceList");

		// Same as queryDevice plus a groupId filter.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("groupId", groupId);
		
		LogUtil.e("LOG_TAGqueryDeviceList, params:"+params.getQueryStringParams().toString());
		HttpRequest.getInstance().sendPostRequest(callBack, DEVICEQUERYLIST, params);
	}

	/**
	 * 新增设备场景
	 * @param groupId 组ID
	 * @param gatewayId 设备ID
	 * @param sceneName 场景名称
	 * @param sequence 定时器会用到 0或1无所谓
	 * @param callBack
	 */
	public static void addDeviceScene(String groupId, String gatewayId,String sceneName,String sequence,
			BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAGaddDeviceScene");

		// The sequence value is sent as the caller passes it.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);

		params.addQueryStringParameter("groupId", groupId);
		params.addQueryStringParameter("gatewayId", gatewayId);
		params.addQueryStringParameter("sceneName", sceneName);
		params.addQueryStringParameter("sequence", sequence);
		LogUtil.e("LOG_TAG,addDeviceScene, params:"+params.getQueryStringParams());
		HttpRequest.getInstance().sendPostRequest(callBack, DEVICEADDSCENE, params);
	}

	/**
	 * 删除设备场景
	 * @param sceneId
	 */
	public static void delDeviceScene(int sceneId, BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAGdelDeviceScene");

		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);

		// The int scene id is sent as its decimal string.
		params.addQueryStringParameter("sceneId", String.valueOf(sceneId));

		LogUtil.e("LOG_TAGdelDeviceScene, sceneId:"+String.valueOf(sceneId));
		LogUtil.e("LOG_TAGdelDeviceScene, params:"+params.getQueryStringParams().toString());
		HttpRequest.getInstance().sendPostRequest(callBack, DEVICEDELSCENE, params);
	}

	/**
	 * 查询设备场景，根据设备ID
	 * @param groupId 组ID
	 */
	public static void queryDeviceScene(String groupId, BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAG queryDeviceScene");

		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("groupId", groupId);

		LogUtil.e("LOG_TAGqueryDeviceScene, params:"+params.getQueryStringParams().toString());
		HttpRequest.getInstance().sendPostRequest(callBack, DEVICEQUERYSCENE, params);
	}
	
	/**
	 * 查询摄像头绑定接口
	 *
	 */
	public static void getCameraBind(String deviceId, BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAGqueryDeviceGroup");

		// Posts to the DEVICEBINDS URL with only the device id as a filter.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("deviceId", deviceId);
		
		LogUtil.e("LOG_TAG,queryDeviceGroup, params:"+params.getQueryStringParams().toString());
		HttpRequest.getInstance().sendPostRequest(callBack, DEVICEBINDS, params);
	}

	/**
	 * 查询用户的设备的所属组
	 * @param deviceId 设备ID
	 */
	public static void queryDeviceGroup(String deviceId, BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAGqueryDeviceGroup");

		// The request is posted to the GROUPCREATE URL.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("deviceId", deviceId);
		
		HttpRequest.getInstance().sendPostRequest(callBack, GROUPCREATE, params);
	}
	
	/**
	 * Argument order differs from addDevice: port comes fourth here but sixth there, and memberId
	 * replaces groupId. Since all are Strings, a call copied from addDevice compiles but sends
	 * values under the wrong keys. The port argument is sent as "point", as in addDevice.
	 */
	public static void modifyDeviceGroup(String memberId,String deviceId,String gatewayId,String port,
			String memberType, String sequence,String subNo,String mac, BaseRequestCallBack callBack) {
		LogUtil.e("LOG_TAGqueryDeviceGroup");

		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);

		params.addQueryStringParameter("memberId", memberId);
		params.addQueryStringParameter("deviceId", deviceId);
		params.addQueryStringParameter("gatewayId", gatewayId);
		params.addQueryStringParameter("point", port);
		params.addQueryStringParameter("memberType", memberType);
		
		params.addQueryStringParameter("sequence", sequence);
		params.addQueryStringParameter("deviceMac", mac);
		params.addQueryStringParameter("subNo", subNo);
		
		LogUtil.e("LOG_TAG queryDeviceGroup, params:"+params.getQueryStringParams().toString());
		HttpRequest.getInstance().sendPostRequest(callBack, DEVICEMDIFYGROUP, params);
	}

	/**
	 * 修改场景
	 * @param sceneId 场景ID
	 * @param gatewayId 设备ID
	 * @param sceneName 场景名称
	 * @param sequence 设备序列号
	 * @param callBack
	 */
	public static void modifyDeviceScene(String sceneId, String gatewayId,
			String sceneName, String sequence, BaseRequestCallBack callBack) {

		
		LogUtil.e("LOG_TAG modifyDeviceScene");

		// sceneId arrives as a String here, while delDeviceScene takes an int.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("gatewayId", gatewayId);
		params.addQueryStringParameter("sceneId", sceneId);
		
		params.addQueryStringParameter("sceneName", sceneName);
		params.addQueryStringParameter("sequence", sequence);
		
		LogUtil.e("LOG_TAGqueryDeviceGroup, params:"+params.getQueryStringParams().toString());
		HttpRequest.getInstance().sendPostRequest(callBack, DEVICEMODIFYSCENE, params);	
		
	}
	
	/**
	 * 设置状态设置
	 * @param uid 设备序列号
	 * @param mac 设备mac
	 * @param callback 
	 */
	public static void requestSafeHome(String uid, String mac,
			BaseRequestCallBack<JSONObject> callback) {
		// The only method here whose callback is typed as BaseRequestCallBack<JSONObject>; the
		// rest take the raw type. Fields and encoding match getKeys.
		RequestParams params= new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		params.addQueryStringParameter("dId", AESNewutil.Encode2str(uid, 0));
		params.addQueryStringParameter("mac", AESNewutil.Encode2str(mac, 0));
		HttpRequest.getInstance().sendPostRequest(callback, SAFE_HOME, params);
		
	}
	
	/**
	 * 删除设置状态设置列表中的项
	 * @param id 关系id
	 * @param delCallBack
	 */
	private void delSafeHome(String id, BaseRequestCallBack delCallBack) {
		// An instance method, so unlike the rest it needs an object of this class; the relation id
		// is sent as given.
		RequestParams params= new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		params.addQueryStringParameter("id", id);
		HttpRequest.getInstance().sendPostRequest(delCallBack, DEL_SAFE_HOME, params);
		
	}
	
	/**
	 * 设置状态设置
	 * @param id 关系id
	 * @param status 状态
	 * @param setCallBack
	 */
	private void setSafeHomeStatus(String id, int status,
			BaseRequestCallBack setCallBack) {
		// Posts to the same URL as delSafeHome, with an extra type field fixed at "2".
		RequestParams params= new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken",tokeId);
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("id", String.valueOf(status));
		HttpRequest.getInstance().sendPostRequest(setCallBack, DEL_SAFE_HOME, params);
	}
	
	/***
	 * 米粒首页获取
	 * @param uid
	 * @param callBack
	 */
	public static void addGain(String uid ,BaseRequestCallBack callBack){
		
		// Same signing pattern as sideFind, over the LOGADDGAIN path:
		// "appCode=A&deviceId=U&stamp=T" followed by the key, with the timestamp captured once for
		// both field and sign.
		String time = String.valueOf(System.currentTimeMillis());
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("deviceId", uid);
		params.addQueryStringParameter("stamp", time);
		String oraSign = Constant.LOGADDGAIN + "appCode=" + Constant.APPID
				+ "&deviceId=" + uid  + "&stamp="
				+ time + Constant.APPKEY;
		
		String sign = Sha256Encryption.encrypt(oraSign);
		
		params.addQueryStringParameter("sign", sign);
		LogUtil.e("sign" + sign);
		HttpRequest.getInstance().sendPostRequest(callBack, LOGADDGAIN, params);

	}
}
