/*
 * Keeps the signed-in user's device, IR remote, IR channel, IR code and push-rule tables in line
 * with the server by comparing per-table version stamps. beginSyncDevices posts a message to the
 * handler, which calls getDataVersion; versionCallBack fills serverVersion and serverMap and posts
 * the compare message. The compare step checks each server table against the local versions,
 * records a flag per table in updateFlag and builds the functions JSON of stale tables for
 * getData. dataCallBack hands each returned table to its deal method, which writes rows through
 * UserDataDao with the shared serverMap and updateFlag. Every path that reaches a data response or
 * a data request failure then starts FamilyAndRoomManage.beginSync, while version request failures
 * go to the network-error message instead.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.UserDataVersion;
import cc.miterio.bywioi.camera.bo.OCamera;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.dao.UserDataDao;
import cc.miterio.bywioi.dao.UserDataVersionDao;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.model.Push;
import cc.miterio.bywioi.mainframe.newir.model.IrChannelInfo;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.WifiUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备同步管理类
 */
public class DeviceSynchronizationManage {

    /**
     * Single shared instance, built on the first getInstance call; the handler field is created
     * with it, so it binds to the Looper of the thread that makes that first call.
     */
    private static DeviceSynchronizationManage instance;
    /**
     * Always the application object, because getInstance is the only caller of the private
     * constructor; it feeds the DAOs, toasts and the network check.
     */
    private Context context;
    // 服务器最新各个表的版本号
    private List<UserDataVersion> serverVersion = new CopyOnWriteArrayList<UserDataVersion>();
    // Map存储服务器各个表的版本号
    private Map<String, Long> serverMap = new HashMap<String, Long>();
    // Map存储本地各个表的版本号，用于与服务器比对
    private Map<String, UserDataVersion> localVersion = new HashMap<String, UserDataVersion>();
    // 记录本地版本号低于服务器的表以及对应的版本号
    private List<UserDataVersion> needSync = new CopyOnWriteArrayList<UserDataVersion>();
    // 记录服务器与本地更新标识
    private Map<String, String> updateFlag = new HashMap<String, String>();
    // 线程需要用到的标识
    private int getVersionMsg = 1;
    /**
     * Message code 2 makes the handler compare server stamps with local ones; the codes only need
     * to differ from each other, since the handler tests them with separate if checks.
     */
    private int compareVersionMsg = 2;
    /**
     * Message code 3 is posted when the version request fails or returns a non-zero errorCode; it
     * shows a toast only without network and always notifies the UI listeners.
     */
    private int noWifi = 3;
    /**
     * JSON array of {"key": table, "stamp": local version} built by the compare step and read by
     * getData's background task, so it must be set before getData runs; for example
     * [{"key":"devices","stamp":0}].
     */
    String functions = "";
    /**
     * Reads the locally stored version of each table for the current user id during the compare
     * step.
     */
    private UserDataVersionDao userDataVersionDao;
    /**
     * Receives the parsed add and delete lists from every deal method, together with serverMap and
     * updateFlag.
     */
    private UserDataDao userDataDao;

    /**
     * Endpoint for the per-table version stamps, used by getDataVersion.
     */
    private String getDataVersionUrl = Constant.NEWWEB + Constant.getDataVersionUrl;
    /**
     * Endpoint for the changed rows of the tables listed in functions, used by getData.
     */
    private String getDataUrl = Constant.NEWWEB + Constant.getDataUrl;
    private String DEVICE_BATCH_BIND_Url = Constant.NEWWEB + Constant.DEVICE_BATCH_BIND;

    /**
     * wifiDevicesDao is declared further down the class, but field initializers run before this
     * body whatever their position in the file, so the list fields are already created when the
     * DAOs are assigned.
     */
    private DeviceSynchronizationManage(Context context) {
        this.context = context;
        userDataVersionDao = new UserDataVersionDao(context);
        userDataDao = new UserDataDao(context);
        wifiDevicesDao = new WifiDevicesDao(context);
    }

