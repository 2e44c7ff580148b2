/*
 * Finds one new Wi-Fi outlet on the local network and registers it. A query window of up to 7.5
 * seconds collects replies, the first unknown OLT device is stored, then logged in, its table 1
 * synced and bound to the family, and the results are broadcast. Each step posts a message code to
 * mHandler, which runs handlerMsg on a fresh worker thread, while the SDK callbacks and
 * LoginReceiver feed codes back in. Per-device progress lives in outletsFlagMap, and the static
 * cUid names the device being worked on. Callers construct the object, then call start, and tear
 * down with stop or through the internal finish path.
 */
package cc.miterio.bywioi.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.WifiUtil;
import cc.miterio.bywioi.wifioutlet.bo.Socket;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevicesVersion;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesVersionDao;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DeviceBindAction;
import cc.miterio.wioi.sdk.DeviceLoginAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.Native;
import cc.miterio.wioi.sdk.TableSearchAction;
import cc.miterio.wioi.sdk.bo.TableSearchParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * Serves as the listener for all four SDK callbacks itself, so each callback compares its uid with
 * cUid to decide whether the event belongs to the device in progress.
 */
public class Search7681 implements ICmdListener.QAListener, DeviceLoginAction.onDeviceLogin,
        TableSearchAction.onTableSearch, DeviceBindAction.onDeviceBind {
    private String TAG = "Search";
    private PopupWindow popupWindow;
    private Context context;
    private MicroSmartApplication wa;

    private Map<Integer, HashMap<Integer, Integer>> tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
    /**
     * Maps a device uid to its sync stage: 4 when found by the query, 10 after login, 12 after a
     * login failure or timeout, 255 once the table sync or a 0xFF broadcast reports success;
     * finish treats 255 and above as success.
     */
    private Map<String, Integer> outletsFlagMap = new HashMap<String, Integer>();

    private DeviceLoginAction loginAction;//登录插座动作类
    private TableSearchAction tableSearchAction;//表同步动作类
    private DeviceBindAction deviceBindAction;// 绑定设备动作类
    /**
     * Uid of the device currently in the login, sync and bind chain; the callbacks and
     * LoginReceiver act only on this uid.
     */
    private static String cUid;
    /**
     * Uids already stored for the user, used as a set (key equals value) so the query skips
     * devices that are already known.
     */
    private Map<String, String> uidsMap;
    /**
     * Devices accepted from the current query, keyed by uid; onFindDevice accepts a device only
     * while this map is empty, so it holds at most one entry.
     */
    private Map<String, Socket> socketsMap;
    /**
     * New devices to sync, in order; getNextSocket walks this list past cUid.
     */
    private List<WifiDevices> outlets = new ArrayList<WifiDevices>();
    /**
     * Reused request list for tableSearch, cleared before each request.
     */
    private List<TableSearchParam> params = new ArrayList<TableSearchParam>();
    /**
     * Values 1 and 2 change how an empty query result is reported in handlerMsg; other values
     * report nothing there.
     */
    private int actionFlag;
    /**
     * Only value 1 lets onFindDevice accept OLT devices; any other value accepts none.
     */
    private int searchType;
    private LoginReceiver loginReceiver;

    /**
     * Registers LoginReceiver for Constant.search_action here, so it is live before start is
     * called. It also sets the application's current activity flag to 257, the same flag carried
     * by the result broadcasts. The object must be built on a thread with a Looper, because the
     * mHandler field initializer creates a Handler bound to the constructing thread.
     */
    public Search7681(Context context, PopupWindow popupWindow, int actionFlag, int seachType) {
        this.context = context;
        this.popupWindow = popupWindow;
        this.actionFlag = actionFlag;
        wa = MicroSmartApplication.getInstance();
        this.wa.setCurrentActivityFlag(257);
        loginAction = new DeviceLoginAction(context);
        loginAction.setDeviceLoginListener(this);
        tableSearchAction = new TableSearchAction(context);
        tableSearchAction.setTableSearch(this);
        deviceBindAction   =new DeviceBindAction(context);
        deviceBindAction.setDeviceBindListener(this);
        this.searchType = seachType;
        if (loginReceiver != null) {
            BroadcastUtil.unregisterBroadcast(loginReceiver, context);
            loginReceiver=null;
        }
        loginReceiver = new LoginReceiver();
        BroadcastUtil.recBroadcast(loginReceiver, context, Constant.search_action);
    }

    /**
     * 开始探索
     */
    public void start() {
        // Registers for query replies before the worker thread sends any query, so an early
        // onFindDevice reply is not lost.
        CmdListenerManage.getInstance().addQaListener(Search7681.this);
        // Runs off the calling thread because queryAllOutletCmd touches the database and sleeps
        // between its three queries.
        new Thread() {

            @Override
            public void run() {
                if (tablesMap == null) {
                    tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
                } else {
                    tablesMap.clear();
                }
                if (outletsFlagMap != null) {
                    outletsFlagMap.clear();
                } else {
                    outletsFlagMap = new HashMap<String, Integer>();
                }
                queryAllOutletCmd();
            }
        }.start();
    }

    /**
     * 关闭
     */
    public void stop() {
        // Unlike unReceiver, this leaves the login and table-search actions in place and keeps
        // cUid.
        this.removeAllMsg();
        BroadcastUtil.unregisterBroadcast(loginReceiver, context);
        CmdListenerManage.getInstance().removeQaListener(this);
    }

    /**
     * 处理消息
     */
    private void handlerMsg(final byte[] cmd, final int msgWhat) {
        // The query timeout code arrives either 7.5 s after the queries were sent or at once when
        // onFindDevice accepts a device.
        if (msgWhat == What.QA_TIMEOUT_WHAT) {// qa超时回调
            mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
            LogUtil.e("handlerMsg()-qa超时时间到，检查是否接收到新插座和红外转发");
            // Goes on only when a device was both flagged and stored by onFindDevice; otherwise
            // the empty result is reported.
            if (outletsFlagMap.size() > 0 && socketsMap.size() > 0) {
                LogUtil.i("handlerMsg()-探索到新插座和红外转发，数据同步！");
                if (tablesMap == null) {
                    tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
                } else {
                    tablesMap.clear();
                }
                // The device's UDP address is taken from MinaService's uid-to-IP map.
                Map<String, String> ipsMap = MinaService.outletUidToIpMap;
                Iterator<Socket> iterator = socketsMap.values().iterator();
                // An if, not a loop: only the first stored socket is converted, which fits
                // onFindDevice storing at most one.
                if (iterator.hasNext()) {
                    Socket socket = iterator.next();
                    WifiDevices outlet = new WifiDevices();
                    outlet.setUid(socket.getUid());
                    outlet.setLocalPassword(socket.getPassword());
                    outlet.setModel(socket.getModel().trim());
                    outlet.setStatus(socket.getStatus());
                    outlet.setUdpIp(ipsMap.get(socket.getUid()));
                    outlet.setUsername(wa.getU_id());
                    outlet.setTime(socket.getTime());
                    // Only OLT models get type 1 and copy the AP and light status; status and
                    // light start at -1, as set in onFindDevice.
                    if (socket.getModel().trim().equals("OLT")) {
                        outlet.setType("1");
                        outlet.setApStatus(socket.getApStatus());
                        outlet.setLightStatus(socket.getLightStatus());
                    }
                    outlets.add(outlet);
                }
                if (outlets.size() > 0) {
                    WifiDevicesDao outletDao = new WifiDevicesDao(this.context);
                    outletDao.insSockets(outlets);
                    LogUtil.d("handlerMsg()-搜索到的新插座： " + outlets);
                    LogUtil.d("handlerMsg()-搜索到的新插座的标志： " + outletsFlagMap);
                    // The first list entry becomes cUid and starts the chain: deviceLogin triggers
                    // the table sync, tableSearch triggers bind through code 255, and deviceBind
                    // moves on to the next device.
                    WifiDevices socket = outlets.get(0);
                    cUid = socket.getUid();
                    LogUtil.d("handlerMsg()-当前同步的插座：" + socket);
                    loginAction.deviceLogin(cUid, "888888", 1);
                } else {
                    LogUtil.e("系统错误：搜索到新插座，但到数据库查询新插座时却查询不出来。");
                    // Tears down the listeners here, then posts the error to the Looper thread,
                    // where the toast and popup must be handled.
                    unReceiver();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeAllMsg();
                            ToastUtil.showToast(context, R.string.sysCrash);
                            PopupWindowUtil.disPopup(popupWindow);
                        }
                    });
                }
            } else {
                LogUtil.e("handlerMsg()-查询不到插座和红外转发");
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // actionFlag 1 only broadcasts the failure; 2 also clears pending
                        // messages; other values post nothing.
                        if (actionFlag == 1) {
                            BroadcastUtil.sendBroadcast(context, 1, 257, Constant.config_action);
                        } else if (actionFlag == 2) {
                            LogUtil.e("handlerMsg()-Search时查询不到插座和红外转发");
                            BroadcastUtil.sendBroadcast(context, 1, 257, Constant.config_action);
                            removeAllMsg();
                        }
                    }
                });
            }
        } else if (msgWhat == 11) {// 超时
            outletsFlagMap.put(cUid, 12);
            LogUtil.e("读[" + cUid + "]插座返回版本表数据超时，读取下一个插座");
            mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
        } else if (msgWhat == 255) {// 绑定设备
            // Code 255 follows a completed table sync. If building the bind catalog returns null
            // or throws, no bind request is sent and this branch queues nothing further.
            String fn_catalog = null;
            try {
                fn_catalog = CmdManager.deviceBind(cUid, MicroSmartApplication.getInstance().getFamilyUid());
                if (fn_catalog != null) {
                    deviceBindAction.deviceBind(fn_catalog, cUid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msgWhat == What.DO_NEXT_SOCKET_WHAT) {
            // Clears pending codes 7, 8, 9 and 11 so that a late code 11 for the previous device
            // cannot flag the new cUid as failed.
            mHandler.removeMessages(9);
            mHandler.removeMessages(7);
            mHandler.removeMessages(8);
            mHandler.removeMessages(11);
            LogUtil.d("handlerMsg()-操作下一个插座");
            // getNextSocket already moves cUid to the returned device; once the list is used up,
            // finish reports the results.
            WifiDevices nextSocket = this.getNextSocket();
            if (nextSocket != null) {// 操作下一个插座
                if (tablesMap == null) {
                    tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
                } else {
                    tablesMap.clear();
                }
                cUid = nextSocket.getUid();
            } else {
                LogUtil.i("handlerMsg()-已是最后一个插座，数据同步结束2");
                this.finish();
            }
        }
    }

    /**
     * qa查询所有设备
     */
    private void queryAllOutletCmd() {
        // Drops any earlier query timeout so that only the one scheduled below ends this query
        // window.
        mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
        // A checkNet result of -1 reports failure to the UI, 1 runs the query, and any other value
        // only logs a TCP error.
        int wifiFlag = WifiUtil.checkNet(context);
        if (wifiFlag == -1) {
            LogUtil.e("连接网络失败");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PopupWindowUtil.disPopup(popupWindow);
                    BroadcastUtil.sendBroadcast(context, 1, 257, Constant.config_action);
                }
            });
        } else if (wifiFlag == 1) {
            WifiDevicesDao outletDao = new WifiDevicesDao(this.context);
            outletDao.updAllOutletNewFlag(MicroSmartApplication.getInstance().getU_id());
            // This local list shadows the outlets field; it only seeds uidsMap so that
            // onFindDevice can skip stored devices.
            List<WifiDevices> outlets = outletDao.queryAllOutlets(wa.getU_id());
            if (uidsMap != null) {
                uidsMap.clear();
            } else {
                uidsMap = new HashMap<String, String>();
            }
            if (socketsMap != null) {
                socketsMap.clear();
            } else {
                socketsMap = new HashMap<String, Socket>();
            }
            for (int i = 0; i < outlets.size(); i++) {
                uidsMap.put(outlets.get(i).getUid(), outlets.get(i).getUid());
            }
            // The timeout is scheduled before the queries, so onFindDevice, which accepts replies
            // only while it is pending, sees the window open for the full 7.5 s.
            mHandler.sendEmptyMessageDelayed(What.QA_TIMEOUT_WHAT, 7500);
            // Sends the query three times, 200 ms apart, which blocks this worker thread for about
            // 0.6 s; an interrupt only cuts one pause short.
            for (int i = 0; i < 3; i++) {
                LogUtil.d("第[" + i + "]次qa");
                Native.getInstance().wioiQueryAllDeice(0);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            }
            LogUtil.e("是否过了qa超时时间： " + mHandler.hasMessages(What.QA_TIMEOUT_WHAT));
        } else {
            mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
            LogUtil.e(StringUtil.getStringByStringId(context, R.string.setDevice_tcp_error));
        }
    }

    /**
     * 获取下一个插座
     */
    private WifiDevices getNextSocket() {
        // Linear scan for cUid, returning the entry after it, which also becomes cUid. Example:
        // with outlets A, B, C and cUid B, it returns C and sets cUid to C; with cUid C, absent or
        // null, it returns null and leaves cUid unchanged.
        WifiDevices nextSocket = null;
        boolean isEqual = false;
        for (int i = 0, size = outlets.size(); i < size; i++) {
            WifiDevices socket = outlets.get(i);
            if (isEqual) {
                nextSocket = socket;
                cUid = socket.getUid();
                break;
            }
            if (socket.getUid().equals(cUid)) {
                isEqual = true;
            }
        }
        return nextSocket;
    }

    /**
     * 移除所有消息
     */
    private void removeAllMsg() {
        // Removes the query timeout and codes 7, 8, 9 and 11, but leaves code 255 and the
        // next-device code queued.
        if (mHandler != null) {
            mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
            mHandler.removeMessages(7);
            mHandler.removeMessages(8);
            mHandler.removeMessages(11);
            mHandler.removeMessages(9);
        }
    }

    /**
     * 注销
     */
    public void unReceiver() {
        removeAllMsg();
        // Shared teardown for the error and finish paths: stops the login and table-search
        // actions, then clears cUid and unregisters the receiver and the query listener.
        if (loginAction != null) {
            loginAction.mFinish();
            loginAction = null;
        }
        if (tableSearchAction != null) {
            tableSearchAction.mFinish();
        }
        // cUid is static, so it is shared by every instance. Later callbacks check it for null.
        cUid = null;
        BroadcastUtil.unregisterBroadcast(loginReceiver, context);
        CmdListenerManage.getInstance().removeQaListener(this);
    }

    /**
     * 寻找设备结束
     */
    private void finish() {
        // Result reporting is posted to the Handler's Looper thread, while unReceiver below runs
        // at once on the worker thread; the posted code reads only outletsFlagMap and bindResult,
        // so clearing cUid first does not affect it.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isSearch = false;// 是否成功搜索到插座
                    List<String> uids = new ArrayList<String>();
                    for (String uid : outletsFlagMap.keySet()) {
                        int status = outletsFlagMap.get(uid);
                        // A stage of 255 or above counts as found: each such uid gets its own
                        // config_action broadcast with event 2, flag 257, the uid and the last
                        // bindResult.
                        if (status >= 255) {
                            isSearch = true;
                            PopupWindowUtil.disPopup(popupWindow);
                            Intent intent = new Intent(Constant.config_action);
                            intent.putExtra("event", 2);
                            intent.putExtra("flag", 257);
                            intent.putExtra("did", uid);
                            intent.putExtra("bindResult", bindResult);
                            BroadcastUtil.sendBroadcast(context, intent);
                        } else {
                            // Any other stage (4, 10 or 12) means the device never finished
                            // syncing, so its status entry is dropped and it is queued for
                            // deletion from the database.
                            if (status != 255) {
                                DeviceStatusManage.getDeviceStatus().remove(uid);
                                LogUtil.e("finish()-[" + uid + "]插座数据同步失败");
                                uids.add(uid);
                            }
                        }
                    }
                    if (uids.size() > 0) {
                        new WifiDevicesDao(context).delSockets(uids, MicroSmartApplication.getInstance().getU_id());
                    }
                    // With no successful device, the failure toast and the same failure broadcast
                    // as an empty query are sent.
                    if (!isSearch) {
                        ToastUtil.showToast(context, R.string.queryAllOutlet_fail);
                        PopupWindowUtil.disPopup(popupWindow);
                        BroadcastUtil.sendBroadcast(context, 1, 257, Constant.config_action);
                    }
                }
            });
        }
        this.unReceiver();
    }

    // ================================┣ 接口回调 ┫================================

    /**
     * 返回qa探索到的插座和红外转发
     */
    @Override
    public void onFindDevice(String uid, String deviceType, int timeZone, long time) {
        LogUtil.d("返回qa结果-[" + uid + "]");
        // Accepts a reply only while the query window is open, only for a uid not already stored,
        // and only if no device was accepted yet; anything else is just logged.
        if (mHandler.hasMessages(What.QA_TIMEOUT_WHAT) && !uidsMap.containsKey(uid) && socketsMap.size() == 0 && !socketsMap.containsKey(uid)) {
            String model = deviceType;
            String localPassword = "";
            // The device type is matched on its first three characters, for example OLT.
            String retStr = model.substring(0, 3);
            String wifiStr = retStr;
            if (searchType == 1) {
                if (wifiStr.equals("OLT")) {//普通插座
                    WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(context);
                    WifiDevicesVersion outletVersion = outletVersionDao.queryOutletVerionByUidAndTableNo(uid, 1, MicroSmartApplication.getInstance().getU_id());
                    // When the version lookup for table 1 finds nothing, version rows are inserted
                    // for this uid.
                    if (outletVersion == null) {
                        outletVersionDao.insOutletVersions(uid, MicroSmartApplication.getInstance().getU_id());
                    }
                    Socket socket = new Socket();
                    socket.setUid(uid);
                    socket.setPassword(localPassword);
                    socket.setModel(model);
                    socket.setStatus(-1);
                    socket.setLightStatus(-1);
                    socket.setTime(time);
                    socket.setUsername(wa.getU_id());
                    socket.setType("1");
                    socketsMap.put(uid, socket);
                    LogUtil.i("onReceive()-[" + uid + "]插座返回了搜索qa结果\n" + socket);
                    // Flag 4 marks the device as found, and sending the timeout code at once
                    // closes the query window early, so handlerMsg starts the sync without waiting
                    // out the 7.5 s.
                    outletsFlagMap.put(uid, 4);
                    mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
                    mHandler.sendEmptyMessage(What.QA_TIMEOUT_WHAT);
                } else {
                    LogUtil.e("表示是其它产品发送过来的数据model=" + retStr + ",retStr=" + retStr + ",wifiStr=" + wifiStr);
                }
            }
        } else {
            LogUtil.e("onReceive()-qa超时时间外");
        }
    }

    /**
     * 返回登录插座结果
     */
    @Override
    public void deviceLogin(int event, String uid) {
        // cUid is static and is nulled by unReceiver, so a callback that arrives after teardown
        // is ignored.
        if (cUid != null && cUid.equals(uid)) {
            // Event -1 is a login failure and reuses code 11; event 0 starts the table sync; other
            // events are ignored.
            if (event == -1) {
                mHandler.sendEmptyMessage(11);
            }
            if (event == 0) {
                outletsFlagMap.put(uid, 10);
                if (tableSearchAction != null) {
                    params.clear();
                    // Requests table 1 with property type 1 and search type 0; the reply comes
                    // back to tableSearch.
                    TableSearchParam param = new TableSearchParam();
                    param.setPropType(1);
                    param.setSearchType(0);
                    param.setTableNo(1);
                    params.add(param);
                    tableSearchAction.tableSearch(params, uid);
                }
            }
        }
    }

    /**
     * 返回表同步结果
     */
    @Override
    public void tableSearch(int event, String uid) {
        if (cUid != null && cUid.equals(uid)) {
            // Any event for the current uid counts as success: the stage becomes 255 and code 255
            // starts the bind.
            outletsFlagMap.put(cUid, 255);
            mHandler.sendEmptyMessage(255);
        }
    }

    /**
     * Event of the most recent bind callback; finish copies it into every success broadcast.
     */
    private int bindResult;//绑定结果

    @Override
    public void deviceBind(int event, String uid) {
        if (cUid != null && cUid.equals(uid)) {
            // Whatever the bind event, the chain moves on to the next device; the event is only
            // recorded for reporting.
            bindResult = event;
            mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
        }
    }
    // ════════════════════════════　消息处理 ════════════════════════════
    private Handler mHandler = new Handler() {
        // Created by the field initializer, so it is bound to the Looper of the thread that
        // constructs Search7681. Each message is handed to a new thread, so handlerMsg never
        // blocks that Looper, and successive messages may run at the same time.
        @Override
        public void handleMessage(Message msg) {
            if (mHandler != null) {
                // Every message sent in this class is empty, so obj and therefore cmd are null.
                final byte[] cmd = (byte[]) msg.obj;
                final int msgWhat = msg.what;
                new Thread() {

                    @Override
                    public void run() {
                        handlerMsg(cmd, msgWhat);
                    }
                }.start();
            }
        }
    };

    // ════════════════════════════　接收广播 ════════════════════════════
    private class LoginReceiver extends BroadcastReceiver {
        /**
         * Only intents with flag 13 are acted on; their event extra is mapped to handler codes for
         * the current cUid.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("onReceive()-接收到广播");
            if (mHandler == null) {
                LogUtil.e("onReceive()-mHandler为空");
                return;
            }
            int flag = intent.getIntExtra("flag", -1);
            int msgWhat = intent.getIntExtra("event", -1);
            byte[] cmd = intent.getByteArrayExtra("receData");
            // An intent with flag 255 that carries receData is dropped before the flag test.
            if (flag == 255 && cmd != null) {
                return;
            }
            if (flag != 13) {
                return;
            }
            switch (msgWhat) {
                // 0x0B, like any unknown event, becomes code 11, the login-failure path.
                case 0X0B:// 超时
                    mHandler.sendEmptyMessage(11);
                    break;
                case 0XFF:
                    // 0xFF completes the current device only if it is stored in socketsMap with an
                    // OLT or IRT model prefix; it is then marked 255 and the chain moves on
                    // without the bind step.
                    if (socketsMap.get(cUid) != null) {
                        String model = (socketsMap.get(cUid).getModel().trim().substring(0, 3));
                        if ("OLT".equals(model) ||
                                "IRT".equals(model)) {
                            outletsFlagMap.put(cUid, 255);
                            mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
                        }
                    }
                    break;
                default:
                    mHandler.sendEmptyMessage(11);
                    break;
            }
        }
    }

}
