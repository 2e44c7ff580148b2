/*
 * Decodes binary replies from Wi-Fi socket devices and records the result. progressQuery reads a
 * status reply by fixed offsets: error code, 12-byte uid, 12-byte password, 6-byte model, then
 * model-specific time and status bytes. It makes sure version and countdown rows exist, writes the
 * device row and returns a filled WifiDevices, or null when the reply is short, failed or from an
 * unknown model. progressLogin reads a login reply, may store the session id, and updates the
 * status maps in DeviceStatusManage.
 */
package cc.miterio.bywioi.core;

import android.content.Context;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.data.SocketModel;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.wifioutlet.bo.Countdown;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.CountdownDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;

import java.util.Map;

import org.xutils.common.util.LogUtil;

public class ProgressData {
	private static final String TAG = "ProgressData";

	/**
	 * 处理Socket返回的查询状态
	 */
	public static WifiDevices progressQuery(Context context, byte[] reciverData) {
		LogUtil.d("start progressQuery()");
		WifiDevices outlet = null;
		// 37 bytes is the end of the model field (offset 31 plus 6), so shorter replies return
		// null before anything is parsed.
		if (reciverData == null || reciverData.length < 37) {
			LogUtil.e("progressQuery()-数据长度不足");
			return outlet;
		}
		// 0为成功,非0为失败
		int errorCode = (reciverData[6] & 0xff);
		if (errorCode == 0) {
			WifiDevicesDao outletDao = new WifiDevicesDao(context);
			// The uid must already belong to the current user, so replies from unknown devices
			// return null with no database change.
			String uid = StringUtil.bytesToHexString(reciverData, 7, 12).trim();
			if (outletDao.queryOutletByUid(uid,
					MicroSmartApplication.getInstance().getU_id()) == null) {
				LogUtil.e("progressQuery()-设备控制界面，找不到[" + uid + "]插座");
				return outlet;
			}
			String localPassword = StringUtil.bytesToHexString(reciverData, 19,
					12).trim();
			// The model string spans 6 bytes from offset 31, after the password (bytesToString
			// takes the length before the offset).
			String model = StringUtil.bytesToString(reciverData, 6, 31).trim();
			if (model.length() < 3) {
				LogUtil.e("progressQuery()-model无效,model=" + model);
				return null;
			}
			String retStr = model.substring(0, 3).trim();
			if (!retStr.equals("SOC") && !retStr.equals("OLT")
					&& !retStr.equals("IRT") && !retStr.equals("RGB") && !retStr.equals("SBX")) {
				LogUtil.e("表示是其它产品发送过来的数据model=" + model + ",retStr="
						+ retStr + ",wifiStr=" + retStr);
				return null;
			}
			// The first three model letters pick the type: SOC and OLT give "1", IRT "2", RGB "3"
			// and SBX "4".
			String type = "1";
			if (retStr.equals("SOC") || retStr.equals("OLT")) {
				type = "1";
			}
			if (retStr.equals("IRT")) {
				type = "2";
			}
			if (retStr.equals("RGB")) {
				type = "3";
			}
			
			 if (retStr.equals("SBX")) {
					type = "4";
			}
			long time = -1;
			int status = -1;
			int lightStatus = -1;
			// Each family needs its extra fields: SOC needs 42 bytes (4-byte time at 37, status at
			// 41), OLT 43 (plus the night light at 42), and IRT and RGB 41 (time only); SBX keeps
			// 37.
			int minLength = 37;
			if (retStr.equals("SOC")) {
				minLength = 42;
			} else if (retStr.equals("OLT")) {
				minLength = 43;
			} else if (retStr.equals("IRT") || retStr.equals("RGB")) {
				minLength = 41;
			}
			if (reciverData.length < minLength) {
				LogUtil.e("progressQuery()-数据长度不足,model=" + model);
				return null;
			}
			if (retStr.equals("SOC")) {
				time = StringUtil.byteTolong(reciverData, 37);
				status = reciverData[41] & 0xff;
			}
			if (retStr.equals("OLT") || retStr.equals("IRT")
					|| retStr.equals("RGB")) {
				// These models hex-encode the 4 time bytes and parse them in base 16, e.g. 00 00
				// 01 2C gives 300; SOC uses byteTolong instead.
				String temp = StringUtil.bytesToHexString(reciverData, 37, 4);
				time = Long.parseLong(temp, 16);
				// OLT 还需读取夜灯状态
				if (retStr.equals("OLT")) {
					status = reciverData[41] & 0xff;
					lightStatus = reciverData[42] & 0xff;
				}
				// 这些型号状态值恒为1
				if (retStr.equals("IRT") || retStr.equals("RGB")|| retStr.equals("SBX")) {
					status = 1;
				}
			}
			LogUtil.d("uid=" + uid + ",model=" + model + ",time=" + time + ",status="
					+ status);
			// 版本记录不存在时重新插入
			WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(
					context);
			// When no version row for table 1 exists, version rows are inserted, and SOC and OLT
			// also get a countdown row with command 0xff and all times zero.
			if (outletVersionDao.queryOutletVerionByUidAndTableNo(uid,
					1,
					MicroSmartApplication.getInstance().getU_id()) == null) {
				outletVersionDao.insOutletVersions(uid, MicroSmartApplication
						.getInstance().getU_id());
				if (retStr.equals("SOC") || retStr.equals("OLT")) {
					Countdown countdown = new Countdown();
					countdown.setUid(uid);
					countdown.setCommand(0xff);// 255
					countdown.setOperation(0);
					countdown.setSecond(0);
					countdown.setStartTime(0L);
					countdown.setUsername(MicroSmartApplication.getInstance()
							.getU_id());
					CountdownDao dao = new CountdownDao(context);
					dao.insCountdown(countdown);
				}
			}
			// The IP comes from MinaService's uid map and is null if that uid has no entry.
			String ip = MinaService.outletUidToIpMap.get(uid);
			if (outlet == null) {
				outlet = new WifiDevices();
			}
			outlet.setUid(uid);
			outlet.setLocalPassword(localPassword);
			outlet.setModel(model);
			outlet.setTime(time);
			outlet.setStatus(status);
			outlet.setUdpIp(ip);
			outlet.setUdpPort(MinaService.udpPort);
			outlet.setLightStatus(lightStatus);
			outlet.setType(type);
			outletDao.updOutlet(uid, localPassword, model, time, status, ip,
					MinaService.udpPort, lightStatus, MicroSmartApplication
							.getInstance().getU_id(), type);
		}
		LogUtil.d("end progressQuery()");
		return outlet;
	}

