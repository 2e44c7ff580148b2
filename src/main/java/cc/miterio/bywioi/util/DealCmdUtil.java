/*
 * Handles device reply frames by command type: query, login, socket status and network status.
 * Each handler reads the device uid as hex from the frame, updates the shared maps in
 * DeviceStatusManage or the database through ProgressData, and then calls the matching listeners
 * registered in CmdListenerManage. All methods are static; apart from the lock-user listener, the
 * class keeps no state.
 */
package cc.miterio.bywioi.util;

import android.content.Context;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.core.ProgressData;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DealCmdUtil {



	/**
	 * 处理快更命令
	 * 
	 * @param buf
	 * @param context
	 */
	public static void dealQGcmd(byte[] buf, Context context) {
		// The uid is the 12 bytes from offset 7: in a query reply byte 6 is the result, as
		// ProgressData.progressQuery and FirstProtocal read it.
		String uid = StringUtil.bytesToHexString(buf, 7, 12).trim();
		// QueryDeviceAction.onReply gets the uid and frame in every case. Listeners are called
		// only when progressQuery returns a model, and they always receive result 0.
		WifiDevices model = ProgressData.progressQuery(context, buf);
		cc.miterio.bywioi.core.QueryDeviceAction.onReply(uid, buf);
		if (model != null) {
			List<ICmdListener.QGFirstListener> qgListeners = CmdListenerManage
					.getQgFistLister();
			if (qgListeners != null && qgListeners.size() > 0) {
				for (ICmdListener.QGFirstListener listener : qgListeners) {
					listener.onQueryDevice(uid, 0);
				}

			}
		}
	}

	/**
	 * 处理登录
	 */
	public static void dealCLcmd(byte[] buf, Context context) {
		// Unlike the query reply, the uid here starts at offset 6.
		String deviceId = StringUtil.bytesToHexString(buf, 6, 12).trim();
		int ret = ProgressData.progressLogin(context, buf);
		Map<String, Integer> deviceMap = DeviceStatusManage.getDeviceStatus();
		Integer value = deviceMap.get(deviceId);
		// Listeners hear of the login only when progressLogin did not return -1 and the device
		// already has an entry in the status map; they always receive 0.
		if (ret != -1 && value != null) {
			List<ICmdListener.CLListener> clListeners = CmdListenerManage.getClLister();
			if (clListeners != null && clListeners.size() > 0) {
				for (ICmdListener.CLListener listener : clListeners) {
					listener.onLoginDevice(deviceId, 0);
				}

			}
		}
	}

	public static void dealSocketStatuscmd(byte[] buf, Context context,
			WifiDevicesDao mWifiDevicesDao) {
		// The command tag read from offset 2 decides the layout: in "dc" frames the OLT values sit
		// at bytes 23 and 24, in "sf" frames at bytes 22 and 23.
		String CMD = StringUtil.bytesToString(buf, 2, 4);
		String rUid = "";
		int electricityNum = -1;
		int buff18_ = -1;
		if (CMD.equals("dc")) {
			// Any exception in this branch, including a model shorter than three characters or a
			// short frame, is swallowed, and the listeners below still run with whatever values
			// were set.
			try {
				rUid = StringUtil.bytesToHexString(buf, 6, 12).trim();
				if (mWifiDevicesDao.queryModelByUid(
						rUid,
						MicroSmartApplication.getInstance().getU_id()) != null
						&& !"".equals(mWifiDevicesDao.queryModelByUid(
								rUid,
								MicroSmartApplication.getInstance().getU_id()))) {
					// The DAO lookup runs up to three times with the same uid and current user id;
					// only the first three characters of the model are compared.
					String socketModel = mWifiDevicesDao.queryModelByUid(
							rUid,
							MicroSmartApplication.getInstance().getU_id()).trim()
							.substring(0, 3);
					// 判断是否找到该插座类型
					if (socketModel == null || "".equals(socketModel)) {
						return;
					}
					Map<String, Integer> deviceMap = DeviceStatusManage
							.getDeviceStatus();
					Map<String, Integer> nightMap = DeviceStatusManage
							.getNightStatus();
					socketModel = socketModel.substring(0, 3);
					// Only OLT models update the maps: byte 23 becomes the device-status value and
					// byte 24 the night value for this uid.
					if ("OLT".equalsIgnoreCase(socketModel)) {
						electricityNum = buf[23] & 0xff;
						deviceMap.put(rUid, electricityNum);
						buff18_ = buf[24] & 0xff;
						nightMap.put(rUid, buff18_);
					}
				}

			} catch (Exception e) {
			}
		} else if (CMD.equals("sf")) {
			// This branch has no try, so a short frame or a model under three characters throws to
			// the caller.
			rUid = StringUtil.bytesToHexString(buf, 6, 12).trim();
			String socketModel = "";
			if (mWifiDevicesDao.queryModelByUid(
					rUid,
					MicroSmartApplication.getInstance().getU_id()) == null
					|| ""
							.equalsIgnoreCase(mWifiDevicesDao
									.queryModelByUid(
											rUid,
											MicroSmartApplication
													.getInstance()
													.getU_id()))) {
			} else {
				socketModel = mWifiDevicesDao.queryModelByUid(
						rUid,
						MicroSmartApplication.getInstance().getU_id())
						.trim();
			}
			// 判断是否找到该插座类型
			if (socketModel == null || "".equals(socketModel)) {
				return;
			}
			Map<String, Integer> deviceMap = DeviceStatusManage
					.getDeviceStatus();
			Map<String, Integer> nightMap = DeviceStatusManage
					.getNightStatus();
			socketModel = socketModel.substring(0, 3);
			// This byte is read for every model, so non-OLT sockets still pass it to listeners
			// while the night value stays -1. Example: an OLT frame with byte 22 = 1 and byte 23 =
			// 0 stores 1 and 0 and notifies (uid, 1, 0).
			electricityNum = buf[22] & 0xff;
			if ("OLT".equalsIgnoreCase(socketModel)) {
				buff18_ = buf[23] & 0xff;
				deviceMap.put(rUid, electricityNum);
				nightMap.put(rUid, buff18_);
			}
		}

		// Runs for any command tag: a frame that is neither "dc" nor "sf" notifies listeners with
		// an empty uid and -1 for both values.
		final List<ICmdListener.SocketStatusChangeListener> socketStatusListeners = CmdListenerManage
				.getSocketChangelister();
		if (socketStatusListeners != null && socketStatusListeners.size() > 0) {
			for (ICmdListener.SocketStatusChangeListener listener : socketStatusListeners) {
				listener.onSocketStatusChange(rUid, electricityNum, buff18_);
			}
		}

		return;
	}

	private static OnQueryLockUserCompletedListener queryLockUserCompletedListener;

	/**
	 * Holds a single listener; each call replaces the previous one, and passing null clears it.
	 */
	public static void setQueryLockUserCompletedListener(
			OnQueryLockUserCompletedListener queryLockUserCompletedListener) {
		DealCmdUtil.queryLockUserCompletedListener = queryLockUserCompletedListener;
	}

	public static void dealDNcmd(byte[] buf, Context context) {
		String rUid = StringUtil.bytesToHexString(buf, 6, 12).trim();

		// Byte 18 is the network state; only 0 updates the status map and notifies listeners.
		int netStatus = buf[18] & 0xff;

		if (netStatus == 0) {
			// 在线
			WifiDevicesDao mWifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices wifiDevices = mWifiDevicesDao.queryOutletByUid(rUid,
					MicroSmartApplication.getInstance().getU_id());
			// Only outlets stored for the current user are marked with status 2; unknown uids are
			// ignored.
			if (wifiDevices != null) {
				DeviceStatusManage.getDeviceStatus().put(rUid, 2);

				final List<ICmdListener.DNListener> dnListener = CmdListenerManage
						.getDnlister();
				if (dnListener != null && dnListener.size() > 0) {
					for (ICmdListener.DNListener listener : dnListener) {
						listener.onDeviceNetStatus(rUid, netStatus);
					}
				}
			}
		} else if (netStatus == 1) {
			WifiDevicesDao mWifiDevicesDao = new WifiDevicesDao(context);
			WifiDevices wifiDevices = mWifiDevicesDao.queryOutletByUid(rUid,
					MicroSmartApplication.getInstance().getU_id());
			List<WifiDevices> needConnDevices = new ArrayList<WifiDevices>();
			if (wifiDevices != null) {
				needConnDevices.add(wifiDevices);

			}
		}

	}

	/**
	 * 查询锁用户回调方法
	 *
	 */
	public interface OnQueryLockUserCompletedListener {

		void queryLockUser(int flag);

	}

}
