/*
 * Starts a table read for one device and reports when it ends. tableSearch builds a packet map for
 * each requested table, with key 0 holding the expected version, and registers for table replies.
 * Each reply is handed, with that device's map and mHandler, to SearchTableManage.progressRTData.
 * When mHandler receives 253 or 255, it cancels the delayed check messages and the onTableSearch
 * callback gets 255. mFinish drops the callback and the registration.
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

/**
 * 读表
 *
 */
public class TableQueryAction implements ICmdListener.TSListener {
    private static final String TAG = "TableSearchAction";

    //一次可以读多个表
    private List<TableSearchParam> params;

    //key=插座uid,Val=<表号,<包号,值>>，包号0存表版本，-1存尾包号
    private HashMap<String, HashMap<Integer, HashMap<Integer, Integer>>> sockets_map;

    private String uid;
    private Context context;
    private Handler proHandler;

    public void setTableSearch(onTableSearch tableSearch) {
        this.tableSearch = tableSearch;
    }

    public onTableSearch tableSearch;

    public TableQueryAction(Context context) {
        this.context = context;
    }

    /**
     * 读取表
     */
    public void tableSearch(List<ReadTableParam> params, String uid) {
        CmdListenerManage.getInstance().addTsListener(this);
        this.uid = uid;

        // A fresh table map is built on each call, and the previous device's entry is cleared
        // below, so only one device is tracked at a time.
        HashMap<Integer, HashMap<Integer, Integer>> tables_map = new HashMap<Integer, HashMap<Integer, Integer>>();
        if (sockets_map != null) {
            sockets_map.clear();
        } else {
            sockets_map = new HashMap<String, HashMap<Integer, HashMap<Integer, Integer>>>();
        }
        WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(context);
        for (int k = 0; k < params.size(); k++) {
            int tableNo = params.get(k).getTableNo();
            // Table 1 is never requested through this map.
            if (tableNo == 1) {
                continue;
            }

            int searchType = params.get(k).getQueryType();
            // Query type 1 seeds key 0 with the stored version for this device and user, or 0 when
            // none is stored; any other type seeds 0.
            if (searchType == 1) {
                WifiDevicesVersion version = outletVersionDao.queryOutletVerionByUidAndTableNo(uid, tableNo, MicroSmartApplication.getInstance().getU_id());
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
    public void onTableSearch(String uid, byte[] buf) {
        // Replies are ignored once the callback is null, so nothing is processed after mFinish;
        // sockets_map must already exist, so tableSearch has to run first.
        if (tableSearch != null) {
            SearchTableManage.progressRTData(context, mHandler, buf, sockets_map.get(uid), uid);
        }

    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mHandler != null) {
                switch (msg.what) {
                    case 253:
                    case 255: {
                        // 读表结束，移除延时检查消息
                        mHandler.removeMessages(9);
                        mHandler.removeMessages(10);
                        mHandler.removeMessages(11);
                        if (tableSearch != null) {
                            // Both 253 and 255 are reported to the callback as 255.
                            tableSearch.tableSearch(255, uid);
                        }
                        break;
                    }
                }
            }
        }
    };

    public void mFinish() {
        tableSearch = null;
        CmdListenerManage.getInstance().removeTsListener(this);
    }

    public interface onTableSearch {

        void tableSearch(int i, String uid);
    }

}
