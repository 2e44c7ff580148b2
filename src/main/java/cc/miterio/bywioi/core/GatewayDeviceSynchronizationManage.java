/*
 * Synchronises a gateway's tables from the device into the local store by comparing table
 * versions. beginDeviceSync requests the version table, arms a timeout on handler and marks the
 * gateway with 0 in DeviceStatusManage's map. onReadTableVersion fills the server version map and
 * list, then posts compareVersionMsg. compareVersion picks the tables whose server version is
 * newer, adds status table 3 when the model lacks "CA0", or hands over to allTablereRead when a
 * local version is ahead. tableQuery with state 255 ends the run with mark 1 and finish events;
 * the timeout instead removes the mark and reports -1.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevicesVersion;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.bywl.owl.event.MessageSyncEvent;
import cc.miterio.wioi.sdk.MainFrameTableQueryAction;
import cc.miterio.wioi.sdk.TableReadVersionAction;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 网关设备同步：比较表版本，只读有更新的表，本地版本不对时全部重读。
 */
public class GatewayDeviceSynchronizationManage implements TableReadVersionAction.IReadTableVersion,
        MainFrameTableQueryAction.onTableQuery {
    /*
     * 参数对象
     */

    private ReadTableParam param = null;

    /*
     * 服务器表版本的 MAP，键为表号
     */
    private Map<String, WifiDevicesVersion> serverVersionMap = new HashMap<String, WifiDevicesVersion>();

    /**
     * Holds the same entries as serverVersionMap in arrival order; the comparison loops iterate
     * this list, while serverTimeStamp looks entries up in the map.
     */
    private List<WifiDevicesVersion> serverVersionList = new ArrayList<WifiDevicesVersion>();

    /*
     * 本地表版本的 MAP，键为表号，值为版本号
     */
    private Map<String, Integer> localVersionMap = new HashMap<String, Integer>();

    /*
     * 本地数据 DAO
     */
    private WifiDevicesVersionDao versionDao = null;

    /*
     * 要读的表
     */
    private List<ReadTableParam> params = new ArrayList<ReadTableParam>();

    /*
     * MainFrameTableQueryAction 进行查表
     */
    private MainFrameTableQueryAction tqAction = null;

    /**
     * Milliseconds before getReadTimeoutMsg fires if neither a version reply nor a finished table
     * query has removed it.
     */
    private int readTimeout = 15 * 1000;

    private Context context;

    private String gatewayId;

    /**
     * Receives -1 on timeout, and 0 after a finished sync or when the gateway returns an empty
     * version list.
     */
    public onMFrameReadTable readTable;

    /**
     * Selects the table filter in compareVersion and allTablereRead: true skips tables 18, 7 and
     * 23, false keeps only 6, 3, 5 and 2, and tables 1 and 8 are skipped in both cases.
     */
    private boolean isReadAll;

    /**
     * The two what codes must differ because handleMessage branches on them.
     */
    private int getReadTimeoutMsg = 2;

    private int compareVersionMsg = 1;

    private WifiDevicesDao wifiDevicesDao;

    private WifiDevices wifiDevices;

    private TableReadVersionAction tableReadVersionAction;

    /**
     * This constructor leaves the actions and DAOs null, so beginDeviceSync, cameraSync and
     * compareVersion need the three-argument constructor.
     */
    public GatewayDeviceSynchronizationManage(Context context) {
        this.context = context;
    }

    public GatewayDeviceSynchronizationManage(Context context, String gatewayId, boolean isReadAll) {
        this.context = context;
        this.gatewayId = gatewayId;
        this.isReadAll = isReadAll;
        tableReadVersionAction = new TableReadVersionAction();
        tqAction = new MainFrameTableQueryAction(context);
        versionDao = new WifiDevicesVersionDao(this.context);
        wifiDevicesDao = new WifiDevicesDao(context);
        // wifiDevices may be null. compareVersion then skips the local version lookup.
        wifiDevices = wifiDevicesDao.queryOutletByUid(gatewayId, MicroSmartApplication.getInstance()
                .getU_id());
    }

    /**
     * 接收结果，用于区别状态
     */
    public interface onMFrameReadTable {
        public void readTable(int op, String uid);
    }

    public void setMFrameReadTable(onMFrameReadTable readTable) {
        this.readTable = readTable;
    }

    /**
     * 开始网关设备同步
     */
    public void beginDeviceSync() {
        // The listener is set before the request so that the reply reaches onReadTableVersion.
        tableReadVersionAction.setRtVersion(this);
        param = new ReadTableParam();
        param.setTableNo(1);
        param.setPageSize(30);
        param.setTimeStamp("0");
        // Earlier results are cleared because onReadTableVersion only appends to them.
        serverVersionMap.clear();
        serverVersionList.clear();
        // 设置超时回调
        handler.sendEmptyMessageDelayed(getReadTimeoutMsg, readTimeout);
        // The timeout is armed just before the request, so an immediate reply can still cancel it.
        tableReadVersionAction.tableRead(param, gatewayId);
        // 0 marks the gateway as syncing; tableQuery replaces it with 1, and the timeout removes
        // it.
        DeviceStatusManage.getSynchronizedDeive().put(gatewayId, 0);
    }

    /**
     * 开始摄像机同步
     */
    public void cameraSync() {
        // Reads only table 2 from version 0, with no version comparison, and reuses the shared
        // params list; completion arrives through tableQuery as in a normal sync.
        params.clear();
        ReadTableParam readTableParam = new ReadTableParam();
        readTableParam.setPageSize(10);
        readTableParam.setTableNo(2);
        readTableParam.setServerVersion(0);
        readTableParam.setQueryType(0);
        params.add(readTableParam);
        if (params.size() > 0) {
            tqAction.setTableQuery(this);
            tqAction.tableSearch(params, gatewayId);
        }
    }

    /**
     * 比较本地表版本和服务器表版本，以决定是否需要更新数据
     */
    private void compareVersion() {
        params.clear();
        // localVersionMap becomes null when the gateway row is missing, and every local version
        // then counts as 0, so each eligible table with a server version above 0 is read.
        localVersionMap = wifiDevices == null ? null : versionDao.queryOutletVerion(gatewayId,
                MicroSmartApplication.getInstance().getU_id(), wifiDevices.getFamilyUid());

        if (serverVersionList != null && serverVersionList.size() > 0) {
            for (int k = 0; k < serverVersionList.size(); k++) {
                WifiDevicesVersion versionBo = serverVersionList.get(k);
                int tableNo = versionBo.getTableNo();
                int tableVersion = versionBo.getTableVersion();
                if (tableNo != 1 && tableNo != 8) {
                    if (isReadAll) {
                        if (tableNo == 18) {
                            continue;
                        } else if (tableNo == 7) {
                            continue;
                        } else if (tableNo == 23) {
                            continue;
                        }
                    } else {
                        // 只读 6、3（状态表）、5、2（摄像机）
                        if (tableNo != 6 && tableNo != 3 && tableNo != 5 && tableNo != 2) {
                            continue;
                        }
                    }
                    // Example: server table 6 at version 5 with local version 3 adds a read with
                    // serverVersion 5 and query type 0; equal versions add nothing; local 7
                    // against server 5 triggers the full reread.
                    int localVersion = 0;
                    if (localVersionMap != null
                            && localVersionMap.get(tableNo + "") != null) {
                        localVersion = localVersionMap.get(tableNo + "");
                    }
                    // A local version ahead of the server's means the local data is wrong, so
                    // allTablereRead takes over and the rest of the loop is dropped; in debug
                    // builds both version sets are first saved to a file.
                    if (localVersion > tableVersion) {
                        String local = localVersionMap.toString();
                        String server = serverVersionList.toString();
                        if (x.isDebug()) {
                            FileUtil.save2File("入网.txt", "local=" + local + " server=" + server);
                        }
                        allTablereRead();
                        return;
                    }
                    // 服务器上时间戳
                    long serverStatusStamp = serverTimeStamp(tableNo + "");
                    if (tableVersion > localVersion) {
                        ReadTableParam readTableParam = new ReadTableParam();
                        readTableParam.setPageSize(10);
                        readTableParam.setTableNo(tableNo);
                        readTableParam.setServerVersion(tableVersion);
                        readTableParam.setQueryType(0);
                        readTableParam.setServerTimeStamp(serverStatusStamp + "");
                        params.add(readTableParam);
                    }
                }

            }

        }
        // 状态表,查状态时间戳
        if (wifiDevices != null && wifiDevices.getModel() != null && !wifiDevices.getModel().contains("CA0")) {

            // Whenever the gateway row exists and its model lacks "CA0", status table 3 is queried
            // regardless of its version, and timestamps decide the query type.
            ReadTableParam readTableParam = new ReadTableParam();
            readTableParam.setPageSize(10);
            readTableParam.setTableNo(3);
            readTableParam.setServerVersion(0);

            // 本地时间戳
            WifiDevicesVersionDao versionDao = new WifiDevicesVersionDao(context);
            WifiDevicesVersion version = versionDao
                    .queryOutletVerionByUidAndTableNo(wifiDevices.getUid(), 3, MicroSmartApplication
                            .getInstance().getU_id(), wifiDevices.getFamilyUid());
            long localStatusStamp = -1;
            if (version != null && version.getTimeStamp() != null
                    && !"".equals(version.getTimeStamp())) {
                localStatusStamp = Long.parseLong(version.getTimeStamp());
            }
            // 服务器上时间戳
            long serverStatusStamp = serverTimeStamp("3");

            // Query type 1 is used when either timestamp is missing or the server's is older than
            // the local one, and type 0 otherwise: server 150 with local 120 gives 0, server 100
            // with local 120 gives 1.
            if (serverStatusStamp == -1 || localStatusStamp == -1) {
                readTableParam.setQueryType(1);
            } else {
                if (serverStatusStamp < localStatusStamp) {
                    readTableParam.setQueryType(1);
                } else {
                    readTableParam.setQueryType(0);
                }
            }

            readTableParam.setServerTimeStamp(serverStatusStamp + "");
            params.add(readTableParam);
        }
        // tableQuery is reached only after a search is sent, and that needs at least one table in
        // params.
        if (params.size() > 0) {
            tqAction.setTableQuery(this);
            tqAction.tableSearch(params, gatewayId);
        }
    }

    /**
     * The server's timestamp of a table, or -1 when it has none: no entry, or an empty timestamp
     * from a missing key "4".
     */
    private long serverTimeStamp(String tableNo) {
        WifiDevicesVersion version = serverVersionMap.get(tableNo);
        if (version == null || TextUtils.isEmpty(version.getTimeStamp())) {
            return -1;
        }
        return Long.parseLong(version.getTimeStamp());
    }

    private void allTablereRead() {
        // updAllOutletVersion runs for the gateway and family first; then every eligible server
        // table is added with query type 1, whatever its version.
        versionDao.updAllOutletVersion(gatewayId, MicroSmartApplication.getInstance()
                .getU_id(), wifiDevices.getFamilyUid());
        if (serverVersionList != null && serverVersionList.size() > 0) {
            for (int k = 0; k < serverVersionList.size(); k++) {
                WifiDevicesVersion versionBo = serverVersionList.get(k);
                int tableNo = versionBo.getTableNo();
                int tableVersion = versionBo.getTableVersion();
                if (tableNo != 1 && tableNo != 8) {
                    if (isReadAll) {
                        if (tableNo == 18) {
                            continue;
                        } else if (tableNo == 7) {
                            continue;
                        } else if (tableNo == 23) {
                            continue;
                        }
                    } else {
                        // 只读 6、3（状态表）、5、2（摄像机）
                        if (tableNo != 6 && tableNo != 3 && tableNo != 5 && tableNo != 2) {
                            continue;
                        }
                    }
                    // 服务器上时间戳
                    long serverStatusStamp = serverTimeStamp(tableNo + "");
                    ReadTableParam readTableParam = new ReadTableParam();
                    readTableParam.setPageSize(10);
                    readTableParam.setTableNo(tableNo);
                    readTableParam.setServerVersion(tableVersion);
                    readTableParam.setQueryType(1);
                    readTableParam.setServerTimeStamp(serverStatusStamp + "");
                    params.add(readTableParam);
                }

            }

        }
        // Follows the same status-table rule as compareVersion, except that an empty model string
        // also skips it.
        if (wifiDevices != null && !TextUtils.isEmpty(wifiDevices.getModel()))
        {
            if (!wifiDevices.getModel().contains("CA0")) {

                ReadTableParam readTableParam = new ReadTableParam();
                readTableParam.setPageSize(10);
                readTableParam.setTableNo(3);
                readTableParam.setServerVersion(0);

                // 本地时间戳
                WifiDevicesVersionDao versionDao = new WifiDevicesVersionDao(context);
                WifiDevicesVersion version = versionDao.queryOutletVerionByUidAndTableNo(wifiDevices.getUid(),
                        3, MicroSmartApplication.getInstance().getU_id(), wifiDevices.getFamilyUid());
                long localStatusStamp = -1;
                if (version != null && version.getTimeStamp() != null
                        && !"".equals(version.getTimeStamp())) {
                    localStatusStamp = Long.parseLong(version.getTimeStamp());
                }
                // 服务器上时间戳
                long serverStatusStamp = serverTimeStamp("3");
                if (serverStatusStamp == -1 || localStatusStamp == -1) {
                    readTableParam.setQueryType(1);
                } else {
                    if (serverStatusStamp < localStatusStamp) {
                        readTableParam.setQueryType(1);
                    } else {
                        readTableParam.setQueryType(0);
                    }
                }
                readTableParam.setServerTimeStamp(serverStatusStamp + "");
                params.add(readTableParam);
            }
        }
        if (params.size() > 0) {
            tqAction.setTableQuery(this);
            tqAction.tableSearch(params, gatewayId);
        }

    }

    /**
     * Runs on the looper of the thread that built this object, so compareVersion runs there and
     * not inside the version callback.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            if (msgWhat == compareVersionMsg) {
                compareVersion();
            } else if (msgWhat == getReadTimeoutMsg) {
                // The timeout path leaves serverVersionMap and serverVersionList filled;
                // beginDeviceSync clears them on the next run.
                if (readTable != null) {
                    readTable.readTable(-1, gatewayId);
                }
                DeviceStatusManage.getSynchronizedDeive().remove(gatewayId);
                DeviceStatusEvent deviceEvent = new DeviceStatusEvent(DeviceStatusEvent.EventType.TYPE_SYNC_FINISH);
                deviceEvent.setSyncResult(-1);
                deviceEvent.setDeviceId(gatewayId);
                EventHelper.post(deviceEvent);
            }
        }
    };

    @Override
    public void onReadTableVersion(String jsonVal, String uid) {
        try {
            // Replies for other gateways are ignored and leave the timeout running.
            if (uid.equals(gatewayId)) {
                handler.removeMessages(getReadTimeoutMsg);
                JSONObject jsonObj = new JSONObject(jsonVal);
                JSONArray array = jsonObj.getJSONArray("Data");
                if (array != null && array.length() > 0) {
                    for (int k = 0; k < array.length(); k++) {
                        JSONObject versionObj = array.getJSONObject(k);
                        // Each Data entry carries the table number under key "2", the version
                        // under "3" and an optional timestamp under "4".
                        String table = versionObj.getString("2");
                        int tableVersion = Integer.parseInt(versionObj.getString("3"));
                        String timeStamp = "";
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
                    // The comparison is posted to the handler instead of running here; any
                    // exception above, such as a non-numeric version, is caught below and only
                    // printed.
                    handler.sendEmptyMessage(compareVersionMsg);
                } else {
                    // An empty Data array deletes the gateway from WifiDevicesDao and
                    // DeviceDBManager and reports 0 to readTable.
                    wifiDevicesDao.delMainFrameByUid(uid, MicroSmartApplication.getInstance().getU_id());
                    DeviceDBManager.deleteDeviceById(uid);
                    if (readTable != null) {
                        readTable.readTable(0, uid);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tableQuery(int state, String uid) {
        // Only state 255 for this gateway finishes the run; other states are ignored.
        if (state == 255 && uid.equals(gatewayId)) {
            handler.removeMessages(getReadTimeoutMsg);
            if (readTable != null) {
                readTable.readTable(0, uid);
                LogUtil.e("listSIZEreadTable");
            }
            // The version data is cleared so a later run starts empty, and the gateway is marked 1
            // before the finish events are posted.
            serverVersionMap.clear();
            DeviceStatusManage.getSynchronizedDeive().put(gatewayId, 1);
            serverVersionList.clear();
            serverVersionMap.clear();
            DeviceStatusEvent deviceEvent = new DeviceStatusEvent(DeviceStatusEvent.EventType.TYPE_SYNC_FINISH);
            deviceEvent.setSyncResult(0);
            deviceEvent.setDeviceId(gatewayId);
            EventHelper.post(deviceEvent);
            // 通知可以读 messageTable
            MessageSyncEvent messageSyncEvent = new MessageSyncEvent(MessageSyncEvent.EventType.TYPE_SYNC_FINISH);
            EventHelper.post(messageSyncEvent);
        }
    }
}
