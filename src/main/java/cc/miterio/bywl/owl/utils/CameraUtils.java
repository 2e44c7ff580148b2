/*
 * Wraps the IOTC camera SDK: it starts and stops the SDK, searches the LAN for cameras, connects
 * to a camera by uid and sends IO control requests. connect checks, for uids starting with 00F1,
 * 00F2 or 00F3, whether a fresh password must first be fetched from the web service, then
 * toConnect reuses or creates the Camera and IOTCListener cached per uid in App, registers the
 * listener, connects and starts channel 0. IOTCListener receives the SDK callbacks and hands them
 * to the ConnectListener, IOCtrlListener and FrameDataListener it holds, posting most of them
 * through the shared handler. On failure codes it calls disconnect on a ThreadUtils worker.
 * Blocking camera calls such as stopShow, startListening and time sync also run through
 * ThreadUtils.exec.
 */
package cc.miterio.bywl.owl.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.http.BaseParams;
import cc.miterio.base.http.HttpUtils;
import cc.miterio.base.http.RequestCallback;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.Utils;
import cc.miterio.base.utils.tools.TimeZoneUtils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.activity.addevicebyap.AddDeviceActivity;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.bean.WifiInfo;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.xutils.common.util.LogUtil;

public class CameraUtils {

	/**
	 * A no-argument Handler binds to the Looper of the thread that first loads this class. Every
	 * connect result, IO control callback, delayed reconnect and sound stop posted here runs on
	 * that thread, so the class must first be touched on a thread that has a Looper, or
	 * construction throws.
	 */
	public static Handler handler = new Handler();

	/**
	 * 初始化摄像机SDK
	 */
	public static void init() {
		LogUtil.e("连接：CameraUtils.init...");
		Camera.init(MicroSmartApplication.getInstance());
		// Caps the number of Camera objects the SDK will manage at 20.
		Camera.setMaxCameraLimit(20);
	}

	/**
	 * 反初始化摄像机SDK
	 */
	public static void uninit() {
		LogUtil.e("连接：CameraUtils.uninit...");
		// After this call the SDK has to be initialised again with init before any connect.
		Camera.uninit();
	}

	/**
	 * 局域网搜索
	 */
	public static List<Device> SearchLAN() {
		// Returns null, not an empty list, when the search finds nothing, so callers must check
		// for null.
		st_LanSearchInfo[] arr = Camera.SearchLAN();
		if (arr != null && arr.length > 0) {
			List<Device> devices = new ArrayList<Device>();
			for (st_LanSearchInfo nLanSearchInfo : arr) {
				Device device = new Device();
				String strUID = new String(nLanSearchInfo.UID);
				String strIP = new String(nLanSearchInfo.IP);
				boolean isRepeat = false;
				// Linear scan that drops repeated UIDs, keeping the first: three results with UIDs
				// A, B, A give two devices, A and B. Only the uid is set on each Device.
				for (int i = 0; i < devices.size(); i++) {
					Device d = devices.get(i);
					if (strUID.equals(d.getUid())) {
						isRepeat = true;
						break;
					}
				}
				if (!isRepeat) {
					device.setUid(strUID);
					devices.add(device);
				}
			}
			return devices;
		} else
			return null;
	}

