/*
 * Builds the same per-device table version map as the table search, taken from ReadTableParam
 * query types. No command is sent from here. Registration in tableSearch only prepares sockets_map
 * for replies that arrive in onTableSearch, which passes them to SearchTableManage.progressRTData
 * with mHandler. mHandler ends the query with result 255 on message 253 or 255.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevicesVersion;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;
import cc.miterio.wioi.sdk.bo.ReadTableParam;
import cc.miterio.wioi.sdk.bo.TableSearchParam;

import java.util.HashMap;
import java.util.List;

public class TablesQueryAction implements ICmdListener.TSListener {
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

	public TablesQueryAction(Context context) {
		this.context = context;
	}

	public void tableSearch(List<ReadTableParam> params, String uid) {
		CmdListenerManage.getInstance().addTsListener(this);
		this.uid = uid;
		HashMap<Integer, HashMap<Integer, Integer>> tables_map = new HashMap<Integer, HashMap<Integer, Integer>>();
		// Clearing rather than replacing the map leaves only the most recent uid's tables
		// available to onTableSearch.
		if (sockets_map != null) {
			sockets_map.clear();
		} else {
			sockets_map = new HashMap<String, HashMap<Integer, HashMap<Integer, Integer>>>();
		}
		WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(
				context);
		for (int k = 0; k < params.size(); k++) {
			int tableNo = params.get(k).getTableNo();
			// Table 1 never gets a version entry.
			if (tableNo == 1) {
				continue;
			}
			int searchType = params.get(k).getQueryType();
			// Query type 1 starts from the stored version for the uid, table and current user, or
			// from 0 when none is stored. Other types always start from 0.
			if (searchType == 1) {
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

	}

	@Override
	public void onTableSearch(String uid, byte[] buff) {
		if (null != tableSearch) {
			SearchTableManage.progressRTData(context, mHandler, buff,
					sockets_map.get(uid), uid);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (null != mHandler) {
				switch (msg.what) {
				// Both codes end the query with result 255 after dropping pending messages 9, 10
				// and 11.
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
		// Clearing the callback first makes any later reply a no-op.
		tableSearch = null;
		CmdListenerManage.getInstance().removeTsListener(this);
	}

}
