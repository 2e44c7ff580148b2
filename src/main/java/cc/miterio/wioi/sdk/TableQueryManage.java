/*
 * Parses table-read replies from a device and keeps per-table packet bookkeeping to decide when
 * the device's read is complete. progressRTData decodes the reply header and passes the records to
 * a per-table handler. It tracks packets in one map per table: key 0 holds the version, key -1 the
 * last packet number, and other keys the received packets. A version-table reply goes to
 * progressVersionTable, which requests every table whose stored version differs through rtTable
 * and arms delayed checks (messages 9 and 11) on the caller's handler.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;
import android.os.Handler;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.wifioutlet.bo.Power;
import cc.miterio.bywioi.wifioutlet.bo.Timing;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevicesVersion;
import cc.miterio.bywioi.wifioutlet.dao.TimingDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;
import cc.miterio.wioi.sdk.bo.BYData;
import cc.miterio.wioi.sdk.bo.PowerDataProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class TableQueryManage {

	private static final String TAG = "ReadTableManage";
	/**
	 * 查询表操作
	 * 
	 * @param context
	 * @param handler
	 * @param data
	 * @param tablesMap
	 * @param uid
	 */
	public static int progressRTData(Context context, Handler handler, byte[] data,
			Map<Integer, HashMap<Integer, Integer>> tablesMap, String uid) {
		// Returns 255 when the read is over (status 1, a table not being tracked, or every tracked
		// table finished), -2 after a version table, and -1 while packets are still expected.
		LogUtil.d("start progressRTData()");
		int pos = 0;
		// Header layout: two skipped bytes, one status byte, a two-byte table number, one
		// last-packet byte and one query-type byte, then a condition whose length depends on the
		// query type.
		pos += 2;

		int status = data[pos];
		if (status == 1) {
			return 255;
		}
		pos += 1;

		int tableNumInt = StringUtil.byte2Int2(data, pos);
		pos += 2;

		byte isLastN = data[pos];
		pos += 1;

		int md5Uid = data[pos];// 查询类型，决定后面跟随的条件长度
		pos += 1;

		// Types 1 and 2 carry a 2-byte condition, type 3 a 4-byte one, and other types none; e.g.
		// with type 3 the records start at offset 11.
		if (md5Uid == 1) {
			pos += 2;
		} else if (md5Uid == 2) {
			pos += 2;
		} else if (md5Uid == 3) {
			pos += 4;
		}

		byte[] bData = new byte[data.length - pos];
		System.arraycopy(data, pos, bData, 0, bData.length);

		List<BYData> lstResult = ProtocolUtil.resolveBYData(bData);

		// Packet number and end flag are fixed at 1 and 0, so every reply is treated as the
		// single, last packet of its table.
		int packetNo = 1;
		int endFlag = 0;

		LogUtil.d("progressRTData()-uid=" + uid + ",tableNo=" + tableNumInt + ",packetNo=" + packetNo + ",endFlag=" + endFlag);

		switch (tableNumInt) { //判断需要处理的表

			case 1: {// 版本表
				progressVersionTable(context, handler, lstResult, uid, tablesMap);
				// Returns before the packet bookkeeping below, which applies only to data tables.
				return -2;
			}
			case 2:
				progressOutlet(context, lstResult, uid);
				break;

			case 4:
				progressCrontab(context, lstResult, uid);
				break;
			case 16:
				progressPower(context, lstResult, uid);
				break;
		}

		if (tableNumInt != 1) {

			LogUtil.d("tablesMap=" + tablesMap + "\n" + "tableNo=" + tableNumInt + ",uid=" + uid);

			// A null map becomes an empty one, so the lookup below finds nothing and the read ends
			// with 255.
			if (tablesMap == null) {
				tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
			}

			HashMap<Integer, Integer> packetsMap = tablesMap.get(tableNumInt);

			// A table that was never requested cancels all pending read and check messages and
			// ends the read.
			if (packetsMap == null) {

				if (handler != null) {
					LogUtil.e("progressRTData()-移除所有读表信息");
					handler.removeMessages(7);
					handler.removeMessages(8);
					handler.removeMessages(WHAT_CHECK_TABLE);
					handler.removeMessages(WHAT_CHECK_TABLE_AIMS);
					handler.removeMessages(10);
				}
				return 255;
			}
			packetsMap.put(packetNo, packetNo);
			if (endFlag == 0) {
				packetsMap.put(-1, packetNo);
			}
			tablesMap.put(tableNumInt, packetsMap);
			// A table is finished when its last packet number equals the count of packet entries,
			// which is size minus the keys 0 and -1; e.g. {0:v, 1:1, -1:1} has size 3, and 3 - 2 =
			// 1 matches.
			if (packetsMap.containsKey(-1) && packetsMap.get(-1) == (packetsMap.size() - 2)) {
				LogUtil.e("[" + uid + "]插座的[" + tableNumInt + "]表已经读完");

				Integer newVersion = packetsMap.get(0); // 该表版本号

				if (isFinish(tablesMap, tableNumInt)) { // 该插座的所有表都已读完

					handler.removeMessages(WHAT_CHECK_TABLE_AIMS);
					handler.removeMessages(7);
					handler.removeMessages(8);
					handler.removeMessages(WHAT_CHECK_TABLE);
					handler.removeMessages(WHAT_CHECK_TABLE_AIMS);
					handler.removeMessages(10);

					LogUtil.e("[" + uid + "]插座已经读完");
					handler.sendEmptyMessage(253);// 通知读表完成
					return 255;
				}
			}

			LogUtil.e("读取完[" + uid + "]插座下[" + tableNumInt + "]表下[" + packetNo + "]包。判断是否读取完该表");

			LogUtil.d("发送延迟消息监听包丢失");
			// Otherwise message 9 is posted after 4 s to check for lost packets.
			handler.sendEmptyMessageDelayed(WHAT_CHECK_TABLE, 4000);

		}

		LogUtil.d("end progressRTData()");

		return -1;
	}

	private static final int WHAT_CHECK_TABLE = 9;

	/**
	 * 当前查询表为“1”表时的处理，把现场版本与数据库版本比较
	 * 
	 * @param context
	 * @param list
	 * @param uid
	 */
	public static void progressVersionTable(Context context, Handler handler, List<BYData> list, String uid,
			Map<Integer, HashMap<Integer, Integer>> tablesMap) {
		// 解析数据库
		LogUtil.d("start progressVersionTables");
		// Stored versions for this device and the current user are keyed by table number, so they
		// can be compared with the versions just received.
		WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(context);
		List<WifiDevicesVersion> outletVersions = outletVersionDao.queryOutletVerionByUid(uid, MicroSmartApplication
				.getInstance().getU_id());

		Map<Integer, Integer> versionMap = new HashMap<Integer, Integer>();
		for (WifiDevicesVersion outletVersion : outletVersions) {
			versionMap.put(outletVersion.getTableNo(), outletVersion.getTableVersion());
		}
		List<WifiDevicesVersion> versionList = WifiDevicesVersion.convertVersions(list);
		HashMap<Integer, Integer> packetsMap = null;
		for (WifiDevicesVersion versionBo : versionList) {
			int tableNo = versionBo.getTableNo();
			// 版本表及3、4、16表不在这里比较
			if (tableNo == 1 || tableNo == 3
					|| tableNo == 4 || tableNo == 16) {
				continue;
			}
			int tableVersion = versionBo.getTableVersion();
			// A table is requested when no version is stored for it or the stored one differs, and
			// its key 0 records the new version; e.g. stored {2:3} and received {2:3, 5:1} adds
			// only table 5, as {0:1}.
			if (versionMap.get(tableNo) == null || versionMap.get(tableNo) != tableVersion) {
				LogUtil.e("要读取[" + uid + "]插座下[ " + tableNo + " ]表,[" + tableVersion + "]版本");
				LogUtil.d("tablesMap=" + tablesMap + ",packetsMap=" + packetsMap);
				// 如果不相同的,需要去插座那里读取。
				if (tablesMap == null) {
					tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
				}
				packetsMap = tablesMap.get(tableNo);
				if (packetsMap == null) {
					packetsMap = new HashMap<Integer, Integer>();
				}
				packetsMap.put(0, tableVersion);
				tablesMap.put(tableNo, packetsMap);
			}
		}

		if (tablesMap == null) {
			tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
			packetsMap = new HashMap<Integer, Integer>();
		}

		if (packetsMap == null) {
			packetsMap = new HashMap<Integer, Integer>();
		}

		// Table 2 is requested with version 0 whenever the comparison did not add it; in the
		// example above it is added as {0:0}.
		if (!tablesMap.containsKey(2)) { // 如果表中还没有插座的数据，继续读插座表
			packetsMap = new HashMap<Integer, Integer>();
			packetsMap.put(0, 0);
			tablesMap.put(2, packetsMap);
		}

		LogUtil.e("tablesMap=" + tablesMap);

		handler.removeMessages(7); // 移除还留在消息队列中的读版本消息
		outletVersions.clear();
		versionMap.clear();

		// Old checks are cancelled before the requests go out, then armed again: message 9 after 6
		// s and message 11 after 8 s.
		handler.removeMessages(WHAT_CHECK_TABLE);
		handler.removeMessages(WHAT_CHECK_TABLE_AIMS);
		rtTable(tablesMap, uid);

		handler.sendEmptyMessageDelayed(WHAT_CHECK_TABLE, 6000);
		handler.sendEmptyMessageDelayed(WHAT_CHECK_TABLE_AIMS, 8000);

		LogUtil.d("end progressVersionTables");
	}

	private static final int WHAT_CHECK_TABLE_AIMS = 11;

	/***
	 * 向插座发送查询各表的命令
	 * 
	 */
	public static void rtTable(final Map<Integer, HashMap<Integer, Integer>> tablesMap, final String uid) {

		new Thread() {
			@Override
			public void run() {

				// One query per table, always for packet 1 with search type 0 and an empty
				// condition; a table whose command cannot be built is skipped.
				Iterator<Map.Entry<Integer, HashMap<Integer, Integer>>> tableIterator = tablesMap.entrySet().iterator();

				while (tableIterator.hasNext()) {
					Map.Entry<Integer, HashMap<Integer, Integer>> packetTmp = tableIterator.next();
					int tableNo = packetTmp.getKey();
					int packetNo = 1;
					int searchType = 0;
					Map<String, Object> searchCondition = new HashMap<String, Object>();
					String cmd = CmdManager.deviceTableQuery(tableNo, packetNo, searchType, searchCondition);

					if (cmd != null) {
						Native.getInstance().wioiSendPayload(uid, cmd, 0);
					}
				}
			}
		}.start();

	}

	/**
	 * 处理定时表
	 * 
	 * @param context
	 * @param list
	 * @param uid
	 */
	public static void progressCrontab(Context context, List<BYData> list, String uid) {
		LogUtil.d("start progressCrontab");
		List<Timing> timingList = Timing.convertTiming(list, uid);

		TimingDao crontabDao = new TimingDao(context);

		timingList.clear();
		LogUtil.d("end progressCrontab");

	}

	public static void progressPower(Context context, List<BYData> list, String uid) {
		LogUtil.d("start progressPower");
		List<Power> powerList = Power.convertPower(list, uid);
		// Only the first record is kept; it goes into the shared power map under its type and
		// replaces any earlier entry of that type. An empty list changes nothing.
		if (powerList != null && powerList.size() > 0) {
			Power pw = powerList.get(0);
			PowerDataProvider.getPowerMap().put(pw.getType(), pw);
		}

		LogUtil.d("end progressPower");
	}

	/**
	 * 处理插座表，更新本地插座信息
	 * 
	 * @param context
	 * @param list
	 * @param uid
	 */
	public static void progressOutlet(Context context, List<BYData> list, String uid) {
		LogUtil.d("start progressOutlet");

		List<WifiDevices> wifiDeviceList = WifiDevices.convertWifiDevices(list);

		String type = "";// 按型号前缀区分设备类型
		WifiDevicesDao outletDao = new WifiDevicesDao(context);
		// Only the first device record is written. Its type comes from the model prefix: "1" for
		// OLT, "2" for IRT, empty otherwise. The model therefore needs at least three characters
		// for substring.
		if (wifiDeviceList != null && wifiDeviceList.size() > 0) {
			WifiDevices outlet = wifiDeviceList.get(0);
			String outletModel = outlet.getModel();
			if (outletModel.substring(0, 3).equals("OLT")) {
				type = "1";
			} else if (outletModel.substring(0, 3).equals("IRT")) {
				type = "2";
			}
			outlet.setUid(uid);
			outlet.setUsername(MicroSmartApplication.getInstance().getU_id());
			outlet.setType(type);
			outletDao.updOutlet(outlet);
		}
		LogUtil.d("end progressOutlet");
	}

	/**
	 * 重新发送丢包检查的延迟消息
	 * 
	 */
	public static void checkLosePackets(HashMap<Integer, HashMap<Integer, Integer>> tablesMap,
			Map<String, Integer> outletsFlagMap, Handler handler, String uid) {
		LogUtil.d("start reReadLosePackets()");
		LogUtil.d("tablesMap=" + tablesMap);
		LogUtil.d("outletsFlagMap=" + outletsFlagMap);
		// Only restarts the 4 s loss check (message 9); the maps are only logged.
		handler.removeMessages(WHAT_CHECK_TABLE);
		handler.sendEmptyMessageDelayed(WHAT_CHECK_TABLE, 4000);
		LogUtil.d("end reReadLosePackets()");
	}

	public static boolean isAllFinish(Map<String, Integer> outletsFlagMap) {

		LogUtil.e("判断是否读完所有插座：" + outletsFlagMap);
		// Any flag of 9 means not finished; an empty map counts as finished.
		for (int no : outletsFlagMap.values()) {
			if (no == 9) {
				return false;
			}
		}
		return true;
	}

	public static boolean isFinish(Map<Integer, HashMap<Integer, Integer>> tablesMap, int tableNo) {
		// The table just finished counts without a check. Any other table counts only when it has
		// keys 0 and -1 and its last packet number equals size minus 2. E.g. {2:{0:0,1:1,-1:1},
		// 4:{0:1}} checked for table 2 gives 1 of 2, so false.
		Iterator<Map.Entry<Integer, HashMap<Integer, Integer>>> mapite = tablesMap.entrySet().iterator();
		int finishCount = 0;
		while (mapite.hasNext()) {
			Map.Entry<Integer, HashMap<Integer, Integer>> en = mapite.next();
			int tNo = en.getKey();
			if (tNo == tableNo) {
				finishCount++;
				continue;
			}
			HashMap<Integer, Integer> packetsMap = en.getValue();
			if (packetsMap.containsKey(-1) && packetsMap.containsKey(0)) {
				if (packetsMap.get(-1) == packetsMap.size() - 2) {
					finishCount++;
				}
			}
		}
		return finishCount == tablesMap.size();
	}

	private static int getMapMaxValue(Map<Integer, Integer> map) {
		// Returns the largest key, not value, and never less than 1; an empty map gives 1.
		int max = 1;
		for (int no : map.keySet()) {
			if (max < no) {
				max = no;
			}
		}
		return max;
	}

	public static String getNextOutletUid(Map<String, Integer> outletsFlagMap) {
		String reUid = "";
		// Returns the first uid flagged 9 in the map's iteration order, or an empty string when
		// there is none.
		Iterator<Map.Entry<String, Integer>> mapite = outletsFlagMap.entrySet().iterator();
		while (mapite.hasNext()) {
			Map.Entry<String, Integer> en = mapite.next();
			String uid = en.getKey();
			if (en.getValue() == 9) {
				reUid = uid;
				break;
			}
		}
		return reUid;
	}

}
