/*
 * Processes table-read replies from a device and drives a multi-table read through an Android
 * Handler. progressRTData parses a reply header and routes the records by table number. The
 * version table (1) goes to progressVersionTable, which picks the tables to read and queries them
 * through rtTable. Tables 2, 4 and 16 update devices, timings and power data. Progress is kept in
 * a map of table number to packet map: key 0 holds the new version, key -1 the last packet number,
 * and other keys the received packets. Handler messages 7 to 11 are timers that each step cancels
 * or re-arms.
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

public class SearchTableManage {

	private static final String TAG = "ReadTableManage";
	/**
	 * Returns -1 for a short or truncated reply or an unfinished step. Returns 255 on status 1, on
	 * a table with no entry in tablesMap, or once every table is read. Returns -2 after the
	 * version table.
	 */
	public static int progressRTData(Context context, Handler handler,
			byte[] buff, Map<Integer, HashMap<Integer, Integer>> tablesMap,
			String uid) {
		LogUtil.d("start progressRTData()");
		// Skips the two command-type bytes, so off points at the status byte.
		int off = 2;
		int result = -1;
		if (buff == null || buff.length < off + 1) {
			return result;
		}

		int status = buff[off++] & 0xff;
		if (status == 1) {// 失败
			result = 255;
		} else {
			if (buff.length < off + 4) {
				return result;
			}
			int iTableNo = StringUtil.byte2Int2(buff, off);
			off += 2;
			byte bytCurrentProper = buff[off++];
			int iSearchType = buff[off++];
			// Condition bytes are skipped, not read. Search type 4 and unknown types skip nothing
			// here, so their bytes are parsed as records.
			switch (iSearchType) {
			case 0:
				break;
			case 1:
				off += 2;
				break;
			case 2:
				off += 2;
				break;
			case 3:
				off += 4;
				break;
			}
			// Types 1-3 can push off past the end of a truncated reply, and this check stops the
			// copy below from failing.
			if (off > buff.length) {
				return result;
			}

			byte[] bData = new byte[buff.length - off];
			System.arraycopy(buff, off, bData, 0, bData.length);
			List<BYData> lstResult = ProtocolUtil.resolveBYData(bData);
			
			
			// Every reply counts as packet 1 of a table whose end flag is 0, so a single reply
			// completes a table.
			int packetNo = 1;
			int endFlag = 0;
			LogUtil.d("progressRTData()-uid="+uid+",tableNo="+iTableNo+",packetNo="+packetNo+",endFlag="+endFlag);
			switch (iTableNo) {
			case 1:// 版本表
				progressVersionTable(context, handler, lstResult, uid, tablesMap);
				return -2;
			case 2:// 插座表
				progressOutlet(context, lstResult, uid);
				break;
			case 4:// 定时表
				progressCrontab(context, lstResult, uid);
				break;
			case 16:// 电量表
				progressPower(context, lstResult, uid);
				break;
			}
			if (iTableNo != 1) {
				LogUtil.d("tablesMap=" + tablesMap + "\ntableNo=" + iTableNo
						+ ",uid=" + uid);
				// A null map is replaced only locally, and it then has no entry for this table, so
				// the next branch returns 255.
				if (tablesMap == null) {
					tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
				}
				HashMap<Integer, Integer> packetsMap = tablesMap.get(iTableNo);
				// A reply for a table that the version step did not request cancels every read
				// timer and ends the read.
				if (packetsMap == null) {
					if (handler != null) {
						LogUtil.e("progressRTData()-移除所有读表信息");
						handler.removeMessages(7);
						handler.removeMessages(8);
						handler.removeMessages(9);
						handler.removeMessages(11);
						handler.removeMessages(10);
					}
					return 255;
				}
				// Records packet 1 and, because endFlag is 0, also stores -1 → 1 as the last
				// packet number.
				packetsMap.put(packetNo, packetNo);
				if (endFlag == 0) {// 表未读完，记录最大包号
					packetsMap.put(-1, packetNo);
				}
				tablesMap.put(iTableNo, packetsMap);
				// 完成
				if (packetsMap.containsKey(-1)
						&& packetsMap.get(-1) == packetsMap.size() - 2) {
					LogUtil.e("[" + uid + "]插座的[" + iTableNo + "]表已经读完");
					// 获取该表的新版本
					Integer newVersion = packetsMap.get(0);
					// 所有表读完
					if (isFinish(tablesMap, iTableNo)) {
						handler.removeMessages(11);
						handler.removeMessages(7);
						handler.removeMessages(8);
						handler.removeMessages(9);
						handler.removeMessages(11);
						handler.removeMessages(10);
						LogUtil.e("["+uid+"]插座已经读完");
						// Message 253 tells the handler that this device's read is over.
						handler.sendEmptyMessage(253);
						result = 255;
						return result;
					}
				}
				LogUtil.e("读取完[" + uid + "]插座下[" + iTableNo + "]表下["
						+ packetNo + "]包。判断是否读取完该表");
				LogUtil.d("发送延迟消息监听包丢失");
				int FLAG = 1;
				// FLAG is fixed at 1, so the loss check is posted after 4000 ms.
				handler.sendEmptyMessageDelayed(
						9,
						FLAG == 1 ? 4000 : 6000);
			}
			LogUtil.d("end progressRTData()");
		}
		return result;
	
	}

	/**
	 * Marks for reading each table whose stored version, for this uid and the current user, is
	 * missing or differs, by putting the new version under key 0. Tables 1, 3, 4 and 16 are never
	 * marked. Table 2 is added with version 0 when absent, so it is always queried.
	 */
	public static void progressVersionTable(Context context, Handler handler,
			List<BYData> list, String uid,
			Map<Integer, HashMap<Integer, Integer>> tablesMap) {
		LogUtil.d("start progressVersionTables");
		// 已经存在数据库的表版本
		WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(
				context);
		List<WifiDevicesVersion> outletVersions = outletVersionDao
				.queryOutletVerionByUid(uid, MicroSmartApplication.getInstance()
						.getU_id());
		Map<Integer, Integer> versionMap = new HashMap<Integer, Integer>();
		for (WifiDevicesVersion outletVersion : outletVersions) {
			versionMap.put(outletVersion.getTableNo(),
					outletVersion.getTableVersion());
		}

		List<WifiDevicesVersion> versionList = WifiDevicesVersion
				.convertVersions(list);
		HashMap<Integer, Integer> packetsMap = null;
		// 依次判断表版本是否需要更新
		for (WifiDevicesVersion versionBo : versionList) {
			int tableNo = versionBo.getTableNo();
			int tableVersion = versionBo.getTableVersion();
			if (tableNo == 1// 有些表暂不读取
					|| tableNo == 3
					|| tableNo == 4
					|| tableNo == 16) {
				continue;
			}
			// The Integer from versionMap unboxes against the int, so the versions compare by
			// value.
			if (versionMap.get(tableNo) == null
					|| versionMap.get(tableNo) != tableVersion) {
				// 需要读取
				LogUtil.e("要读取[" + uid + "]插座下[ " + tableNo + " ]表,["
						+ tableVersion + "]版本");
				LogUtil.d("tablesMap=" + tablesMap + ",packetsMap="
						+ packetsMap);
				if (tablesMap == null) {
					tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
				}
				packetsMap = tablesMap.get(tableNo);
				if (packetsMap == null) {
					packetsMap = new HashMap<Integer, Integer>();
				}
				// 存储该表的新版本
				packetsMap.put(0, tableVersion);
				tablesMap.put(tableNo, packetsMap);
			}
		}
		// When the caller passed null, the map built here reaches rtTable, but the caller's
		// reference stays null.
		if (tablesMap == null) {
			tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
			packetsMap = new HashMap<Integer, Integer>();
		}
		// Table 2 gets its own packet map, separate from the other tables' maps.
		if (packetsMap == null) {
			packetsMap = new HashMap<Integer, Integer>();
		}
		// 读取插座表
		if (!tablesMap.containsKey(2)) {
			packetsMap = new HashMap<Integer, Integer>();
			packetsMap.put(0, 0);
			tablesMap.put(2, packetsMap);
		}
		LogUtil.e("tablesMap=" + tablesMap);
		handler.removeMessages(7);
		outletVersions.clear();
		versionMap.clear();

		// 发送定时读表丢失包
		handler.removeMessages(9);
		handler.removeMessages(11);
		rtTable(tablesMap, uid);
		int FLAG = 2;
		// FLAG is 2, so message 9 fires after 6000 ms and message 11 after 8000 ms.
		handler.sendEmptyMessageDelayed(9, FLAG == 1 ? 4000 : 6000);
		handler.sendEmptyMessageDelayed(11, FLAG == 1 ? 5000 : 8000);

		LogUtil.d("end progressVersionTables");
	}

	/**
	 * 读表
	 * @param tablesMap
	 * @param uid
	 */
	public static void rtTable(final Map<Integer, HashMap<Integer,Integer>> tablesMap,final String uid) {
		// For each table, builds a full-table query (property type 1, search type 0, empty
		// condition) and sends it to uid. Null commands are skipped. The iteration runs on a new
		// thread after this method returns.
		new Thread(){
					@Override
					public void run() {
						for (Iterator<?> tableIterator = tablesMap.entrySet().iterator(); tableIterator.hasNext();) {
							Map.Entry tableEntry = (Map.Entry) tableIterator.next();
							Integer tableNo = (Integer) tableEntry.getKey();
							int iTableNo = tableNo;
							int bytPropertyType =1;
							int iSearchType =0;
							Map<String, Object>searchCondition=new HashMap<String, Object>();
							String dataCmd = CmdManager.deviceTableQuery(iTableNo,bytPropertyType, iSearchType, searchCondition);
							if(dataCmd!=null){
								Native.getInstance().wioiSendPayload(uid, dataCmd, 0);
							}
						}
					}
				}.start();
	
	}

	public static void progressCrontab(Context context, List<BYData> list,
			String uid) {
		LogUtil.d("start progressCrontab");
		List<Timing> timingList = Timing.convertTiming(list, uid);
		TimingDao timingsDao = new TimingDao(context);
		timingList.clear();
		LogUtil.d("end progressCrontab");
	}

	public static void progressPower(Context context, List<BYData> list,
			String uid) {
		LogUtil.d("start progressPower");
		// Only the first Power is kept, in the shared PowerDataProvider map under its type, where
		// it replaces any earlier entry of that type.
		List<Power> powerList = Power.convertPower(list, uid);
		if (powerList != null && powerList.size() > 0) {
			Power pw = powerList.get(0);
			PowerDataProvider.getPowerMap().put(pw.getType(), pw);
		}
		LogUtil.d("end progressPower");
	}

	public static void progressOutlet(Context context, List<BYData> list,
			String uid) {
		LogUtil.d("start progressOutlet");
		List<WifiDevices> wifiDeviceList =WifiDevices.convertWifiDevices(list);
		String type="";
		WifiDevicesDao outletDao = new WifiDevicesDao(context);
		if (wifiDeviceList != null && wifiDeviceList.size() > 0) {
			WifiDevices outlet = wifiDeviceList.get(0);
			String model=outlet.getModel();
			// OLT gives type "1" and IRT gives "2"; anything else leaves "". The model must be
			// non-null and at least 3 characters long, or the call throws.
			if(model.substring(0, 3).equals("OLT")){
				type="1";
			}else if(model.substring(0, 3).equals("IRT")){
				type="2";
			}
			// Only the first device is saved, tagged with uid and the current user id.
			outlet.setUid(uid);
			outlet.setUsername(MicroSmartApplication.getInstance().getU_id());
			outlet.setType(type);
			outletDao.updOutlet(outlet);
		}
		LogUtil.d("end progressOutlet");
	}

	/**
	 * SQL中定时读取丢失包的表
	 * 
	 * @param tablesMap
	 *            丢失包表的记录 [表号,[包号,包号]]
	 * @param outletsFlagMap
	 *            调用主机时，根据此处，判断插座是否读完读完
	 * @param handler
	 * @param uid
	 */
	public static void checkLosePackets(
			HashMap<Integer, HashMap<Integer, Integer>> tablesMap,
			Map<String, Integer> outletsFlagMap, Handler handler, String uid) {
		LogUtil.d("start reReadLosePackets()");
		LogUtil.d("tablesMap=" + tablesMap);
		LogUtil.d("outletsFlagMap=" + outletsFlagMap);
		// Only logs the maps and re-arms message 9 for 4000 ms; neither map is changed.
		handler.removeMessages(9);
		int FLAG = 1;
		handler.sendEmptyMessageDelayed(
				9,
				FLAG == 1 ? 4000 : 6000);
		LogUtil.d("end reReadLosePackets()");
	}

	/***
	 * 判断所有插座是否读完
	 * 
	 * @param outletsFlagMap
	 *            uid-标志，9 表示未读完
	 * @return
	 */
	public static boolean isAllFinish(Map<String, Integer> outletsFlagMap) {
		LogUtil.e("判断是否读完所有插座：" + outletsFlagMap);
		// Flag 9 means unfinished. An empty map counts as finished, and a null flag throws when
		// unboxed.
		for (Integer flag : outletsFlagMap.values()) {
			if (flag == 9) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断所有表是否读完
	 * 
	 * @param tablesMap
	 *            不包括版本表
	 * @param tableNo
	 *            刚读完的表
	 * @return
	 */
	public static boolean isFinish(
			Map<Integer, HashMap<Integer, Integer>> tablesMap, int tableNo) {
		Integer tNo = null;
		HashMap<Integer, Integer> packetsMap = null;
		// The table just finished counts without checks. Every other table counts only if it has
		// keys 0 and -1 and -1 equals size - 2. For example, tables {2, 16} with 2 just finished
		// and 16 at {0: 5, 1: 1, -1: 1} give 2 = size, so the result is true.
		int finishCount = 0;
		for (Iterator<?> mapite = tablesMap.entrySet().iterator(); mapite
				.hasNext();) {
			Map.Entry en = (Map.Entry) mapite.next();
			// 取数
			tNo = (Integer) en.getKey();
			if (tNo == tableNo) {
				finishCount++;
			} else {
				packetsMap = (HashMap<Integer, Integer>) en.getValue();
				if (packetsMap.containsKey(-1) && packetsMap.containsKey(0)
						&& packetsMap.get(-1) == packetsMap.size() - 2) {
					finishCount++;
				}
			}
		}
		return finishCount == tablesMap.size();
	}

	private static int getMapMaxValue(Map<Integer, Integer> map) {
		// Returns the largest key rather than a value, with a floor of 1, so the bookkeeping keys
		// 0 and -1 never win. Keys {-1, 0, 1, 3} give 3.
		int maxPacketNo = 1;
		for (Integer packetNo : map.keySet()) {
			if (maxPacketNo < packetNo) {
				maxPacketNo = packetNo;
			}
		}
		return maxPacketNo;
	}

	/**
	 * 获取未读完的插座
	 * 
	 * @param outletsFlagMap
	 * @return
	 */
	public static String getNextOutletUid(Map<String, Integer> outletsFlagMap) {
		String uid = "";
		String reUid = "";
		// Returns the first uid with flag 9 in the map's iteration order, which a HashMap leaves
		// unspecified, or "" if there is none. A null flag throws when unboxed.
		for (Iterator<?> mapite = outletsFlagMap.entrySet().iterator(); mapite
				.hasNext();) {
			Map.Entry en = (Map.Entry) mapite.next();
			// 取数
			uid = (String) en.getKey();
			int flag = (Integer) en.getValue();// 标志
			if (flag == 9) {// 9 需要读表
				reUid = uid;
				break;
			}
		}
		return reUid;
	}

}