    /**
     * Both the method lock and the inner check guard creation; the application context is passed
     * so the instance does not hold on to any shorter-lived component.
     */
    public static final synchronized DeviceSynchronizationManage getInstance() {
        if (instance == null) {
            synchronized (DeviceSynchronizationManage.class) {
                if (instance == null) {
                    instance = new DeviceSynchronizationManage(MicroSmartApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * 开始同步设备
     */
    public void beginSyncDevices() {
        // Clearing here matters because versionCallBack only replaces the list when the server
        // sends a non-empty array; without this, an empty response would let the compare step
        // reuse the stamps from the previous pass.
        serverVersion.clear();
        // 无论是否有网络都执行一次
        handler.sendEmptyMessage(getVersionMsg);
    }

    /**
     * 处理获取版本号、比对版本号以及网络异常的消息
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // The three codes are tested one after another rather than with else, but each message
            // carries exactly one code, so only one branch runs per message.
            int msgWhat = msg.what;
            if (msgWhat == noWifi) {
                // The toast appears only when WifiUtil.checkNet returns -1; a server error while
                // the network is up skips the toast and goes straight to the listener
                // notifications.
                if (-1 == (WifiUtil.checkNet(context))) {
                    ToastUtil.show(context, context.getString(R.string.noWifi), 1);
                }

                // Refresh listeners are told with an empty room id, so screens are notified even
                // though no server data arrived in this pass.
                List<ICmdListener.RefreshRoom> listenrs = CmdListenerManage.getRefreshRoomListener();
                if (listenrs != null && listenrs.size() > 0) {
                    for (ICmdListener.RefreshRoom refreshRoom : listenrs) {
                        refreshRoom.onRefreshRoom("");
                    }
                }

                // Change-top listeners get the same notification after the refresh listeners, in
                // list order.
                List<ICmdListener.ChangeTop> changeTops = CmdListenerManage.getChangeTopListener();
                if (changeTops != null && changeTops.size() > 0) {
                    for (ICmdListener.ChangeTop changeTop : changeTops) {
                        changeTop.onChangeTop();
                    }
                }
            }

            // Entry point of every pass, posted by beginSyncDevices.
            if (msgWhat == getVersionMsg) {
                // 获取服务器各个表版本号
                getDataVersion();
            }

            // Runs after versionCallBack has filled serverVersion and serverMap; it decides which
            // tables need data and whether to request it or go straight to the family and room
            // sync.
            if (msgWhat == compareVersionMsg) {

                // 获取本地各个表的版本号
                localVersion = userDataVersionDao
                        .queryUserDataVerion(MicroSmartApplication.getInstance().getU_id());

                // needSync is rebuilt on every comparison, while updateFlag keeps entries from
                // earlier passes and only overwrites the tables the server lists this time.
                needSync.clear();

                // An empty serverVersion leaves needSync empty, so the pass skips the data request
                // and starts the family and room sync.
                if (serverVersion != null && serverVersion.size() > 0) {
                    for (UserDataVersion version : serverVersion) {
                        String tableName = version.getTableName();
                        // Inside this loop the name serverVersion is a local long holding the
                        // table's server stamp, not the list field of the same name.
                        long serverVersion = version.getTableVersion();
                        long earlyVersion = version.getEarlyTableVersion();
                        if (localVersion.get(tableName) != null) {
                            UserDataVersion local = localVersion.get(tableName);
                            long localTableVersion = local.getTableVersion();
                            // The flag compares the local stamp with the server's early stamp:
                            // with early 100, a local 110 gives "0" and a local 90 gives "1"; the
                            // flag string is passed unchanged to every DAO sync call.
                            if (localTableVersion >= earlyVersion) {
                                updateFlag.put(tableName, "0");
                            } else {
                                updateFlag.put(tableName, "1");
                            }
                            // A table is requested only when the server stamp is newer, and the
                            // request carries the local stamp; for example server 120 and local
                            // 110 adds {table, 110}, while local 120 adds nothing.
                            if (serverVersion > localTableVersion) {
                                UserDataVersion newVersion = new UserDataVersion();
                                newVersion.setTableName(tableName);
                                newVersion.setTableVersion(localTableVersion);
                                needSync.add(newVersion);
                            }
                        } else {
                            // A table with no local version always gets flag "1" and is requested
                            // from stamp 0, so the server returns all of its rows.
                            updateFlag.put(tableName, "1");
                            UserDataVersion newVersion = new UserDataVersion();
                            newVersion.setTableName(tableName);
                            newVersion.setTableVersion(0);
                            needSync.add(newVersion);
                        }

                    }
                }

                // Each needSync entry becomes one key/stamp object in the array, in the order the
                // server listed the tables.
                if (needSync.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (UserDataVersion version : needSync) {
                        JSONObject obj = new JSONObject();
                        obj.put("key", version.getTableName());
                        obj.put("stamp", version.getTableVersion());
                        array.add(obj);
                    }
                    // Stored on the field rather than passed as an argument, because getData reads
                    // it from its background task.
                    functions = array.toJSONString();
                    getData();
                } else {
                    // Every local table is current, so no data request is made and the family and
                    // room sync starts at once.
                    FamilyAndRoomManage.getInstance().beginSync();
                }
            }
        }
    };
    /**
     * 获取表的版本号回调
     */
    BaseRequestCallBack<JSONObject> versionCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject json) {
            // Only errorCode 0 leads to the compare step; any other code is handled like a network
            // failure.
            int errorCode = json.getIntValue("errorCode");
            if (errorCode == 0) {
                JSONObject obj = json.getJSONObject("result");
                if (obj != null) {
                    JSONArray array = obj.getJSONArray("functions");
                    // A missing result or functions array, or an empty array, still posts the
                    // compare message, which then finds serverVersion empty from beginSyncDevices.
                    if (array != null && array.size() > 0) {
                        serverVersion.clear();
                        for (int k = 0; k < array.size(); k++) {
                            JSONObject object = array.getJSONObject(k);
                            String tableName = object.getString("key");
                            // fastjson's getLongValue returns 0 for a missing key, so a table
                            // without stampEarly gets early stamp 0 and any local version yields
                            // flag "0".
                            long stamp = object.getLongValue("stamp");
                            long stampEarly = object.getLongValue("stampEarly");
                            UserDataVersion version = new UserDataVersion();
                            version.setEarlyTableVersion(stampEarly);
                            version.setTableName(tableName);
                            version.setTableVersion(stamp);
                            serverVersion.add(version);
                            // serverMap is never cleared, so a table missing from a later response
                            // keeps its last stamp; the whole map is handed to each DAO sync call.
                            serverMap.put(tableName, stamp);
                        }
                    }
                }
                // The comparison is posted to the handler instead of run here, so it runs on the
                // handler's thread whatever thread delivers this callback.
                handler.sendEmptyMessage(compareVersionMsg);
            } else {
                handler.sendEmptyMessage(noWifi);
            }
        }

        @Override
        public void failureCallBack(String result) {
            // A failed request is printed and then handled the same way as a non-zero errorCode.
            System.out.print(result);
            handler.sendEmptyMessage(noWifi);
        }
    };

    /**
     * 获取版本号
     */
    public void getDataVersion() {
        // The request is sent from a background task whose Integer result and onPostExecute are
        // not used; the outcome reaches this class only through versionCallBack.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                RequestParams params1 = new RequestParams("UTF-8");
                params1.addQueryStringParameter("appId", Constant.APPID);
                // Both requests authenticate with appId and the token from getAccessToken(2); the
                // server stamps come back in the result.functions array.
                params1.addQueryStringParameter("accessToken", MicroSmartApplication.getInstance().getAccessToken(2));
                HttpRequest.getInstance().sendPostRequest(versionCallBack, getDataVersionUrl, params1);

                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {

            }
        }.execute();
    }

    /**
     * Requests the rows of the stale tables; it must run after the compare step has set functions,
     * and its answer arrives in dataCallBack.
     */
    public void getData() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                RequestParams params1 = new RequestParams("UTF-8");
                params1.addQueryStringParameter("appId", Constant.APPID);
                params1.addQueryStringParameter("accessToken", MicroSmartApplication.getInstance().getAccessToken(2));
                // The functions string tells the server which tables to return and from which
                // stamp.
                params1.addQueryStringParameter("functions", functions);
                HttpRequest.getInstance().sendPostRequest(dataCallBack, getDataUrl, params1);

                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {

            }
        }.execute();
    }