	/**
	 * 连接摄像机
	 */
	private static Camera toConnect(final String uid, final String password, final ConnectListener listener, final IOCtrlListener ioCtrlListener) {
		// Camera and IOTCListener are cached in App per uid, so repeated connects to one uid share
		// both objects. The connect listener is replaced each time, while IO control listeners
		// build up in the listener's list. Any exception is logged and gives null.
		try {
			Camera camera = App.getInstance().getCamera(uid);
			IOTCListener mListener = App.getInstance().getIOTCListener(uid);
			if (camera == null) {// 没有旧的,Camera.就建立新的
				camera = new Camera();
				App.getInstance().putCamera(uid, camera);
			}
			if (mListener == null) {// 没有旧的,监听就建立新的
				mListener = new IOTCListener(uid);
				App.getInstance().putIOTCLister(uid, mListener);
			}
			// An open session is dropped first so that connect starts a new one on the same Camera
			// object.
			if (camera.isSessionConnected()) {// 如果已连接
				camera.disconnect();
			}
			if (listener != null && mListener != null) {// 设置连接回调
				mListener.setConnectListener(listener);
			}
			if (ioCtrlListener != null && mListener != null) {// 设置IO控制回调
				mListener.registerIOCtrlListener(ioCtrlListener);
			}
			camera.registerIOTCListener(mListener);// 注册监听
			// For uids starting with 00F1, 00F2 or 00F3 the first four characters are removed for
			// connect, so "00F2XYZ" connects as "XYZ". The full uid is then the account name for
			// start, where other uids use "admin".
			if (uid.startsWith("00F2") || uid.startsWith("00F1") || uid.startsWith("00F3")) {
				camera.connect(uid.substring(4));
			} else {
				camera.connect(uid);
			}
			LogUtil.e("连接UID：" + uid);
			if (uid.startsWith("00F2") || uid.startsWith("00F1") || uid.startsWith("00F3")) {
				camera.start(0, uid, password);
			} else {
				camera.start(0, "admin", password);
			}
			camera.check();// 检查连接
			// The replies to these two requests on channel 0, the device info request and a
			// request of type 810 with an audio-out-format body, arrive later through
			// IOTCListener.receiveIOCtrlData.
			camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
			camera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
			return camera;
		} catch (Exception e) {
			LogUtil.e("连接出错：", e);
			return null;
		}
	}

	/**
	 * 连接智能摄像头
	 */
	public static Camera connect(final String uid, final String password, final ConnectListener listener, final IOCtrlListener ioCtrlListener) {
		// Returns null in three cases: when Utils.isFastConnectCamera is true for the uid and the
		// listener is not an AddDeviceActivity; when a password fetch is started, because the
		// connection is then made in the callback and its Camera is never returned; or when
		// toConnect fails. Callers should rely on the ConnectListener for the result.
		Camera camera = null;
		if (Utils.isFastConnectCamera(uid) && !(listener instanceof AddDeviceActivity)) {// 快速重复的链接
			camera = null;
		} else {
			Device d = App.getInstance().getDevice(uid);
			if (d != null) {
				// The CONNECTING status is set only for devices App already knows. A uid with no
				// Device skips the expiry check and connects at once with the given password.
				App.getInstance().getDevice(uid).setStatus(Device.Status.CONNECTING);
				if (uid.startsWith("00F2") || uid.startsWith("00F1") || uid.startsWith("00F3")) {
					final long time = System.currentTimeMillis();
					WifiDevicesDao gdao = new WifiDevicesDao(MicroSmartApplication.getInstance());
					long expire = gdao.queryExpiration(uid, MicroSmartApplication.getInstance().getU_id());
					// A stored expiry of -1 means none was recorded, and it always forces a fetch.
					// Otherwise the fetch happens once the current millisecond clock is past the
					// stored value, so with expire 1000 and time 2000 the password is fetched
					// again first.
					if (expire == -1 || time > expire) {
						getPassword(uid, new OnPasswordGetListener() {

							@Override
							public void onPasswordGet(String password) {
								toConnect(uid, password, listener, ioCtrlListener);
							}

							@Override
							public void onPasswordGetError() {// 直接链接
								// When the fetch fails, the connection still goes ahead with the
								// password the caller passed in.
								toConnect(uid, password, listener, ioCtrlListener);
							}
						});
						return null;
					}
				}
			}
			camera = toConnect(uid, password, listener, ioCtrlListener);
			if (camera == null) {
				return null;
			}
		}
		return camera;
	}

	/**
	 * 修改视频质量
	 */
	public static void modifyQuality(Camera camera, int resolution) {
		// The request is sent only while channel 0 is connected. resolution is cast to a byte, so
		// values above 127 wrap, for example 200 becomes -56.
		if (camera != null && camera.isChannelConnected(0)) {
			camera.sendIOCtrl(0, 800,
					AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
							.parseContent(0, (byte)resolution));
		}
	}

	/***
	 * 获取视频质量
	 */
	public static void getVideoQuality(Camera camera) {
		// There is no null check here, so camera must not be null. The reply comes back through
		// the IOCtrlListener.
		camera.sendIOCtrl(0, 802,
				AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(0));
	}

