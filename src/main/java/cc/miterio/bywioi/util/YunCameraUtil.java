/*
 * Sends cloud-storage requests for one camera device to a server whose base URL is fixed when the
 * class loads. Each public method builds a fresh UTF-8 RequestParams with the same four values
 * (app code, access token, app key, device id), adds any extra value, and posts it through the
 * shared HttpRequest instance to its own endpoint. The reply goes only to the caller's
 * BaseRequestCallBack. The methods share no mutable state, so they can be called in any order, and
 * the three public URL strings are built from the same base.
 */
package cc.miterio.bywioi.util;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;

import com.lidroid.xutils.http.RequestParams;

public class YunCameraUtil {
	private static final String LOG_TAG = "YunCameraUtil";
	// the cloud-storage server: a setting (yun.base), by default the app's cloud on this machine
	private static final String NEWWEB = System.getProperty("yun.base", Constant.NEWWEB);
	/**
	 * Every URL here is joined to NEWWEB once, during class initialisation, so yun.base must be
	 * set before the class is first used; changing it afterwards has no effect.
	 */
	public static final String YUN_BUY = NEWWEB+"/cloud/cloudStorage/toCloudStore";
	public static final String YUN_EXPLAIN = NEWWEB+"/cloud/cloudStorage/toUseExplain";
	public static final String YUN_LOOK_ORDER = NEWWEB+"/cloud/cloudStorage/toOrderList";
	private static final String HAS_CLOUDAUTH = NEWWEB+Constant.HAS_CLOUDAUTH;//YUN:请求是否开通了云
	private static final String SAVE_SETTINGS = NEWWEB+Constant.SAVE_SETTINGS;
	private static final String GET_SETTINGS = NEWWEB+Constant.GET_SETTINGS;
	private static final String GET_VIDEOS = NEWWEB+Constant.GET_VIDEOS;
	private static final String GET_VIDEO_COUNT = NEWWEB+Constant.GET_VIDEO_COUNT;

	/**
	 * 获取视频列表
	 * @param callBack
	 * @param deviceId
	 */
	public static void getVideos(BaseRequestCallBack callBack,String deviceId){
		LogUtil.e("LOG_TAG", ", getAdd");
		// The values go into the URL query string rather than a form body, and a new params object
		// per call keeps requests independent of one another.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		// The token is read at each call rather than kept here, so a request carries the token the
		// application holds at that moment.
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("appKey", Constant.APPKEY);
		params.addQueryStringParameter("deviceId", deviceId);
		LogUtil.e("LOG_TAG", "getVideos, deviceId:"+deviceId);
		// The result is delivered to callBack by HttpRequest; this method returns nothing.
		HttpRequest.getInstance().sendPostRequest(callBack, GET_VIDEOS, params);	
	}
	/**
	 * YUN:获取设备参数Settings
	 * @param callBack
	 * @param deviceId
	 */
	public static void getSettings(BaseRequestCallBack callBack,String deviceId){
		LogUtil.e("LOG_TAG", ", getSettings");
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("appKey", Constant.APPKEY);
		params.addQueryStringParameter("deviceId", deviceId);
		LogUtil.e("LOG_TAG", "getAdd, deviceId:"+deviceId);
		HttpRequest.getInstance().sendPostRequest(callBack, GET_SETTINGS, params);
	}
	/**
	 * 获取是否开通云服务
	 * @param callBack
	 * @param deviceId
	 */
	public static void getCameraAuth(BaseRequestCallBack callBack,String deviceId){
		LogUtil.e("LOG_TAG", ", getAdd");
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("appKey", Constant.APPKEY);
		params.addQueryStringParameter("deviceId", deviceId);
		LogUtil.e("LOG_TAG", "getAdd, deviceId:"+deviceId);
		// These are the same four parameters as the other calls; only the endpoint differs, so the
		// server tells the actions apart by URL alone.
		HttpRequest.getInstance().sendPostRequest(callBack, HAS_CLOUDAUTH, params);
	}
	/**
	 * YUN:保存设备参数
	 * @param callBack
	 * @param deviceId
	 * @param settings
	 */
	public static void saveSettings(BaseRequestCallBack callBack,String deviceId,String settings){
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("appKey", Constant.APPKEY);
		params.addQueryStringParameter("deviceId", deviceId);
		// settings is passed through unchanged as one query value, so the caller builds the whole
		// settings string in the form the server reads.
		params.addQueryStringParameter("settings", settings);
		LogUtil.e("LOG_TAG", "saveSettings, deviceId:"+deviceId+", settings:"+settings);
		HttpRequest.getInstance().sendPostRequest(callBack, SAVE_SETTINGS, params);
	}
	/**
	 * 获取视频列表总数
	 * @param callBack
	 * @param deviceId
	 */
	public static void getVideosCount(BaseRequestCallBack callBack,String deviceId){
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appCode", Constant.APPID);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("appKey", Constant.APPKEY);
		params.addQueryStringParameter("deviceId", deviceId);
		LogUtil.e("LOG_TAG", "saveSettings, deviceId:"+deviceId);
		HttpRequest.getInstance().sendPostRequest(callBack, GET_VIDEO_COUNT, params);
	}
}