    /**
     * 获取表中的数据
     */
    BaseRequestCallBack<JSONObject> dataCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject json) {
            // A response without errorCode, or with code 0 but without "result" or "functions",
            // falls through without starting the family and room sync. In those cases the pass
            // stops here.
            if (json.containsKey("errorCode")) {
                // A non-zero errorCode skips all table handling but still starts the family and
                // room sync.
                int errorCode = json.getIntValue("errorCode");
                if (errorCode == 0) {
                    if (json.containsKey("result")) {
                        JSONObject obj = json.getJSONObject("result");
                        if (obj.containsKey("functions")) {
                            JSONArray array = obj.getJSONArray("functions");
                            if (array != null && array.size() > 0) {
                                // Tables are handled in response order, and each deal call writes
                                // to the database before the next entry; keys other than devices,
                                // irDevices, channel, irCode and push_rule are ignored.
                                for (int k = 0; k < array.size(); k++) {
                                    JSONObject deviceClass = array.getJSONObject(k);
                                    String deviceType = deviceClass.getString("key");
                                    // 处理设备表信息
                                    if (deviceType.equals("devices")) {
                                        JSONArray devicesOne = deviceClass.getJSONArray("datas");
                                        dealFirstDevice(devicesOne);
                                    }
                                    if (deviceType.equals("irDevices")) {
                                        JSONArray devicesOne = deviceClass.getJSONArray("datas");
                                        dealIrDevices(devicesOne);
                                    }
                                    if (deviceType.equals("channel")) {
                                        JSONArray devicesOne = deviceClass.getJSONArray("datas");
                                        dealIrChannels(devicesOne);
                                    }
                                    if (deviceType.equals("irCode")) {
                                        JSONArray devicesOne = deviceClass.getJSONArray("datas");
                                        dealIrCodes(devicesOne);
                                    }

                                    if (deviceType.equals("push_rule")) {
                                        JSONArray devicesOne = deviceClass.getJSONArray("datas");
                                        dealPushs(devicesOne);
                                    }
                                }
                                // 开始同步家庭和房间
                                FamilyAndRoomManage.getInstance().beginSync();
                            } else { // 本地数据为最新，无需处理
                                FamilyAndRoomManage.getInstance().beginSync();
                            }
                        }
                    }
                } else {
                    FamilyAndRoomManage.getInstance().beginSync();
                }
            }
        }

        @Override
        public void failureCallBack(String result) {
            System.out.print(result);
            // A failed data request still moves on to the family and room sync, so local tables
            // keep their old rows and versions for this pass.
            FamilyAndRoomManage.getInstance().beginSync();
        }
    };

    /**
     * wifi设备和摄像头表
     */
    private List<WifiDevices> wifiDevices = new ArrayList<>();
    private List<String> deleteWifiDevicesIds = new ArrayList<>();
    /**
     * Rows marked flag 1 by the server, carrying only uid, family uid and the three-letter model.
     */
    private List<WifiDevices> deleteWifiDevices = new ArrayList<>();
    private List<String> batchBindWifiDevicesIds = new ArrayList<>();
    private WifiDevicesDao wifiDevicesDao;

    /**
     * Camera add and delete lists passed to syncUserDevices beside the Wi-Fi lists; they are
     * cleared together with them at the start of each dealFirstDevice call.
     */
    private List<OCamera> cameras = new ArrayList<>();
    private List<String> deletCamerasIds = new ArrayList<>();
    private List<OCamera> deletCameras = new ArrayList<>();
    private List<String> batchBindCamerasIds = new ArrayList<>();

    /**
     * 处理设备表
     */
    private void dealFirstDevice(JSONArray arry) {
        // A null or empty array leaves the lists as they are and makes no DAO call, so
        // syncUserDevices runs only when the server sent device rows.
        if (arry != null && arry.size() > 0) {
            // The lists are fields shared across passes, so they are cleared before parsing to
            // keep rows from the previous pass out of this write.
            wifiDevices.clear();
            deleteWifiDevices.clear();
            cameras.clear();
            deletCameras.clear();
            String dType;
            String name;
            String loginPwd;
            String did;
            String model;
            String decodeDId;
            for (int k = 0; k < arry.size(); k++) {
                JSONObject device = arry.getJSONObject(k);
                did = device.getString("dId");
                // The dId passes through AESNewutil.Decode2str with mode 0, is upper-cased, and
                // has a leading "0000" removed; for example a decoded "0000abc123" becomes
                // "ABC123".
                decodeDId = AESNewutil.Decode2str(did, 0).toUpperCase();
                if (decodeDId.startsWith("0000")) {
                    decodeDId = decodeDId.substring(4);
                }
                name = device.getString("dName");
                // dType is reset for every device, and a missing, null or blank value skips that
                // device completely, with no add and no delete row.
                dType = "";
                if (device.containsKey("dType")) {
                    if (device.getString("dType") != null) {
                        dType = device.getString("dType").trim();
                    }
                }
                if (!"".equals(dType)) {
                    // model is the first three characters of the trimmed type, e.g. "CAZ-01" gives
                    // "CAZ"; add rows store the full type string, delete rows only the
                    // three-letter code.
                    model = dType.substring(0, 3).trim();
                    loginPwd = device.getString("loginPwd");
                    String pwd = "";
                    if (loginPwd != null && !"".equals(loginPwd)) {
                        // The password is decoded only when present and non-empty; otherwise pwd
                        // stays an empty string.
                        pwd = AESNewutil.Decode2str(loginPwd, 0);
                    }
                    // flag 0 means add or update and flag 1 means delete; a missing flag reads as
                    // 0 through getIntValue, and any other value adds nothing.
                    int flag = device.getIntValue("flag");
                    String familyId = device.getString("familyId");
                    int zajStatus = 0;
                    if ("zhijia".equals("zhianjia")) {
                        if (device.containsKey("status")) {
                            if (TextUtils.isEmpty(device.getString("status"))) {
                                zajStatus = 1;
                            } else {
                                zajStatus = device.getIntValue("status");
                            }
                        }
                    }

                    // BYH and ZXG rows are built the same way, both with type "6" and no local
                    // password.
                    if ("BYH".equals(model)) {
                        if (flag == 0) {
                            WifiDevices wifidevice = new WifiDevices();
                            wifidevice.setUid(decodeDId);
                            wifidevice.setName(name);
                            wifidevice.setModel(dType);
                            wifidevice.setType("6");
                            wifidevice.setFamilyUid(familyId);
                            wifiDevices.add(wifidevice);

                        } else if (flag == 1) {
                            // This block-local wifiDevices shadows the list field, so the add call
                            // goes to deleteWifiDevices and the add list is left unchanged.
                            WifiDevices wifiDevices = new WifiDevices();
                            wifiDevices.setUid(decodeDId);
                            wifiDevices.setFamilyUid(familyId);
                            wifiDevices.setModel("BYH");
                            deleteWifiDevices.add(wifiDevices);
                        }
                    }
                    if ("ZXG".equals(model)) {
                        if (flag == 0) {
                            WifiDevices wifidevice = new WifiDevices();
                            wifidevice.setUid(decodeDId);
                            wifidevice.setName(name);
                            wifidevice.setModel(dType);
                            wifidevice.setType("6");
                            wifidevice.setFamilyUid(familyId);
                            wifiDevices.add(wifidevice);
                        } else if (flag == 1) {
                            WifiDevices wifiDevices = new WifiDevices();
                            wifiDevices.setUid(decodeDId);
                            wifiDevices.setFamilyUid(familyId);
                            wifiDevices.setModel("ZXG");
                            deleteWifiDevices.add(wifiDevices);
                        }
                    }
                    // CAZ rows get type "7", the default local password and zajStatus, which stays
                    // 0 unless set above.
                    if ("CAZ".equals(model)) {
                        if (flag == 0) {
                            WifiDevices wifidevice = new WifiDevices();
                            wifidevice.setUid(decodeDId);
                            wifidevice.setName(name);
                            wifidevice.setModel(dType);
                            wifidevice.setType("7");
                            // 默认设置为123456
                            wifidevice.setLocalPassword("123456");
                            wifidevice.setFamilyUid(familyId);
                            wifidevice.setZajStatus(zajStatus);
                            wifiDevices.add(wifidevice);
                        } else if (flag == 1) {
                            WifiDevices wifiDevices = new WifiDevices();
                            wifiDevices.setUid(decodeDId);
                            wifiDevices.setFamilyUid(familyId);
                            wifiDevices.setModel("CAZ");
                            deleteWifiDevices.add(wifiDevices);
                        }
                    }
                    // CA0 rows get type "8" and the default local password, but no zajStatus.
                    if ("CA0".equals(model)) {
                        if (flag == 0) {
                            WifiDevices wifidevice = new WifiDevices();
                            wifidevice.setUid(decodeDId);
                            wifidevice.setName(name);
                            wifidevice.setModel(dType);
                            wifidevice.setType("8");
                            // 默认设置为123456
                            wifidevice.setLocalPassword("123456");
                            wifidevice.setFamilyUid(familyId);
                            wifiDevices.add(wifidevice);
                        } else if (flag == 1) {
                            WifiDevices wifiDevices = new WifiDevices();
                            wifiDevices.setUid(decodeDId);
                            wifiDevices.setFamilyUid(familyId);
                            wifiDevices.setModel("CA0");
                            deleteWifiDevices.add(wifiDevices);
                        }
                    }
                    if ("zhijia".equals("amy")) {
                        if ("camera".equalsIgnoreCase(dType)) {
                            if (flag == 0) {// 表示add
                                OCamera oCamera = new OCamera();
                                oCamera.setDid(decodeDId);
                                oCamera.setName(name);
                                oCamera.setPwd(pwd);
                                oCamera.setFamilyUid(familyId);
                                oCamera.setUsername(MicroSmartApplication.getInstance().getU_id());
                                cameras.add(oCamera);
                            } else if (flag == 1) {
                                OCamera oCamera = new OCamera();
                                oCamera.setDid(decodeDId);
                                oCamera.setFamilyUid(familyId);
                                deletCameras.add(oCamera);
                            }
                        }
                    }
                }
            }
            //添加到数据库
            userDataDao.syncUserDevices(MicroSmartApplication.getInstance().getU_id(), serverMap,
                    updateFlag, wifiDevices, deleteWifiDevices, cameras, deletCameras);
        }
    }

    /**
     * IR device add rows, cleared with delirInfos at the start of each dealIrDevices call that has
     * data.
     */
    private List<IrInfo> irInfos = new ArrayList<>();
    /**
     * Collects added IR devices matching the type and combined-code test below; it is not cleared
     * in dealIrDevices.
     */
    private List<IrInfo> pushInfos = new ArrayList<>();
    /**
     * IR device delete rows, keyed by id, master uid and MAC.
     */
    private List<IrInfo> delirInfos = new ArrayList<>();

    /**
     * Each field is taken only when its string form is non-empty; otherwise it stays null or 0, so
     * a row with no flag is treated as an add.
     */
    private void dealIrDevices(JSONArray arry) {
        if (arry != null && arry.size() > 0) {
            irInfos.clear();
            delirInfos.clear();

            JSONObject device;

            for (int k = 0; k < arry.size(); k++) {
                device = arry.getJSONObject(k);

                String id = null;
                String dId = null;
                String mac = null;
                int port = 0;
                int areaId = 0;
                String districtId = null;
                int spId = 0;
                String bindIrId = null;
                int brandId = 0;
                int rId = 0;
                String irName = null;
                int irType = 0;
                int combined = 0;
                int irIndex = 0;
                int flag = 0;
                String stamp = null;

                if (!TextUtils.isEmpty(device.getString("id"))) {
                    id = device.getString("id");
                }
                if (!TextUtils.isEmpty(device.getString("dId"))) {
                    dId = device.getString("dId");
                }

                if (!TextUtils.isEmpty(device.getString("mac"))) {
                    mac = device.getString("mac");
                }

                if (!TextUtils.isEmpty(device.getString("port"))) {
                    port = device.getIntValue("port");
                }
                if (!TextUtils.isEmpty(device.getString("areaId"))) {
                    areaId = device.getIntValue("areaId");
                }
                if (!TextUtils.isEmpty(device.getString("districtId"))) {
                    districtId = device.getString("districtId");
                }
                if (!TextUtils.isEmpty(device.getString("spId"))) {
                    spId = device.getIntValue("spId");
                }
                if (!TextUtils.isEmpty(device.getString("bindIrId"))) {
                    bindIrId = device.getString("bindIrId");
                }
                if (!TextUtils.isEmpty(device.getString("brandId"))) {
                    brandId = device.getIntValue("brandId");
                }
                if (!TextUtils.isEmpty(device.getString("rId"))) {
                    rId = device.getIntValue("rId");
                }
                if (!TextUtils.isEmpty(device.getString("irName"))) {
                    irName = device.getString("irName");
                }
                if (!TextUtils.isEmpty(device.getString("irType"))) {
                    irType = device.getIntValue("irType");
                }
                if (!TextUtils.isEmpty(device.getString("combined"))) {
                    combined = device.getIntValue("combined");
                }
                if (!TextUtils.isEmpty(device.getString("irIndex"))) {
                    irIndex = device.getIntValue("irIndex");
                }
                if (!TextUtils.isEmpty(device.getString("flag"))) {
                    flag = device.getIntValue("flag");
                }
                if (!TextUtils.isEmpty(device.getString("stamp"))) {
                    stamp = device.getString("stamp");
                }

                // Add rows carry every parsed field, with isShake fixed to "0" and the server
                // stamp stored as the timestamp.
                if (flag == 0) {
                    IrInfo irInfo = new IrInfo();
                    irInfo.setIrDevID(id);
                    // The master device uid is upper-cased, matching the upper-cased ids built in
                    // dealFirstDevice.
                    irInfo.setMasterDevUid(dId.toUpperCase());
                    irInfo.setMacAddr(mac);
                    irInfo.setDevPoint(port);
                    irInfo.setAreaID(areaId);
                    irInfo.setDistrictId(districtId);
                    irInfo.setSpID(spId);
                    irInfo.setBindIrDevID(bindIrId);
                    irInfo.setBrandID(brandId);
                    irInfo.setRemoteControlID(rId);
                    irInfo.setIrDevName(irName);
                    irInfo.setIrDevType(irType);
                    irInfo.setCombinedCode(combined);
                    irInfo.setIrIndex(irIndex);
                    irInfo.setIsShake("0");
                    irInfo.setTimestamp(stamp);
                    irInfo.setUsername(MicroSmartApplication.getInstance().getU_id());

                    irInfos.add(irInfo);

                    // Type 5 devices are added only when combined is 1, type 0 never, and every
                    // other type always; e.g. type 2 is added, type 5 with combined 0 is not.
                    if (irInfo.getIrDevType() == 5 && irInfo.getCombinedCode() == 1) {
                        pushInfos.add(irInfo);
                    }
                    if (irInfo.getIrDevType() != 0 && irInfo.getIrDevType() != 5) {
                        pushInfos.add(irInfo);
                    }
                } else if (flag == 1) {
                    // Delete rows hold only the id, upper-cased master uid, MAC and user id.
                    IrInfo irInfo = new IrInfo();
                    irInfo.setIrDevID(id);
                    irInfo.setMasterDevUid(dId.toUpperCase());
                    irInfo.setMacAddr(mac);
                    irInfo.setUsername(MicroSmartApplication.getInstance().getU_id());

                    delirInfos.add(irInfo);
                }
            }


            //添加到数据库
            userDataDao.syncIrDevices(MicroSmartApplication.getInstance().getU_id(), serverMap, updateFlag,
                    irInfos, delirInfos);
        }
    }

    /**
     * Channel add rows, cleared with delchannelInfos at the start of each dealIrChannels call that
     * has data.
     */
    private List<IrChannelInfo> channelInfos = new ArrayList<>();
    /**
     * Channel delete rows, keyed by IR device id rather than by channel id.
     */
    private List<IrChannelInfo> delchannelInfos = new ArrayList<>();

    /**
     * Uses the same parsing as dealIrDevices: a field empty in the JSON stays null or 0, and a
     * null or empty array makes no DAO call.
     */
    private void dealIrChannels(JSONArray arry) {
        if (arry != null && arry.size() > 0) {
            channelInfos.clear();
            delchannelInfos.clear();

            JSONObject device;

            for (int k = 0; k < arry.size(); k++) {
                device = arry.getJSONObject(k);

                String id = null;
                String irId = null;
                String channelId = null;
                int channelType = 0;
                String channelName = null;
                int channelNo = 0;
                String channelIcon = null;
                String isFavor = null;
                int flag = 0;
                String stamp = null;

                if (!TextUtils.isEmpty(device.getString("id"))) {
                    id = device.getString("id");
                }
                if (!TextUtils.isEmpty(device.getString("irId"))) {
                    irId = device.getString("irId");
                }
                if (!TextUtils.isEmpty(device.getString("channelId"))) {
                    channelId = device.getString("channelId");
                }

                if (!TextUtils.isEmpty(device.getString("channelType"))) {
                    channelType = device.getIntValue("channelType");
                }
                if (!TextUtils.isEmpty(device.getString("channelName"))) {
                    channelName = device.getString("channelName");
                }
                if (!TextUtils.isEmpty(device.getString("channelNo"))) {
                    channelNo = device.getIntValue("channelNo");
                }
                if (!TextUtils.isEmpty(device.getString("channelIcon"))) {
                    channelIcon = device.getString("channelIcon");
                }
                if (!TextUtils.isEmpty(device.getString("isFavor"))) {
                    isFavor = device.getString("isFavor");
                }
                if (!TextUtils.isEmpty(device.getString("flag"))) {
                    flag = device.getIntValue("flag");
                }
                if (!TextUtils.isEmpty(device.getString("stamp"))) {
                    stamp = device.getString("stamp");
                }

                if (flag == 0) {
                    IrChannelInfo channelInfo = new IrChannelInfo();
                    // The server's id is stored as the channel's own id, and channelId from the
                    // JSON as the separate channel id.
                    channelInfo.setuChannelID(id);
                    channelInfo.setIrDevID(irId);
                    channelInfo.setChannelID(channelId);
                    channelInfo.setChannelType(channelType);
                    channelInfo.setChannelName(channelName);
                    channelInfo.setChannelNo(channelNo);
                    channelInfo.setChannelImg(channelIcon);
                    channelInfo.setIsFavor(isFavor);
                    // New or updated channels are written with isShow "0".
                    channelInfo.setIsShow("0");
                    channelInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
                    channelInfos.add(channelInfo);

                } else if (flag == 1) {
                    // A delete row carries only the IR device id and user id, so the record's own
                    // id is not passed to syncIrChannels.
                    IrChannelInfo channelInfo = new IrChannelInfo();
                    channelInfo.setIrDevID(irId);
                    channelInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
                    delchannelInfos.add(channelInfo);
                }
            }

            //添加到数据库
            userDataDao.syncIrChannels(MicroSmartApplication.getInstance().getU_id(), serverMap, updateFlag,
                    channelInfos, delchannelInfos);
        }
    }

    /**
     * IR code add rows, cleared with delirCodes at the start of each dealIrCodes call that has
     * data.
     */
    private List<IrCode> irCodes = new ArrayList<>();
    private List<IrCode> delirCodes = new ArrayList<>();

    /**
     * The JSON uses lower-case keys fid, fkey, fre and fname, which are mapped to the IrCode
     * setters of the matching fields.
     */
    private void dealIrCodes(JSONArray arry) {
        if (arry != null && arry.size() > 0) {
            irCodes.clear();
            delirCodes.clear();

            JSONObject device;

            for (int k = 0; k < arry.size(); k++) {
                device = arry.getJSONObject(k);

                String id = null;
                String irId = null;
                int fId = 0;
                String fKey = null;
                int fRe = 0;
                String fName = null;
                String pulse = null;
                int irCodeIndex = 0;
                int flag = 0;
                String stamp = null;

                if (!TextUtils.isEmpty(device.getString("id"))) {
                    id = device.getString("id");
                }
                if (!TextUtils.isEmpty(device.getString("irId"))) {
                    irId = device.getString("irId");
                }
                if (!TextUtils.isEmpty(device.getString("fid"))) {
                    fId = device.getIntValue("fid");
                }
                if (!TextUtils.isEmpty(device.getString("fkey"))) {
                    fKey = device.getString("fkey");
                }
                if (!TextUtils.isEmpty(device.getString("fre"))) {
                    fRe = device.getIntValue("fre");
                }
                if (!TextUtils.isEmpty(device.getString("fname"))) {
                    fName = device.getString("fname");
                }
                if (!TextUtils.isEmpty(device.getString("pulse"))) {
                    pulse = device.getString("pulse");
                }
                if (!TextUtils.isEmpty(device.getString("irCodeIndex"))) {
                    irCodeIndex = device.getIntValue("irCodeIndex");
                }
                if (!TextUtils.isEmpty(device.getString("flag"))) {
                    flag = device.getIntValue("flag");
                }
                if (!TextUtils.isEmpty(device.getString("stamp"))) {
                    stamp = device.getString("stamp");
                }
                if (flag == 0) {
                    IrCode irCode = new IrCode();
                    irCode.setIrCodeID(id);
                    irCode.setIrDevID(irId);
                    irCode.setfID(fId);
                    irCode.setfKey(fKey);
                    irCode.setFre(fRe);
                    irCode.setfName(fName);
                    // The pulse string from the server is stored as the code value itself.
                    irCode.setIrCodeValue(pulse);
                    irCode.setIrCodeIndex(irCodeIndex);
                    // Codes from the server are written with local flag 0.
                    irCode.setLocalFlag(0);
                    irCode.setUsername(MicroSmartApplication.getInstance().getU_id());
                    irCodes.add(irCode);
                } else if (flag == 1) {
                    // Like channel deletes, a code delete row carries only the IR device id and
                    // user id.
                    IrCode irCode = new IrCode();
                    irCode.setIrDevID(irId);
                    irCode.setUsername(MicroSmartApplication.getInstance().getU_id());
                    delirCodes.add(irCode);
                }
            }

            //添加到数据库
            userDataDao.syncIrCodes(MicroSmartApplication.getInstance().getU_id(), serverMap, updateFlag,
                    irCodes, delirCodes);
        }
    }


    /**
     * Push-rule add rows, cleared with delPushs at the start of each dealPushs call that has data.
     */
    private List<Push> pushs = new ArrayList<>();
    private List<Push> delPushs = new ArrayList<>();

    /**
     * 处理推送
     */
    private void dealPushs(JSONArray arry) {
        // Same parsing pattern as the IR tables; a missing flag reads as 0 and turns the row into
        // an add.
        if (arry != null && arry.size() > 0) {
            pushs.clear();
            delPushs.clear();
            JSONObject device;
            for (int k = 0; k < arry.size(); k++) {
                device = arry.getJSONObject(k);
                String deviceId = null;
                int type = 0;
                String mac = null;
                int point = 0;
                int showType = 0;
                String isPush = null;
                int flag = 0;
                String stamp = null;
                if (!TextUtils.isEmpty(device.getString("deviceId"))) {
                    deviceId = device.getString("deviceId");
                }
                if (!TextUtils.isEmpty(device.getString("type"))) {
                    type = device.getIntValue("type");
                }
                if (!TextUtils.isEmpty(device.getString("mac"))) {
                    mac = device.getString("mac");
                }

                if (!TextUtils.isEmpty(device.getString("point"))) {
                    point = device.getIntValue("point");
                }
                if (!TextUtils.isEmpty(device.getString("showType"))) {
                    showType = device.getIntValue("showType");
                }
                if (!TextUtils.isEmpty(device.getString("isPush"))) {
                    isPush = device.getString("isPush");
                }
                if (!TextUtils.isEmpty(device.getString("flag"))) {
                    flag = device.getIntValue("flag");
                }
                if (!TextUtils.isEmpty(device.getString("stamp"))) {
                    stamp = device.getString("stamp");
                }
                if (flag == 0) {
                    Push push = new Push();
                    // Add rows store the device id upper-cased, while delete rows below keep it as
                    // received.
                    push.setDeviceId(deviceId.toUpperCase());
                    push.setType(type);
                    push.setMac(mac);
                    push.setPoint(point);
                    push.setShowType(showType);
                    push.setIsPush(isPush);
                    // The parsed flag is stored on the rule; this branch runs only for flag 0, so
                    // the stored value is 0.
                    push.setFlag(flag);
                    push.setStamp(stamp);
                    push.setUsername(MicroSmartApplication.getInstance().getU_id());
                    pushs.add(push);
                } else if (flag == 1) {
                    Push push = new Push();
                    // Delete rows are identified by device id, MAC and point, the fields given to
                    // syncPushs for removal.
                    push.setDeviceId(deviceId);
                    push.setMac(mac);
                    push.setPoint(point);
                    push.setUsername(MicroSmartApplication.getInstance().getU_id());
                    delPushs.add(push);
                }
            }
            //添加到数据库
            userDataDao.syncPushs(MicroSmartApplication.getInstance().getU_id(), serverMap, updateFlag,
                    pushs, delPushs);
        }
    }
}
