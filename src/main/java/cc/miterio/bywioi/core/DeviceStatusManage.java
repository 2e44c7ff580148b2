/*
 * Tracks the online status and night-light state of the user's gateway devices, and starts
 * sub-device synchronisation for the gateways that can be reached. Status comes in three ways:
 * from the native library poll (getAllDevicesStatus, every five minutes through the handler), from
 * a server reply (dealDeviceStatus), or from per-device callbacks. Each path writes the shared
 * static statusMap and nightMap, keyed by upper-cased device id. syncAllDevice and
 * checkSynchronized compare those maps with the outlets stored in WifiDevicesDao and with
 * synchronizedDeive to decide which gateways still need a GatewayDeviceSynchronizationManage run
 * and whether loading has finished. The UI learns of changes through DeviceStatusEvent posts sent
 * with EventHelper, usually after a 100 ms handler delay.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.util.LogUtil;
import cc.miterio.bywioi.util.WifiUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.bywl.owl.event.DeviceStatusEvent.EventType;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.Native;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class DeviceStatusManage {

	public static final int REFRESH_STATUS_MSG=5;//获取服务器设备状态，刷新间隔
	public static final int REFRESH_LOADING_MSG=6;//刷新loading间隔
	public static final int REFRESH_STATUS_TIME=1000*60*5;//5分钟
	public static final int REFRESH_LOADING_TIME=1000*20;//20秒刷新loading
	public static int remoteLockSettingStatus = -1;//0代表门锁在输入密码界面，1代表门锁在设置密码界面
	public static String remoteSetId = "";//远程输入密码开锁界面UI显示设备id，关闭后必须置空
	private static DeviceStatusManage instance;
	/**
	 * The getters below return these same map objects, so every put made by a caller changes the
	 * state that all status paths see.
	 */
	private static Map<String, Integer> statusMap = new HashMap<>();// 保存设备状态 key:设备u_id value:设备状态
	private static Map<String, Integer> nightMap = new HashMap<>();// 夜灯状态 key:设备u_id value:夜灯状态
	private static Map<String, Integer> synchronizedDeive = new HashMap<>();// 存储已经同步过得设备
	/**
	 * Set true by the loading timeout, by initNativeLibrary(2) when the user has no outlets, and
	 * by checkSynchronized when no reachable gateway is left unsynchronised.
	 */
	public static boolean hasSynchronized = false;// 主设备是否同步完成
	private Context context;
	/**
	 * onEvent re-checks synchronisation only while this is true. initNativeLibrary(1) sets it, and
	 * the loading timeout or a completed check clears it.
	 */
	public static boolean needRefreshLoading=true;//是否需要刷新loading
	private WifiDevicesDao wifiDevicesDao;
	/**
	 * Refilled from the DAO by initNativeLibrary, by the background task of syncAllDevice and by
	 * checkSynchronized, so its contents reflect whichever of them ran last.
	 */
	private List<WifiDevices> outlets = new CopyOnWriteArrayList<WifiDevices>();
	private List<WifiDevices> secondDevices = new CopyOnWriteArrayList<WifiDevices>();// 所有的需要二次查询子设备的设备
	public static synchronized Map<String, Integer> getDeviceStatus() {
		return statusMap;
	}

	public static synchronized Map<String, Integer> getNightStatus() {
		return nightMap;
	}

	public static synchronized Map<String, Integer> getSynchronizedDeive() {
		return synchronizedDeive;
	}

	/**
	 * Schedules the first status poll 300000 ms (1000*60*5) after creation; getAllDevicesStatus
	 * then keeps the cycle going. Registering with EventHelper lets onEvent receive sync-finish
	 * events.
	 */
	private DeviceStatusManage(Context context) {
		this.context = context;
		wifiDevicesDao = new WifiDevicesDao(context);
		handler.sendEmptyMessageDelayed(REFRESH_STATUS_MSG,REFRESH_STATUS_TIME);
		EventHelper.registerEvent(this);
	}

	public final synchronized static DeviceStatusManage getInstance() {
		if (instance == null) {
			synchronized (DeviceStatusManage.class) {
				if (instance == null) {
					instance = new DeviceStatusManage(
							MicroSmartApplication.getInstance());
				}
			}
		}
		return instance;
	}

	/**
	 * A status message runs a poll, which reschedules itself. A loading message is the timeout
	 * armed by dealLoadingRefresh and ends loading as finished even if some gateways never
	 * synchronised.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (handler == null) {
				return;
			}
			switch (msg.what) {
			case REFRESH_STATUS_MSG:
				getAllDevicesStatus();
				break;
			case REFRESH_LOADING_MSG:
			     hasSynchronized=true;
			     needRefreshLoading=false;
			     DeviceStatusEvent deviceEvent=new DeviceStatusEvent(EventType.TYPE_LOADING_CHANGE);
			     EventHelper.post(deviceEvent);
				break;
			}
		};
	};

	/**
	 * 
	 * 功能描述:获取设备在线状态
	 */
	public void getAllDevicesStatus() {
		// The next poll is scheduled in finally, so an exception here does not stop periodic
		// refresh.
		try {
			// Clearing first means a device missing from the native reply loses its status entry
			// instead of keeping a stale one, so syncAllDevice and checkSynchronized skip it.
			statusMap.clear();
			String status = Native.getInstance().getDevicesStatus(2);
			dealNativeDeviceStatus(status);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendEmptyMessageDelayed(REFRESH_STATUS_MSG,REFRESH_STATUS_TIME);
		}
	}
	
	
	public void initNativeLibrary(int needInit){
		if (needInit==1) {
			needRefreshLoading=true;
		}
		// Only needInit 2 posts the empty-list loading change and registers devices natively;
		// needInit 1 (from startLibrary) only reloads outlets and secondDevices.
		outlets.clear();
		outlets.addAll(wifiDevicesDao.queryAllOutlets(MicroSmartApplication
				.getInstance().getU_id()));
		// 如果设备未0是直接同步成功，然后隐藏刷新loading
		if (outlets.size() == 0&& needInit==2) {
			hasSynchronized = true;
			DeviceStatusEvent deviceEvent = new DeviceStatusEvent(
					EventType.TYPE_LOADING_CHANGE);
			EventHelper.post(deviceEvent);
		}
		secondDevices.clear();
		// Keeps gateways whose model contains BYH, ZXGA, CAZ or CA0; for example "ZXGA-01" is
		// kept, while a null or empty model is skipped. The contains check stops an equal device
		// from being added twice.
		for (WifiDevices device : outlets) {
			String model = device.getModel();
			if (model != null && !"".equals(model)) {
				if (model.contains("BYH")
						|| model.contains("ZXGA")
						|| model.contains("CAZ")
						|| model.contains("CA0")) {
					if (!secondDevices.contains(device)) {
						secondDevices.add(device);
					}
				}
			}
		}
		// Builds one JSON object per collected gateway, with its uid under "id" and a fixed value
		// under "p", and passes the serialised array to the native library.
		if (secondDevices.size() > 0&&needInit==2) {
			JSONArray array = new JSONArray();
			for (WifiDevices wifiDevice : secondDevices) {
				JSONObject obj = new JSONObject();
				obj.put("id", wifiDevice.getUid());
				String pwd="888888";
				obj.put("p", pwd);
				array.add(obj);
			}
			String ss = com.alibaba.fastjson.JSONArray.toJSONString(array);
			LogUtil.e("initDevices", ss);
			Native.getInstance().initDevices(ss);
		}
		
	}

	/**
	 * 
	 * 功能描述:处理本地IPC主设备返回的状态
	 */
	public void dealNativeDeviceStatus(String param) throws JSONException {
		// The native reply is a bare JSON array, whereas the server reply wraps the list under
		// "l".
		org.json.JSONArray array=new org.json.JSONArray(param);
		for (int k = 0; k < array.length(); k++) {
			org.json.JSONObject device = array
					.getJSONObject(k);
			// {"id":"ab1","o":1,"1":0} sets "AB1" to 0 in statusMap; {"id":"ab1","o":1} with
			// neither "1" nor "2" sets it to 5; "o":0 sets it to 2 and leaves nightMap untouched
			// on this path. Elements lacking "id" or "o" are ignored.
			if (device.has("id") && device.has("o")) {
				String id = device.getString("id").toUpperCase();
				int onlineStatus = device.getInt("o");
				Map<String, Integer> deviceMap = getDeviceStatus();
				Map<String, Integer> nightMap = getNightStatus();
				if (onlineStatus == 1) {// 表示在线
					if (!device.has("1") && !device.has("2")) {// 网关不带(0,0)的设备局域网模式上来也要设置局域网
						deviceMap.put(id, 5);
					} else {// 带(0,0)或网关请求获取的都按正常逻辑来
						if (device.has("1"))
							deviceMap.put(id, device.getInt("1"));
						if (device.has("2"))
							nightMap.put(id, device.getInt("2"));
					}
				}

				if (onlineStatus == 0) {// 表示离线
					deviceMap.put(id, 2);
				}			
			}
			// Runs once per array element, so a reply listing three devices starts three
			// syncAllDevice tasks.
			syncAllDevice();
		}
	}

	/**
	 * 
	 * 功能描述:处理服务器返回的设备状态
	 */
	public void dealDeviceStatus(String param) throws JSONException {
		// Only a reply containing "l" updates the maps and triggers syncAllDevice, but the
		// status-change event is posted after 100 ms either way, so the UI refreshes even for a
		// reply without "l".
		org.json.JSONObject obj = new org.json.JSONObject(param);
		if (obj.has("l")) {
			org.json.JSONArray array = obj.getJSONArray("l");
			for (int k = 0; k < array.length(); k++) {
				org.json.JSONObject device = array.getJSONObject(k);
				if (device.has("id") && device.has("o")) {
					String id = device.getString("id").toUpperCase();
					int onlineStatus = device.getInt("o");
					Map<String, Integer> deviceMap = getDeviceStatus();
					Map<String, Integer> nightMap = getNightStatus();
					if (onlineStatus == 1) {// 表示在线
						if (!device.has("1") && !device.has("2")) {// 网关不带(0,0)的设备局域网模式上来也要设置局域网
							deviceMap.put(id, 5);
						} else {// 带(0,0)或网关请求获取的都按正常逻辑来
							if (device.has("1"))
								deviceMap.put(id, device.getInt("1"));
							if (device.has("2"))
								nightMap.put(id, device.getInt("2"));
						}
					}
					// Unlike the native path, an offline device here also gets night state 2.
					if (onlineStatus == 0) {// 表示离线
						deviceMap.put(id, 2);
						nightMap.put(id, 2);	
					}
				}
			}
			syncAllDevice();
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				DeviceStatusEvent deviceEvent = new DeviceStatusEvent(
						EventType.TYPE_STATUS_CHANGE);
				EventHelper.post(deviceEvent);
			}
		}, 100);
	}
	// 从服务器查询子设备列表
	public synchronized void syncAllDevice() {
		// The DAO query and map scan run on an AsyncTask thread; the actual sync start is posted
		// back through the application's handler after 100 ms.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				outlets.clear();
				// needSecondSyncDevices is a field, not a local, so each call clears and refills
				// the same list that the posted runnable later iterates.
				needSecondSyncDevices.clear();
				outlets.addAll(wifiDevicesDao.queryAllOutlets(MicroSmartApplication
						.getInstance().getU_id()));
				Map<String, Integer> map = getDeviceStatus();
				if (outlets != null && outlets.size() > 0) {
					for (WifiDevices device : outlets) {
						Integer status = map.get(device.getUid());
						if (status != null) {
							// A gateway qualifies when its status is 0, 1 or 5 and
							// synchronizedDeive has no entry for it; an id absent from statusMap
							// (null) never qualifies.
							if (status==0||status==1||status==5) {// 表示设备可达
								if (!getSynchronizedDeive().containsKey(device.getUid())) {// 不包含的需要去获取子设备列表
									needSecondSyncDevices.add(device);
								}
							}						
						}
					}
				}

				MicroSmartApplication.getInstance().getMyHander().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (needSecondSyncDevices.size() > 0) {	
							for(WifiDevices syncDevice:needSecondSyncDevices){
								if(syncDevice.getModel()!=null&&!"".equals(syncDevice.getModel())){
									// Re-checked at run time because synchronizedDeive may gain
									// the device during the delay; once hasSynchronized is true,
									// the device is synced again regardless.
									if(!getSynchronizedDeive().containsKey(syncDevice.getUid())||hasSynchronized){
										Map<String, GatewayDeviceSynchronizationManage> syncManage = DeviceSubDeviceSyncManage
												.getSyncManage();
										GatewayDeviceSynchronizationManage gatewayDeviceSynchronizationManage = null;
										// One GatewayDeviceSynchronizationManage per uid is cached
										// in the shared map of DeviceSubDeviceSyncManage and
										// reused on later runs.
										if (syncManage.get(syncDevice.getUid()) != null) {
											gatewayDeviceSynchronizationManage = syncManage.get(syncDevice.getUid());
										} else {
											gatewayDeviceSynchronizationManage = new GatewayDeviceSynchronizationManage(
													context, syncDevice.getUid(), true);
											syncManage.put(syncDevice.getUid(), gatewayDeviceSynchronizationManage);
										}
										// Models containing CA0 go through cameraSync; all other
										// models go through beginDeviceSync.
										if (syncDevice.getModel().contains("CA0")) {
											gatewayDeviceSynchronizationManage.cameraSync();
										} else {
											gatewayDeviceSynchronizationManage.beginDeviceSync();
										}
									}
								}
							}
						}
					}
				}, 100);
				return 0;
			}

			protected void onPostExecute(Integer result) {

			};

		}.execute();
	}
	
	List<WifiDevices> needSecondSyncDevices = new CopyOnWriteArrayList<>();

	/**
	 * Only sync-finish events matter, and only while loading is still pending; other event types,
	 * including those this class posts, are ignored.
	 */
	@Subscribe
	public void onEvent(DeviceStatusEvent event) {
		if (event.getEventType()==EventType.TYPE_SYNC_FINISH&&needRefreshLoading) {
			checkSynchronized();
		}
	}
	private List<WifiDevices> unSynchronizedDevice = new CopyOnWriteArrayList<WifiDevices>();
	/**
	 * With outlet A at status 5 and already synchronised, and outlet B at status 1 and not in
	 * synchronizedDeive, B stays on the list and hasSynchronized is false. Once B gains an entry,
	 * the next sync-finish event empties the list, sets hasSynchronized true and clears
	 * needRefreshLoading, which stops further checks.
	 */
	private synchronized void checkSynchronized() {
		unSynchronizedDevice.clear();
		outlets.clear();
		outlets.addAll(wifiDevicesDao.queryAllOutlets(MicroSmartApplication
				.getInstance().getU_id()));
		if(outlets!=null&&outlets.size()>0){
			for (WifiDevices device :outlets) {
				Integer status = getDeviceStatus().get(device.getUid());
				if(status!=null){
					if ((status == 0 || status == 1 || status==5) && !getSynchronizedDeive().containsKey(device.getUid())) {
						unSynchronizedDevice.add(device);
					}
					if(status==3){
					}
				}
			}
		} 
		if ( unSynchronizedDevice.size() == 0) {
			hasSynchronized = true;
			needRefreshLoading=false;
		} else {
			hasSynchronized = false;
		}
		// The loading-change event is posted in both outcomes so the UI can read the updated
		// hasSynchronized.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DeviceStatusEvent deviceEvent=new DeviceStatusEvent(EventType.TYPE_LOADING_CHANGE);
				EventHelper.post(deviceEvent);
			}
		}, 100);
	}
	
	/** 
	 * 功能描述:设备存在时开始同步其子设备
	 */
	public void dealTu(final String deviceId){
		// Starts sync only for a device the DAO holds for the current user; unknown ids are
		// ignored. Unlike beginSyncSubDevice, this always calls beginDeviceSync, whatever the
		// model.
		WifiDevices wifiDevices=new WifiDevicesDao(context).queryOutletByUid(deviceId, MicroSmartApplication.getInstance().getU_id());
		if(wifiDevices!=null)
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				String uid=deviceId;
				Map<String, GatewayDeviceSynchronizationManage> syncManage = DeviceSubDeviceSyncManage
						.getSyncManage();
				GatewayDeviceSynchronizationManage gatewayDeviceSynchronizationManage = null;
				if (syncManage.get(uid) != null) {
					gatewayDeviceSynchronizationManage = syncManage.get(uid);
				} else {
					gatewayDeviceSynchronizationManage = new GatewayDeviceSynchronizationManage(
							context, uid, true);
					syncManage.put(uid, gatewayDeviceSynchronizationManage);
				}
				gatewayDeviceSynchronizationManage.beginDeviceSync();
			}
		}, 100);
		
	}
	
	/** 
	 * 功能描述:设备上下线回调
	 */
	public void dealDeviceStatusOnOrOff(String deviceId, int status) {
		// Status 0 stores 2 and status 1 stores 5 under deviceId as given, not upper-cased; any
		// other value changes nothing, but the status event is still posted.
		if (status == 0) {
			getDeviceStatus().put(deviceId, 2);
		}
		if (status == 1) {// 上线就需要获取子设备列表
			final String uid = deviceId;
			getDeviceStatus().put(deviceId, 5);		
			// Sub-device sync for a gateway that has come online starts 3000 ms later, using the
			// upper-cased id.
			handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									beginSyncSubDevice(uid.toUpperCase());
								}
							}, 3000);	
		}
		final String id = deviceId;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				DeviceStatusEvent pisdevicePathEvent = new DeviceStatusEvent(
						EventType.TYPE_STATUS_CHANGE);
				pisdevicePathEvent.setDeviceId(id);
				EventHelper.post(pisdevicePathEvent);
			}
		}, 100);
	}
	
	/** 
	 * 功能描述:本地设备上下线回调
	 */
	
	public void dealLocalOnStatus(String deviceId,int loginStatus){
		try {
			WifiDevices wifiDevices = new WifiDevicesDao(context)
					.queryOutletByUid(deviceId, MicroSmartApplication.getInstance().getU_id());
			if (wifiDevices != null) {
				String type=wifiDevices.getType();
				// Only devices of type "6", "7" or "8" are marked online and synced; other types
				// and unknown ids do nothing. Any exception, including one thrown by a listener,
				// is caught and printed.
				if(type!=null&&!"".equals(type)&&("6".equals(type)||"7".equals(type)||"8".equals(type))){
					final String uid=deviceId;
					Map<String, Integer> deviceMap = DeviceStatusManage
							.getDeviceStatus();
						deviceMap.put(uid.toUpperCase(), 5);// 局域网在线
					// 开始同步子设备
					handler.postDelayed(new Runnable() {
						
										@Override
										public void run() {
											beginSyncSubDevice(uid.toUpperCase());
										}
									}, 100);
					// 发送状态改变给设备列表
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							DeviceStatusEvent pisdevicePathEvent = new DeviceStatusEvent(
									EventType.TYPE_STATUS_CHANGE);
							EventHelper.post(pisdevicePathEvent);
						}
					}, 100);			
					// 通知设备列表更新UI显示
					final List<ICmdListener.CLListener> clListeners = CmdListenerManage.getClLister();
					if (clListeners != null && clListeners.size() > 0) {
						for (final ICmdListener.CLListener listener : clListeners) {
							// Listeners receive the id as passed in, not upper-cased.
							listener.onLoginDevice(uid, loginStatus);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Gets or creates the cached sync manager before looking up the device, so a manager is
	 * registered for the uid even when the DAO has no such device.
	 */
	private void beginSyncSubDevice(String uid) {
		Map<String, GatewayDeviceSynchronizationManage> syncManage = DeviceSubDeviceSyncManage
				.getSyncManage();
		GatewayDeviceSynchronizationManage gatewayDeviceSynchronizationManage = null;
		if (syncManage.get(uid) != null) {
			gatewayDeviceSynchronizationManage = syncManage.get(uid);
		} else {
			gatewayDeviceSynchronizationManage = new GatewayDeviceSynchronizationManage(
					context, uid, true);
			syncManage.put(uid, gatewayDeviceSynchronizationManage);
		}	
		WifiDevices wifiDevices=wifiDevicesDao.queryOutletByUid(uid, MicroSmartApplication.getInstance().getU_id());
		if(wifiDevices!=null){
			// Proceeds only for a non-empty model, because "".contains(model) is true only when
			// the model is empty.
			if(wifiDevices.getModel()!=null&&!"".contains(wifiDevices.getModel()))
				if (!wifiDevices.getModel().contains(
								"CA0")) {
							gatewayDeviceSynchronizationManage.beginDeviceSync();
						} else {
							gatewayDeviceSynchronizationManage.cameraSync();
						}
		}
	}
	
	/** 
	 * 功能描述:网络改变处理
	 */
	public void dealNetWorkChange() {
		// Marks every known device as 2 before checking the network. A put on an existing key does
		// not change the key set, so the iteration continues normally; {"A":0,"B":5} becomes
		// {"A":2,"B":2}.
		Map<String, Integer> map=getDeviceStatus();
		// 网络切换先将所有设备状态都置为2
		Iterator iterator=map.keySet().iterator();
		while (iterator.hasNext()) {
			String key=(String) iterator.next();
			map.put(key, 2);
		}
		int status = WifiUtil.checkNet(context);
		// 连接上了网络需要去请求同步最新设备状态
		if (status != -1) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initNativeLibrary(2);
				}
			}, 3000);
		}
		// 通知UI处理
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				DeviceStatusEvent deviceEvent=new DeviceStatusEvent(EventType.TYPE_STATUS_CHANGE);
				EventHelper.post(deviceEvent);
			}
		}, 100);
		
	}
	/**
	 * Arms the 20000 ms (1000*20) timeout handled as REFRESH_LOADING_MSG; each call queues another
	 * message.
	 */
	public void dealLoadingRefresh() {
		handler.sendEmptyMessageDelayed(REFRESH_LOADING_MSG,REFRESH_LOADING_TIME);	
	}
	/** 
	 * 功能描述:销毁智能家居库
	 */
	public void destoryLibrary() {
		// Runs the native shutdown on an AsyncTask thread rather than the caller's thread.
		new AsyncTask<Void, Void, Integer>() {
			
			@Override
			protected Integer doInBackground(Void... arg0) {
				Native.getInstance().wioiUninit();
				return 0;
			}
			@Override
			protected void onPostExecute(Integer result) {
				
			}
		}.execute();
	}
	/**
	 * Decodes the stored user id and access token with AESNewutil before the native and server
	 * initialisation. initNativeLibrary(1) then runs on the main thread after both calls return.
	 */
	public void startLibrary() {
		new AsyncTask<Void, Void, Integer>() {
			
			@Override
			protected Integer doInBackground(Void... params) {
				String clientId=MicroSmartApplication.getInstance().getU_id();
				Native.getInstance().nativeInitilize(AESNewutil.Decode2str(clientId, 0));
				String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
				String origalTokeId = AESNewutil.Decode2str(tokeId, 0);
				Native.getInstance().serverInitilize(Constant.APPID, origalTokeId);
				return 0;
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				initNativeLibrary(1);
			}
		}.execute();
	}
	/**
	 * Does the same initialisation as startLibrary, preceded by wioiUninit, but does not reload
	 * the outlet list afterwards.
	 */
	public void restartLibrary() {
		new AsyncTask<Void, Void, Integer>() {
	
	@Override
	protected Integer doInBackground(Void... params) {
		Native.getInstance().wioiUninit();
		String clientId=MicroSmartApplication.getInstance().getU_id();
		Native.getInstance().nativeInitilize(AESNewutil.Decode2str(clientId, 0));
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		String origalTokeId = AESNewutil.Decode2str(tokeId, 0);
		Native.getInstance().serverInitilize(Constant.APPID, origalTokeId);		
		return 0;
	}
	@Override
	protected void onPostExecute(Integer result) {
		
	}
}.execute();
	}
}