	/**
	 * 处理Socket返回的登陆状态
	 */
	public static int progressLogin(Context context, byte[] reciverData) {
		LogUtil.d("start progressLogin()");
		if (reciverData == null || reciverData.length < 23) {
			LogUtil.e("progressLogin()-数据长度不足");
			return -1;
		}
		String uid = StringUtil.bytesToHexString(reciverData, 6, 12).trim();
		MicroSmartApplication msa = MicroSmartApplication.getInstance();
		int sessionId = StringUtil.bytes2Int2(reciverData, 18);
		// The session id is kept only when SocketModel reports 2 for this uid and the id is
		// nonzero.
		if (SocketModel.getModel(context, uid) == 2 && sessionId != 0) {
			msa.setSessionId(sessionId);
		}
		LogUtil.d("sessionId=" + sessionId);
		Map<String, Integer> deviceMap = DeviceStatusManage.getDeviceStatus();
		// 夜灯状态
		Map<String, Integer> nightMap = DeviceStatusManage.getNightStatus();
		int result = reciverData[22] & 0xff;
		int status = -1;
		int linghtStatus = -1;
		WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
		String model = wifiDevicesDao.queryModelByUid(uid, MicroSmartApplication
				.getInstance().getU_id());
		// With no stored model the maps are left alone and -1 is returned, the same value as for a
		// short reply; SOC gets no branch below, so its status stays -1.
		if (model != null && !"".equals(model)) {
			model = model.trim().substring(0, 3);
			if (model.equals("OLT")) {
				if (reciverData.length < 25) {
					LogUtil.e("progressLogin()-数据长度不足,uid=" + uid);
					return -1;
				}
				status = reciverData[23] & 0xff;
				linghtStatus = reciverData[24] & 0xff;
			} else if (model.equals("IRT") || model.equals("RGB")|| model.equals("SBX")) {
				status = 0;
			}
			// Results 8 and 1 both record 2 for status and night light, and 0 records the parsed
			// values; e.g. OLT with byte 23=1 and byte 24=0 stores 1 and 0 and returns 1. Any
			// other result only returns status.
			if (result == 8) {
				status = 2;
				linghtStatus = 2;
				deviceMap.put(uid, status);
				if (model.equals("OLT")) {
					nightMap.put(uid, linghtStatus);
				}
			}
			if (result == 0) {
				deviceMap.put(uid, status);
				if (model.equals("OLT")) {
					nightMap.put(uid, linghtStatus);
				}
			}
			if (result == 1) {
				status = 2;
				linghtStatus = 2;
				deviceMap.put(uid, status);
				if (model.equals("OLT")) {
					nightMap.put(uid, linghtStatus);
				}
			}
		}
		LogUtil.d("[" + uid + "],result=" + result + ",status=" + status);
		LogUtil.d("end progressLogin()");
		return status;
	}

}
