/*
 * Synchronises one gateway's cached tables with the server in a single round. beginDeviceSync asks
 * for the server's table version list, and onReadTableVersion parses the reply. It then posts to
 * the handler, so compareVersion runs on the handler's thread and picks the tables to refetch. If
 * any are picked, a MainFrameTableQueryAction fetches them, and its tableQuery callback with event
 * 0xff clears the state and reports 0; if none are picked, 0 is reported at once. A delayed
 * message armed at the start reports -1 if neither path ends the round first. serverVersionMap,
 * serverVersionList, params, paramMap and tableNos are emptied only in tableQuery, so their
 * entries carry over from any round that does not reach it.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevicesVersion;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取服务器版本表 、比对版本、 获取需要更新的表
 *
 */
public class MainFrameTablesRead implements TableReadVersionAction.IReadTableVersion, MainFrameTableQueryAction.onTableQuery {
    private Context context;
    private ReadTableParam param = null;
    /**
     * Keyed by table number as a string, from the reply's "2" field; a repeated table replaces its
     * entry here, while serverVersionList keeps every parsed entry.
     */
    private Map<String, WifiDevicesVersion> serverVersionMap = new HashMap<String, WifiDevicesVersion>();//服务器版本
    private List<WifiDevicesVersion> serverVersionList = new ArrayList<WifiDevicesVersion>();// 版本集合
    /**
     * Table number string to cached version, reloaded from WifiDevicesVersionDao at each
     * compareVersion.
     */
    private Map<String, Integer> localVersionMap = new HashMap<String, Integer>();//本地版本
    private WifiDevicesVersionDao versionDao = null;
    /**
     * Set to the caller's own list, not a copy, so the clear in tableQuery empties the list the
     * caller passed in.
     */
    private List<ReadTableParam> params = new ArrayList<ReadTableParam>();//参数集合
    private List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();//获取有变化的表
    private Map<String, ReadTableParam> paramMap = new HashMap<String, ReadTableParam>();//参数map
    /**
     * Requested table numbers as strings, without duplicates; compareVersion ignores server tables
     * not listed here.
     */
    private List<String> tableNos = new ArrayList<String>();//tableno集合
    private TableReadVersionAction tableReadVersionAction;
    private MainFrameTableQueryAction tqAction = null;
    private String gatewayId;
    private int compareVersionMsg = 1;
    /**
     * In milliseconds: 15000 gives the round 15 s before the -1 report.
     */
    private int readTimeout = 15000;
    private int getReadTimeoutMsg = 2;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this object; compareVersion and the timeout report both run there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            if (msgWhat == compareVersionMsg) {
                compareVersion();
            }
            if (msgWhat == getReadTimeoutMsg) {
                // Runs only while the timeout message is still queued; both paths that report 0
                // remove it first.
                if (readTables != null) {
                    // 这个参数不要改！！！！！
                    readTables.readTables(-1, gatewayId);
                }
            }
        }
    };

    public MainFrameTablesRead(Context ct) {
        this.context = ct;
        tableReadVersionAction = new TableReadVersionAction();
    }

    public MainFrameTablesRead(Context ct,String uid) {
        this.context = ct;
        gatewayId=uid;
        tableReadVersionAction = new TableReadVersionAction();
    }

    /**
     * 本地缓存版本和服务器比对是否需要更新本地表,更新重新读取
     */
    public void beginDeviceSync(List<ReadTableParam> params) {
        versionDao = new WifiDevicesVersionDao(context);
        this.params = params;
        // A duplicate table number keeps the last param in paramMap but only one entry in
        // tableNos.
        for (int k = 0; k < params.size(); k++) {
            ReadTableParam rp = params.get(k);
            paramMap.put(rp.getTableNo() + "", rp);
            if (!tableNos.contains(rp.getTableNo() + "")) {
                tableNos.add(rp.getTableNo() + "");
            }
        }
        tableReadVersionAction.setRtVersion(this);
        // The version request uses its own param: table 1, 30 rows per page, timestamp "0".
        param = new ReadTableParam();
        param.setTableNo(1);
        param.setPageSize(30);
        param.setTimeStamp("0");
        // Armed before the request goes out, so a reply that never comes still ends the round with
        // -1 after 15 s.
        handler.sendEmptyMessageDelayed(getReadTimeoutMsg, readTimeout);
        tableReadVersionAction.tableRead(param, gatewayId);
    }

    public onMFrameTablesRead readTables;

    public interface onMFrameTablesRead {
        public void readTables(int result, String uid);
    }

    public void setReadTables(onMFrameTablesRead readTables) {
        this.readTables = readTables;
    }

    /**
     * 服务器版本和本地版本比对 <tableversion>
     */
    private void compareVersion() {
        needReadParmas.clear();
        localVersionMap = versionDao.queryOutletVerion(gatewayId, MicroSmartApplication.getInstance().getU_id());
        if (serverVersionList != null && serverVersionList.size() > 0) {
            for (int k = 0; k < serverVersionList.size(); k++) {
                // a table with no local entry compares against -1, so it is read
                int localVersion = -1;
                WifiDevicesVersion versionBo = serverVersionList.get(k);
                int tableNo = versionBo.getTableNo();
                int tableVersion = versionBo.getTableVersion();
                if (tableNos.contains(tableNo + "")) {
                    if (localVersionMap != null && localVersionMap.get(tableNo + "") != null) {
                        localVersion = localVersionMap.get(tableNo + "");
                    }
                    // Table 3 skips the version test: it is queued whenever the gateway has a
                    // local device row, and only its query type depends on timestamps.
                    if (tableNo == 3) {
                        // 状态表按时间戳决定查询方式
                        WifiDevicesDao dao = new WifiDevicesDao(MicroSmartApplication.getInstance());
                        WifiDevices wifiDevices = dao.queryOutletByUid(gatewayId, MicroSmartApplication.getInstance().getU_id());
                        if (wifiDevices != null) {
                            ReadTableParam readTableParam = paramMap.get(tableNo + "");
                            if (readTableParam == null) {
                                readTableParam = new ReadTableParam();
                                readTableParam.setPageSize(10);
                                readTableParam.setTableNo(3);
                                readTableParam.setServerVersion(0);
                            }
                            WifiDevicesVersionDao versionDao2 = new WifiDevicesVersionDao(context);
                            WifiDevicesVersion statusVersion = versionDao2
                                    .queryOutletVerionByUidAndTableNo(wifiDevices.getUid(), 3, MicroSmartApplication.getInstance().getU_id(),
                                            wifiDevices.getFamilyUid());
                            // -1 marks an unknown stamp: no row, a null stamp or an empty one.
                            long localStatusStamp = -1;
                            if (statusVersion != null && statusVersion.getTimeStamp() != null && !"".equals(statusVersion.getTimeStamp())) {
                                localStatusStamp = Long.parseLong(statusVersion.getTimeStamp());
                            }
                            long serverStatusStamp = -1;
                            if (serverVersionMap.get("3") != null) {
                                serverStatusStamp = Long.parseLong(serverVersionMap.get("3").getTimeStamp());
                            }

                            // Example: server 100 and local 200 give query type 1; server 300 and
                            // local 200 give 0; equal stamps give 0; either stamp unknown gives 1.
                            if (serverStatusStamp != -1 && localStatusStamp != -1) {
                                if (serverStatusStamp < localStatusStamp) {
                                    readTableParam.setQueryType(1);
                                } else {
                                    readTableParam.setQueryType(0);
                                }
                            } else {
                                readTableParam.setQueryType(1);
                            }
                            // The server stamp is passed on even when it is -1.
                            readTableParam.setServerTimeStamp(serverStatusStamp + "");
                            needReadParmas.add(readTableParam);
                        }
                    } else {
                        // Example: server version 5 against cached 4 is read; against cached 5 or
                        // 6 it is skipped.
                        if (tableVersion > localVersion) {// 取表的时候应判断是否大于本地缓存的版本
                            long serverStatusStamp = -1;
                            if (serverVersionMap.get(tableNo + "") != null) {
                                serverStatusStamp = Long.parseLong(serverVersionMap.get(tableNo + "").getTimeStamp());
                            }
                            // Not null here, since tableNos and paramMap are filled from the same
                            // params; the object is the caller's own, so the stamp set next is
                            // visible in params.
                            ReadTableParam readTableParam = paramMap.get(tableNo + "");
                            readTableParam.setServerTimeStamp(serverStatusStamp + "");
                            needReadParmas.add(readTableParam);
                        }
                    }
                }
            }
        }
        if (needReadParmas.size() > 0) {
            tqAction = new MainFrameTableQueryAction(context);
            tqAction.setTableQuery(this);
            // needReadParmas only decides whether a query runs; tableSearch receives the whole
            // params list, whose entries carry the stamps set above.
            tqAction.tableSearch(params, gatewayId);
        } else {
            // With nothing to read, the round ends here with 0 and the timeout is cancelled.
            if (readTables != null) {
                handler.removeMessages(getReadTimeoutMsg);
                readTables.readTables(0, gatewayId);
            }
        }
    }

    @Override
    public void onReadTableVersion(final String jsonVal, final String uid) {
        try {
            // A reply for another gateway is ignored and leaves the timeout armed.
            if (gatewayId.equals(uid)) {
                String table = "";
                int tableVersion;
                JSONObject object = new JSONObject(jsonVal);
                JSONArray array = object.getJSONArray("Data");
                // An empty Data array posts no comparison, and an absent one throws into the
                // catch; either way the round ends only by the timeout, with -1.
                if (array != null && array.length() > 0) {
                    for (int k = 0; k < array.length(); k++) {
                        JSONObject versionObj = array.getJSONObject(k);
                        table = versionObj.getString("2");
                        // A non-numeric value here throws; the catch prints it, and the timeout
                        // then reports -1.
                        tableVersion = Integer.parseInt(versionObj.getString("3"));
                        // no "4": the stamp is unknown, -1 as for a table with no entry
                        String timeStamp = "-1";
                        if (versionObj.has("4")) {
                            timeStamp = versionObj.getString("4");
                        }
                        WifiDevicesVersion versionBo = new WifiDevicesVersion();
                        versionBo.setTableNo(Integer.parseInt(table));
                        versionBo.setTableVersion(tableVersion);
                        versionBo.setTimeStamp(timeStamp);
                        serverVersionMap.put(table, versionBo);
                        serverVersionList.add(versionBo);
                    }
                    // Posting instead of calling moves the database reads and the comparison onto
                    // the handler's thread.
                    handler.sendEmptyMessage(compareVersionMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取列表回调
     */
    @Override
    public void tableQuery(int event, String uid) {
        // Only event 0xff (255) ends the round; any other event is ignored and the timeout stays
        // armed.
        if (event != 0xff)
            return;
        serverVersionMap.clear();
        serverVersionList.clear();
        localVersionMap.clear();
        params.clear();
        needReadParmas.clear();
        paramMap.clear();
        tableNos.clear();
        if (tableReadVersionAction != null) {
            tableReadVersionAction.mFinish();
        }
        if (readTables != null) {
            handler.removeMessages(getReadTimeoutMsg);
            readTables.readTables(0, uid);
            // Nulling the listener means later tableQuery calls report nothing more, and the
            // timeout, already removed, cannot fire.
            readTables = null;
        }
    }
}
