/*
 * Runs a table search against one device and reports when it ends. tableSearch registers this
 * object as the table-search listener and builds sockets_map, which holds the starting version of
 * each table for the uid. It then sends one query command per parameter. Each reply arrives in
 * onTableSearch and goes to SearchTableManage.progressRTData together with that version map and
 * mHandler. mHandler turns message 253 or 255 into a callback with result 255. A callback must be
 * set with setTableSearch before replies arrive, because replies are dropped while it is null.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevicesVersion;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;
import cc.miterio.wioi.sdk.bo.TableSearchParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableSearchAction implements ICmdListener.TSListener {
	private static final String TAG = "TableSearchAction";

	private List<TableSearchParam> params;

	private String uid;

	private Handler proHandler;

	public onTableSearch tableSearch;
	private Context context;
	private HashMap<String, HashMap<Integer, HashMap<Integer, Integer>>> sockets_map;

	public interface onTableSearch {
		public void tableSearch(int result, String uid);
	}

	public void setTableSearch(onTableSearch tableSearch) {
		this.tableSearch = tableSearch;
	}

	public TableSearchAction(Context context) {
		this.context = context;
	}

	public void tableSearch(List<TableSearchParam> params, String uid) {
		CmdListenerManage.getInstance().addTsListener(this);
		this.uid = uid;
		// Maps table number to a small map whose key 0 holds the version that table starts from.
		HashMap<Integer, HashMap<Integer, Integer>> tables_map = new HashMap<Integer, HashMap<Integer, Integer>>();
		// sockets_map is reused and cleared, so it only ever holds the uid of the latest call. A
		// reply for an earlier uid gets null from sockets_map.get.
		if (sockets_map != null) {
			sockets_map.clear();
		} else {
			sockets_map = new HashMap<String, HashMap<Integer, HashMap<Integer, Integer>>>();
		}
		WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(
				context);

		for (int k = 0; k < params.size(); k++) {
			int tableNo = params.get(k).getTableNo();
			// Table 1 gets no version entry here, but the second loop still sends a query for it.
			if (tableNo == 1) {
				continue;
			}
			// Search type 1 starts from the locally stored version for this uid, table and current
			// user, or from 0 if no row exists. For example, a stored version 7 for table 3 gives
			// {3:{0:7}}.
			if (params.get(k).getSearchType() == 1) {
				WifiDevicesVersion version = outletVersionDao
						.queryOutletVerionByUidAndTableNo(uid, tableNo,
								MicroSmartApplication.getInstance().getU_id());
				HashMap<Integer, Integer> packets_map = new HashMap<Integer, Integer>();
				if (version != null) {
					packets_map.put(0, version.getTableVersion());
				} else {
					packets_map.put(0, 0);
				}
				tables_map.put(tableNo, packets_map);
			} else {
				HashMap<Integer, Integer> packets_map = new HashMap<Integer, Integer>();
				packets_map.put(0, 0);
				tables_map.put(tableNo, packets_map);
			}
		}
		sockets_map.put(uid, tables_map);

		for (int k = 0; k < params.size(); k++) {
			int tableNo = params.get(k).getTableNo();
			int propType = params.get(k).getPropType();
			int searchType = params.get(k).getSearchType();
			Map<String, Object> searchCondition = params.get(k)
					.getSearchParam();
			final String cmd = CmdManager.deviceTableQuery(tableNo, propType,
					searchType, searchCondition);
			// A parameter whose command cannot be built is skipped without notice.
			if (cmd != null) {
				Native.getInstance().wioiSendPayload(uid, cmd, 0);
			}
		}
	}

	@Override
	public void onTableSearch(String uid, byte[] buff) {
		// Once mFinish has cleared the callback, replies are ignored rather than parsed.
		if (null != tableSearch) {
			SearchTableManage.progressRTData(context, mHandler, buff,
					sockets_map.get(uid), uid);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (null != mHandler) {
				switch (msg.what) {
				// Both codes are reported as result 255. Pending messages 9, 10 and 11 are removed
				// first so they cannot fire after the search has ended.
				case 253:
				case 255:
					mHandler.removeMessages(9);
					mHandler.removeMessages(10);
					mHandler.removeMessages(11);
					if (tableSearch != null)
						tableSearch.tableSearch(255, uid);
					break;
				default:
					break;
				}
			}
		};
	};

	public void mFinish() {
		// The callback is cleared before unregistering, so a reply that is already in flight finds
		// no callback and is dropped.
		tableSearch = null;
		CmdListenerManage.getInstance().removeTsListener(this);
	}

}