	/**
	 * 获取视频录制方式
	 */
	public static void getRecordMode(Camera camera) {
		// Sends type 786 with a motion-detect get body for channel 0. The answer arrives through
		// receiveIOCtrlData.
		camera.sendIOCtrl(0, 786, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0));
	}

	/**
	 * 开启侦测
	 */
	public static void switchMotionDetect(Camera camera, boolean enable) {
		// true is sent as the value 100 and false as 0 for channel 0.
		camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_MOTION_DETECT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(0, enable ? 100 : 0));
	}

	/**
	 * 修改wifi信息
	 */
	public static void modifyWifiInfo(Camera camera, WifiInfo mWifiInfo) {
		// SSID and password are turned into bytes with the platform default charset, so non-ASCII
		// names depend on that default.
		camera.sendIOCtrl(
				0,
				834,
				AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(mWifiInfo.getSsid().getBytes(), mWifiInfo.getPassword().getBytes(), mWifiInfo.getMode(),
						mWifiInfo.getEnctype()));
	}

	/***
	 * 获得wifi列表
	 */
	public static void getWifiList(Camera mCamera) {
		// The access point list returns asynchronously through the registered IOCtrlListeners.
		mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
	}

	/**
	 * 释放资源
	 */
	public static void onDestroy() {
		// Unregisters each cached camera's IOTC listener and marks its device CONNECT_FAILED. It
		// neither disconnects nor removes entries from the maps. Any exception, such as no Device
		// for a key, ends the loop early and is swallowed, so later cameras keep their listeners.
		try {
			// 解绑监听器
			Map<String, Camera> map = App.getInstance().getCameraMap();
			if (map != null) {
				Set<String> s = map.keySet();
				if (s != null) {
					for (String key : s) {
						Camera camera = map.get(key);
						camera.unregisterIOTCListener(App.getInstance().getIOTCListener(key));
						App.getInstance().getDevice(key).setStatus(Device.Status.CONNECT_FAILED);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 同步时区
	 */
	public static void setTimeZone(final Camera camera) {
		ThreadUtils.exec(new Runnable() {

			@Override
			public void run() {
				// Sends the offset in minutes from getMinute together with the bytes of the
				// current time zone string, on a worker thread.
				camera.sendIOCtrl(0, 944, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(0x010c, 1, getMinute(), TimeZoneUtils.getCurrentTimeZone().getBytes()));
			}
		});
	}

	/**
	 * 同步时区和时间
	 */
	public static void setTimeAndZone(final Camera camera) {
		if (camera != null) {
			ThreadUtils.exec(new Runnable() {

				@Override
				public void run() {
					AVIOCTRLDEFs.STimeDay mCurTime = new AVIOCTRLDEFs.STimeDay(getTimeBytes(new Date()));
					// Sends the language flag as 1 when isZh is true, otherwise 0. The offset is
					// given in whole hours by integer division, which truncates toward zero:
					// +05:30 is 330 minutes and gives 5, while -03:30 is -210 and gives -3.
					camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_SYNCINFO_REQ, BYAVIOCTRLDEFs.SMsgAVIoctrlSyncInfoReq.parseConent(mCurTime, (byte)(isZh() ? 1 : 0), (byte)(getMinute() / 60))); 
				}
			});
		}
	}

	/**
	 * Builds an 8-byte local time record in the default time zone. The year is little-endian in
	 * bytes 0 and 1. Then come the month as 1 to 12 (Calendar months start at 0, hence the +1),
	 * the day of the month, the weekday in Calendar numbering (Sunday 1 to Saturday 7), the hour
	 * as 0 to 23, the minute and the second.
	 */
	private static byte[] getTimeBytes(Date date) {
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		cal.setTime(date);
		short year = (short) cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int wday = cal.get(Calendar.DAY_OF_WEEK);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		byte buf[] = new byte[8];
		System.arraycopy(Packet.shortToByteArray_Little(year), 0, buf, 0, 2);
		buf[2] = (byte) month;
		buf[3] = (byte) day;
		buf[4] = (byte) wday;
		buf[5] = (byte) hour;
		buf[6] = (byte) minute;
		buf[7] = (byte) second;
		return buf;
	}

	public static boolean isZh() {
		// Reads the language of the application's current configuration locale rather than the
		// default JVM locale.
		Locale locale = MicroSmartApplication.getInstance().getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	/**
	 * Expects a string with a sign followed by hours:minutes. "+08:00" gives 8*60+0 = 480, and
	 * "-05:30" gives -5*60-30 = -330. Without a '+' the hours are read from just after the first
	 * '-', or from index 0 if there is none. A string with no ':' makes substring throw.
	 */
	private static int getMinute() {
		int mtotalMinute = 0;
		int nHour;
		int nMinute;
		String nTime = TimeZoneUtils.getCurrentTimeZone();
		if (nTime.indexOf("+") != -1) {
			int nStart = nTime.indexOf("+") + 1;
			int nEnd = nTime.indexOf(":");
			nHour = Integer.parseInt(nTime.substring(nStart, nEnd));
			nMinute = Integer.parseInt(nTime.substring(nEnd + 1));
			mtotalMinute = nHour * 60 + nMinute;
		} else {
			int nStart = nTime.indexOf("-") + 1;
			int nEnd = nTime.indexOf(":");
			nHour = Integer.parseInt(nTime.substring(nStart, nEnd));
			nMinute = Integer.parseInt(nTime.substring(nEnd + 1));
			mtotalMinute = -nHour * 60 - nMinute;
		}
		return mtotalMinute;
	}

	/**
	 * 关闭图像显示
	 */
	public static void stopShow(final Camera camera, final int channel) {
		// A null camera is ignored. Otherwise stopShow runs on a ThreadUtils worker, not the
		// calling thread.
		if (camera != null) {
			ThreadUtils.exec(new Runnable() {

				@Override
				public void run() {
					camera.stopShow(channel);
				}
			});
		}
	}

	/**
	 * 开启监听
	 */
	public static void startListenning(final Camera camera, final int channel) {
		// There is no null check, and listening starts on a worker thread with the SDK's boolean
		// flag set to true.
		ThreadUtils.exec(new Runnable() {

			@Override
			public void run() {
				camera.startListening(channel, true);
			}
		});
	}

	public static void playSound(Activity context) {
		// Nothing plays while Utils.isFastDoublePlaySound returns true. Otherwise the camera sound
		// plays once and the handler stops it after 1500 ms. Any exception, including a failed
		// create, is swallowed.
		if (!Utils.isFastDoublePlaySound()) {
			try {
				MediaPlayer mediaPlayer01 = MediaPlayer.create(context, R.raw.camera);
				mediaPlayer01.setLooping(false);
				mediaPlayer01.start();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mediaPlayer01.stop();
					}
				}, 1500);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获得密码
	 */
	private static void getPassword(final String uid, final OnPasswordGetListener onPasswordGetListener) {
		// Posts the app code, access token and uid to the password endpoint. On errorCode 0 it
		// decodes visitCode, stores it with its expiry in WifiDevicesDao and on the Device, then
		// calls onPasswordGet. On any other code or a network error it marks the device failed,
		// posts a connection-changed event and calls onPasswordGetError.
		String ip = Constant.CAMERA_GET_PASSWORD;
		String url = Constant.NEWWEB + ip;
		BaseParams params = new BaseParams(url);
		params.addBodyParameter("appCode", Constant.APPID);
		params.addBodyParameter("accessToken", MicroSmartApplication.getInstance().getAccessToken(2));
		params.addBodyParameter("deviceId", uid);
		HttpUtils.post(params, new RequestCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("获取结果：" + result);
				com.alibaba.fastjson.JSONObject jb = JSON.parseObject(result);
				int errorCode = jb.getIntValue("errorCode");
				if (errorCode == 0) {
					String str = jb.getString("result");
					// The result field is itself a JSON string, so it needs a second parse before
					// visitCode can be read.
					com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(str);
					String pwd = jsonObject.getString("visitCode");
					pwd = AESNewutil.Decode2str(pwd, 0);

					// When expireTime is missing, -1 is stored, and connect treats -1 as a reason
					// to fetch again on the next attempt.
					long expire = -1;
					if (jsonObject.containsKey("expireTime")) {// 有过期时间
						expire = jsonObject.getLongValue("expireTime");
					}
					WifiDevicesDao gdao = new WifiDevicesDao(MicroSmartApplication.getInstance());
					gdao.updGatewayPwd(uid, pwd, MicroSmartApplication.getInstance().getU_id(), expire);
					if (App.getInstance().getDevice(uid) != null) {
						App.getInstance().getDevice(uid).setPassword(pwd);
					}
					if (onPasswordGetListener != null) {
						onPasswordGetListener.onPasswordGet(pwd);
					}
				} else {
					// The try keeps a missing Device from stopping the error path, so the event
					// and onPasswordGetError are still reached.
					try {
						App.getInstance().getDevice(uid).setStatus(Device.Status.CONNECT_FAILED);
						App.getInstance().getDevice(uid).setMessage(MicroSmartApplication.getInstance().getString(R.string.connstus_disconnect));
						if (errorCode == 1113) {// 设备不存在，从列表中删除
							// The device is removed from the database, the device map and the
							// camera map before the event is posted, so subscribers already see it
							// gone.
							DeviceDBManager.deleteDevice(App.getInstance().getDevice(uid));
							App.getInstance().getDeviceMap().remove(uid);
							App.getInstance().getCameraMap().remove(uid);
						}
						EventHelper.post(new DeviceEvent(DeviceEvent.EventType.TYPE_CONNECT_CHANGED));
					} catch (Exception e) {
					}
					onPasswordGetListener.onPasswordGetError();
					LogUtil.e("获取结果失败:" + errorCode);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network failure marks the device as disconnected as well, but never deletes
				// it.
				try {
					App.getInstance().getDevice(uid).setStatus(Device.Status.CONNECT_FAILED);
					App.getInstance().getDevice(uid).setMessage(MicroSmartApplication.getInstance().getString(R.string.connstus_disconnect));
					EventHelper.post(new DeviceEvent(DeviceEvent.EventType.TYPE_CONNECT_CHANGED));
				} catch (Exception e) {
				}
				onPasswordGetListener.onPasswordGetError();
				LogUtil.e("获取设备密码失败，网络错误:" + ex.getMessage());
			}
		});
	}

	private static void postConnectChangeEvent(final Device device) {
		// Posts a connection-changed event carrying this device onto the handler thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				DeviceEvent e = new DeviceEvent(DeviceEvent.EventType.TYPE_CONNECT_CHANGED);
				e.setDevice(device);
				EventHelper.post(e);
			}
		});
	}

	/**
	 * One instance exists per uid and is kept in App. It holds one ConnectListener, replaced on
	 * each connect, a list of IOCtrlListeners without duplicates, and one FrameDataListener. For
	 * each failure code it posts onFailed through the handler and then queues camera.disconnect on
	 * a worker thread.
	 */
	public static class IOTCListener implements IRegisterIOTCListener {
		/** IO控制数据监听器 */
		private List<IOCtrlListener> ioCtrlListenerList = new ArrayList<CameraUtils.IOCtrlListener>();
		/**
		 * Only the most recent connect caller receives session and channel results, because
		 * setConnectListener overwrites this field.
		 */
		private ConnectListener mConnectListener;
		private FrameDataListener mFrameDataListener;
		private String uid;

		public IOTCListener(String uid) {
			this.uid = uid;
		}

		public IOTCListener(String uid, ConnectListener l) {
			this(uid);
			this.mConnectListener = l;
		}

		public ConnectListener getConnectListener() {
			return mConnectListener;
		}

		public void setConnectListener(ConnectListener mConnectListener) {
			this.mConnectListener = mConnectListener;
		}

		public void registerIOCtrlListener(IOCtrlListener iOCtrlListener) {
			// contains uses equals, so registering the same listener twice keeps one entry, and
			// removing one that is not present does nothing.
			boolean isExist = ioCtrlListenerList.contains(iOCtrlListener);
			if (!isExist) {
				ioCtrlListenerList.add(iOCtrlListener);
			}
		}

		public void unregisterIOCtrlListener(IOCtrlListener iOCtrlListener) {
			boolean isExist = ioCtrlListenerList.contains(iOCtrlListener);
			if (isExist) {
				ioCtrlListenerList.remove(iOCtrlListener);
			}
		}

		public FrameDataListener getFrameDataListener() {
			return mFrameDataListener;
		}

		public void setFrameDataListener(FrameDataListener mFrameDataListener) {
			this.mFrameDataListener = mFrameDataListener;
		}

		@Override
		public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp, boolean flag) {
			// Frames are forwarded directly on the thread the SDK calls from, not through the
			// handler, and the flag argument is ignored.
			if (this.mFrameDataListener != null) {
				this.mFrameDataListener.receiveFrameData(camera, sessionChannel, bmp);
			}

		}

		/**
		 * Frame data meant for a media codec is dropped.
		 */
		@Override
		public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length, int pFrmNo, byte[] havePlayBackEnd, boolean flag, int timestamp) {
		}

		@Override
		public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
			if (this.mFrameDataListener != null) {
				this.mFrameDataListener.receiveFrameInfo(camera, sessionChannel, bitRate, frameRate, onlineNm, frameCount, incompleteFrameCount);
			}
		}

		@Override
		public void receiveSessionInfo(final Camera camera, final int resultCode) {
			LogUtil.e(uid + ":状态111111：" + resultCode);
			// Codes 1, 2 and 5 are ignored at session level. At this level a timeout (6) reports
			// the disconnect text, while receiveChannelInfo reports connection_timeout for the
			// same code.
			switch (resultCode) {
			case 1:
			case 2:
			case 5:
				break;
			case 3:// 已断开连接
				if (mConnectListener != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							LogUtil.e("已断开连接 CONNECTION_STATE_DISCONNECTED");
							mConnectListener.onFailed(uid, MicroSmartApplication.getInstance().getString(R.string.connstus_disconnect), resultCode);
						}
					});
				}
				// onFailed is posted to the handler and disconnect to a worker, so the order in
				// which the two run is not fixed.
				ThreadUtils.exec(new Runnable() {

					@Override
					public void run() {
						camera.disconnect();
					}
				});
				break;
			case 4:// 未知设备
				if (mConnectListener != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							mConnectListener.onFailed(uid, MicroSmartApplication.getInstance().getString(R.string.connstus_unknown_device), resultCode);
						}
					});
				}
				ThreadUtils.exec(new Runnable() {

					@Override
					public void run() {
						camera.disconnect();
					}
				});
				break;
			case 6:// 连接超时
				if (mConnectListener != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							LogUtil.e(uid + "已断开连接 CONNECTION_STATE_TIMEOUT");
							mConnectListener.onFailed(uid, MicroSmartApplication.getInstance().getString(R.string.connstus_disconnect), resultCode);
						}
					});
				}
				ThreadUtils.exec(new Runnable() {

					@Override
					public void run() {
						camera.disconnect();
					}
				});
				break;
			case 8:// 连接失败
				if (mConnectListener != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							mConnectListener.onFailed(uid, MicroSmartApplication.getInstance().getString(R.string.connstus_connection_failed), resultCode);
						}
					});
				}
				ThreadUtils.exec(new Runnable() {

					@Override
					public void run() {
						camera.disconnect();
					}
				});
				break;
			// Besides the failure callback and disconnect, this code reports the
			// exceed-max-session text to the listener.
			case 11:// 超过最大连接数
				if (mConnectListener != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							LogUtil.e(uid + "已断开连接 CONNECTION_STATE_TIMEOUT");
							mConnectListener.onFailed(uid, MicroSmartApplication.getInstance().getString(R.string.str_exceed_max_session), resultCode);
						}
					});
				}
				ThreadUtils.exec(new Runnable() {

					@Override
					public void run() {
						camera.disconnect();
					}
				});
				break;
				
			default:// 不符合条件
				LogUtil.e("响应：" + resultCode);
				break;
			}
		}

		@Override
		public void receiveChannelInfo(final Camera camera, final int sessionChannel, final int resultCode) {
			LogUtil.e(uid + "状态222222：" + resultCode);
			// 只处理主通道
			if (sessionChannel == 0) {
			} else {
				return;
			}
			switch (resultCode) {
			case 1:
				break;
			// Success is reported only at channel level, and the camera is left connected.
			case 2:// 连接成功
				if (mConnectListener != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							mConnectListener.onSuccess(uid, camera);
							LogUtil.e("Jim:connect:onsuccess");
						}
					});
				}
				LogUtil.e("线程：" + Thread.currentThread().getName());
				break;
			case 3:// 已断开连接
				if (mConnectListener != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							mConnectListener.onFailed(uid, MicroSmartApplication.getInstance().getString(R.string.connstus_disconnect), resultCode);
						}
					});
				}
				ThreadUtils.exec(new Runnable() {

					@Override
					public void run() {
						camera.disconnect();
					}
				});
				break;
			case 4:// 未知设备
				if (mConnectListener != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							mConnectListener.onFailed(uid, MicroSmartApplication.getInstance().getString(R.string.connstus_unknown_device), resultCode);
						}
					});
				}
				ThreadUtils.exec(new Runnable() {

					@Override
					public void run() {
						camera.disconnect();
					}
				});
				break;
			case 5:// 密码错误
				// For prefixed uids the stored password is reset to "111111" with expiry -1, and
				// connect is retried after 4000 ms. Through connect, a known device sees expiry
				// -1, fetches the password from the server and falls back to "111111" only if that
				// fails. An unknown device connects with "111111" directly.
				if (uid.startsWith("00F2") || uid.startsWith("00F1") || uid.startsWith("00F3")) {
					WifiDevicesDao gdao = new WifiDevicesDao(MicroSmartApplication.getInstance());
					gdao.updGatewayPwd(uid, "111111", MicroSmartApplication.getInstance().getU_id(), -1);
					// 重连
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							connect(uid, "111111", mConnectListener, null);
						}
					}, 4000);

				}
				// The immediate post runs before the 4000 ms retry, so the listener gets onFailed
				// first. Prefixed uids get the disconnect text instead of wrong-password.
				if (mConnectListener != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (uid.startsWith("00F2") || uid.startsWith("00F1") || uid.startsWith("00F3")) {
								mConnectListener.onFailed(uid, MicroSmartApplication.getInstance().getString(R.string.connstus_disconnect), resultCode);
							} else {
								mConnectListener.onFailed(uid, MicroSmartApplication.getInstance().getString(R.string.connstus_wrong_password), resultCode);
							}
						}
					});
				}

				ThreadUtils.exec(new Runnable() {

					@Override
					public void run() {
						camera.disconnect();
					}
				});
				break;
			case 6:// 连接超时
				if (mConnectListener != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							mConnectListener.onFailed(uid, MicroSmartApplication.getInstance().getString(R.string.connection_timeout), resultCode);
						}
					});
				}
				ThreadUtils.exec(new Runnable() {

					@Override
					public void run() {
						camera.disconnect();
					}
				});
				break;
			case 8:// 连接失败
				if (mConnectListener != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							mConnectListener.onFailed(uid, MicroSmartApplication.getInstance().getString(R.string.connstus_connection_failed), resultCode);
						}
					});
				}
				ThreadUtils.exec(new Runnable() {

					@Override
					public void run() {
						camera.disconnect();
					}
				});
				break;
			default: // 不符合条件
				LogUtil.e("响应：" + resultCode);
				break;
			}
		}

		@Override
		public void receiveIOCtrlData(final Camera camera, final int sessionChannel, final int avIOCtrlMsgType, final byte[] data) {
			// Listeners are called on the handler thread in registration order. Each call's
			// exceptions are swallowed so one failing listener does not stop the rest, and all of
			// them get the same data array.
			handler.post(new Runnable() {

				@Override
				public void run() {
					for (IOCtrlListener ioCtrlListener : ioCtrlListenerList) {
						if (ioCtrlListener != null) {
							try {
								ioCtrlListener.receiveIOCtrlData(uid, camera, sessionChannel, avIOCtrlMsgType, data);
							} catch (Exception e) {
							}
						}
					}
				}
			});
		}

		/**
		 * Channel start, listen results and debug callbacks are ignored.
		 */
		@Override
		public void retStartChannel(Camera camera, int sessionChannel, int resultCode) {
		}

		@Override
		public void retStartListen(Camera camera, int sessionChannel, Boolean result) {
		}

		@Override
		public void debugSessionInfo(Camera camera, int resultCode) {
		}

		@Override
		public void debugChannelInfo(Camera camera, int sessionChannel, int resultCode) {
		}

		@Override
		public void debugIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, int size, byte[] data) {
		}
	}

	/**
	 * 视频数据监听器
	 */
	public interface FrameDataListener {
		/**
		 * Called from the SDK's thread, so implementations must move UI work to the main thread
		 * themselves.
		 */
		public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp);

		public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount);
	}

	/**
	 * io控制数据监听器
	 */
	public interface IOCtrlListener {
		/**
		 * @param uid
		 *            设备ID
		 * @param avIOCtrlMsgType
		 *            IO消息类型
		 * @param data
		 *            数据
		 */
		public void receiveIOCtrlData(String uid, Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data);
	}

	/**
	 * 连接监听器
	 */
	public interface ConnectListener {
		/**
		 * Both callbacks arrive through the handler. resultCode is the SDK session or channel
		 * state code that triggered the failure.
		 */
		public abstract void onSuccess(String uid, Camera camera);

		public abstract void onFailed(String uid, String des, int resultCode);
	}

	/**
	 * In each getPassword outcome the code calls onPasswordGet or onPasswordGetError, and connect
	 * passes a fallback that connects either way.
	 */
	private interface OnPasswordGetListener {
		void onPasswordGet(String password);

		void onPasswordGetError();
	}

}
