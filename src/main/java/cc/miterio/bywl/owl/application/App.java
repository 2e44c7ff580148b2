/*
 * Holds app-wide camera session state in three uid-keyed maps (Camera connections, Device records
 * and IOTC listeners) behind the getInstance singleton. getDeviceList takes a snapshot of the
 * device values. logout and release walk that snapshot, disconnect each matching camera on a
 * background thread, sleep 100 ms and then empty all three maps. release also calls
 * CameraUtils.uninit and swallows any exception.
 */
package cc.miterio.bywl.owl.application;

import android.os.SystemClock;

import cc.miterio.base.application.BaseApplication;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.login.bo.User;
import cc.miterio.bywl.owl.utils.CameraUtils;

import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.util.LogUtil;

public class App extends BaseApplication {
	private HashMap<String, Camera> cameraMap = new HashMap<String, Camera>();
	private HashMap<String, Device> deviceMap = new HashMap<String, Device>();
	private HashMap<String, CameraUtils.IOTCListener> iOTCListenerMap = new HashMap<String, CameraUtils.IOTCListener>();
	private User currentUser;
	private static App app;

	public static App getInstance() {
		// Lazily creates the instance and, on that first call only, initialises the image loader
		// with the MicroSmartApplication context.
		if (app == null) {
			app = new App();
			initImageLoader(MicroSmartApplication.getInstance());
		}
		return app;
	}


	/**
	 * The getters hand out the live maps, so changes made by callers alter the shared state
	 * directly.
	 */
	public HashMap<String, Camera> getCameraMap() {
		return cameraMap;
	}

	public void putCamera(String uid, Camera camera) {
		cameraMap.put(uid, camera);
	}

	public Camera getCamera(String uid) {
		return cameraMap.get(uid);
	}

	public HashMap<String, Device> getDeviceMap() {
		return deviceMap;
	}

	public Device getDevice(String uid) {
		return deviceMap.get(uid);
	}

	public void putDevice(String uid, Device device) {
		deviceMap.put(uid, device);
	}

	public HashMap<String, CameraUtils.IOTCListener> getiOTCListenerMap() {
		return iOTCListenerMap;
	}

	public CameraUtils.IOTCListener getIOTCListener(String uid) {
		return iOTCListenerMap.get(uid);
	}

	public void putIOTCLister(String uid, CameraUtils.IOTCListener iotcListener) {
		iOTCListenerMap.put(uid, iotcListener);
	}

	/**
	 * Builds a fresh list on every call in HashMap iteration order, which is unspecified; an empty
	 * map yields an empty list, not null.
	 */
	public List<Device> getDeviceList() {
		List<Device> deviceList = new ArrayList<Device>();
		Device device;
		Map<String, Device> deviceMap = getDeviceMap();

		if (!deviceMap.isEmpty()) {
			Set<String> keySet = deviceMap.keySet();
			deviceList.clear();
			if (keySet != null) {
				for (String str : keySet) {
					device = deviceMap.get(str);
					deviceList.add(device);
				}
			}
		}

		return deviceList;
	}

	public User getCurrentUser() {
		return currentUser;
	}


	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	public  void  logout(){
		List<Device> deviceList = getDeviceList();
		for (int i = 0; i < deviceList.size(); i++) {
			 final Device device = deviceList.get(i);
			 // The camera is captured before the maps are cleared below, so the queued task still
			 // reaches it after the clear; a device with no camera in cameraMap gets a task that
			 // does nothing.
			 final  Camera camera=getInstance().getCamera(device.getUid());
			ThreadUtils.exec(new Runnable() {

				@Override
				public void run() {
					try {
						if(camera!=null){
							LogUtil.e("jim:disconnect");
							camera.disconnect();
						}
					} catch (Exception e) {
					}
				}
			});
		}
		// Blocks the calling thread for 100 ms before clearing; it does not wait for the queued
		// disconnects to finish.
		SystemClock.sleep(100);
		cameraMap.clear();
		deviceMap.clear();
		iOTCListenerMap.clear();
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		// Follows the same sequence as logout, plus CameraUtils.uninit after queueing the
		// disconnects; any Exception, including one from uninit, is caught, so release never
		// throws one.
		try {
			List<Device> deviceList = getDeviceList();
			for (int i = 0; i < deviceList.size(); i++) {
				 final Device device = deviceList.get(i);
				 final  Camera camera=getInstance().getCamera(device.getUid());
				ThreadUtils.execRunable(new Runnable() {

					@Override
					public void run() {
						try {
							if(camera!=null){
								LogUtil.e("jim:disconnect");
								camera.disconnect();
							}
						} catch (Exception e) {
						}
					}
				});
			}
			CameraUtils.uninit();
			SystemClock.sleep(100);
			cameraMap.clear();
			deviceMap.clear();
			iOTCListenerMap.clear();
		}catch(Exception e){
		}

	}
}
