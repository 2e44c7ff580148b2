/*
 * Finds new devices whose model starts with IRT on the local network and syncs them into the
 * current user's database. start() marks the stored devices, sends a discovery query three times
 * and arms a 7.5 s timer. onFindDevice keeps the first unknown device and fires the timer early;
 * handlerMsg then stores it and drives login, version-table search and bind, each step answering
 * through a listener callback or LoginReceiver that posts the next message to mHandler. Progress
 * per device is kept in outletsFlagMap, which finish() reads to send success broadcasts and delete
 * failed devices.
 */
package cc.miterio.bywioi.core;

import android.annotation.SuppressLint;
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
 * 同步红外转发
 */
public class SearchNewIr implements ICmdListener.QAListener, DeviceLoginAction.onDeviceLogin,
        TableSearchAction.onTableSearch, DeviceBindAction.onDeviceBind {
    /**
     * Static, so every instance shares the uid being synced; the login, table-search and bind
     * callbacks ignore any other uid, and cancelSearch and unReceiver set it to null.
     */
    private static String cUid;//当前同步的插座
    private LoginReceiver loginReceiver;//广播接收者
    private Context context;
    private PopupWindow popupWindow;//同步时等待动画弹出框
    /**
     * Only 1 and 2 change behaviour: both send the failure broadcast when discovery finds nothing,
     * and 2 also clears pending messages.
     */
    private int actionFlag;//当前从哪里进来
    /**
     * Holds the event of the last deviceBind callback and is copied into each success broadcast in
     * finish().
     */
    private int bindResult;
    private DeviceLoginAction loginAction;
    private TableSearchAction tableSearchAction;
    private DeviceBindAction deviceBindAction;
    private String TAG = "Search";
    /**
     * Discovery accepts devices only when this is 1, and then only models starting with IRT.
     */
    private int searchType;

    /**
     * Uids already stored for the user, filled in queryAllOutletCmd; onFindDevice skips them so
     * only new devices are synced.
     */
    private Map<String, String> uidsMap;//数据库中已有的插座
    private Map<Integer, HashMap<Integer, Integer>> tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();//设备版本表
    /**
     * Per-uid progress as set below: 4 on discovery, 10 after login, 255 after the table search or
     * a matching receiver event, 12 after a timeout or failed login; finish() counts 255 or more
     * as success.
     */
    private Map<String, Integer> outletsFlagMap = new HashMap<String, Integer>();
    /**
     * Devices found in the current discovery window, keyed by uid; onFindDevice stops adding once
     * it holds one entry.
     */
    private Map<String, Socket> socketsMap;
    /**
     * Devices built from socketsMap and inserted into the database; getNextSocket walks it in list
     * order.
     */
    private List<WifiDevices> outlets = new ArrayList<WifiDevices>();
    /**
     * Reused for every table-search request, so it is cleared before each one.
     */
    private List<TableSearchParam> params = new ArrayList<>();
    private MicroSmartApplication application;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so posted
     * runnables run there, while each message is handed to handlerMsg on a new thread; msg.obj is
     * null for the empty messages sent here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mHandler != null) {
                final byte[] cmd = (byte[]) msg.obj;
                final int what = msg.what;
                new Thread() {
                    public void run() {
                        handlerMsg(cmd, what);
                    }
                }.start();
            }
        }
    };


    /**
     * 红外转发遥控同步构造
     *
     * @param context
     * @param popupWindow 同步时等待动画弹出框
     * @param actionFlag  同步开关动作的标志
     * @param searchType  搜索类型，1时只同步红外转发
     */
    public SearchNewIr(Context context, final PopupWindow popupWindow, int actionFlag, int searchType) {
        this.context = context;
        this.popupWindow = popupWindow;
        this.actionFlag = actionFlag;
        application = MicroSmartApplication.getInstance();
        // The broadcasts sent below carry the same value, 257, as their flag.
        application.setCurrentActivityFlag(257);
        // Each action reports back to this object through its listener, which is why the callbacks
        // check the uid against cUid.
        loginAction = new DeviceLoginAction(context);
        loginAction.setDeviceLoginListener(this);
        tableSearchAction = new TableSearchAction(context);
        tableSearchAction.setTableSearch(this);
        deviceBindAction = new DeviceBindAction(context);
        deviceBindAction.setDeviceBindListener(this);
        this.searchType = searchType;
        if (loginReceiver != null) {
            BroadcastUtil.unregisterBroadcast(loginReceiver, context);
            loginReceiver = null;
        }
        // LoginReceiver turns Constant.search_action broadcasts into handler messages; stop,
        // cancelSearch and unReceiver unregister it.
        loginReceiver = new LoginReceiver();
        BroadcastUtil.recBroadcast(loginReceiver, context,Constant.search_action);
    }

    /**
     * 开始同步
     */
    public void start() {
        // The listener is added before the query goes out so onFindDevice receives the replies.
        CmdListenerManage.getInstance().addQaListener(this);
        // Runs on a worker thread because queryAllOutletCmd sleeps between queries and reads the
        // database.
        new Thread() {
            public void run() {
                // Per-run state is reset so flags from an earlier run don't reach finish().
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
     * 取消同步
     */
    public void cancelSearch() {
        removeAllMsg();
        if (loginAction != null) {
            loginAction.mFinish();
            loginAction = null;
        }
        if (tableSearchAction != null) {
            tableSearchAction.mFinish();
        }
        // The uid is copied before cUid is cleared so the database delete below still gets it;
        // unlike unReceiver, this also removes the device's stored record.
        String uid = cUid;
        cUid = null;
        BroadcastUtil.unregisterBroadcast(loginReceiver, context);
        CmdListenerManage.getInstance().removeQaListener(this);
        new WifiDevicesDao(context).delOutletByUid(uid, MicroSmartApplication.getInstance().getU_id());
    }

    /**
     * 暂停
     */
    public void stop() {
        // Clears the timers and unhooks the receiver and the query listener, but keeps the action
        // objects and cUid, unlike unReceiver.
        removeAllMsg();
        BroadcastUtil.unregisterBroadcast(loginReceiver, context);
        CmdListenerManage.getInstance().removeQaListener(this);
    }

    /**
     * handler消息处理
     *
     * @param cmd  消息数据
     * @param what 消息类型
     */
    private void handlerMsg(byte[] cmd, int what) {
        // Each case is one step of the sync; steps that touch the UI post a runnable back to
        // mHandler because this method runs on a worker thread.
        switch (what) {
            case What.QA_TIMEOUT_WHAT:
                //qa/qb命令（查询附近局域网设备）超时
                mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
                LogUtil.e("handlerMsg()-qa超时时间到，检查是否接收到新插座和红外转发");
                // Reached when the 7.5 s timer fires with nothing found, or at once after
                // onFindDevice accepts a device; an empty map sends the failure broadcast.
                if (outletsFlagMap.size() <= 0 || socketsMap.size() <= 0) {
                    LogUtil.e("handlerMsg()-查询不到插座和红外转发");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (actionFlag == 1) {
                                BroadcastUtil.sendBroadcast(context, 1, 257, Constant.config_action);
                            } else if (actionFlag == 2) {
                                LogUtil.e("handlerMsg()-Search时查询不到插座和红外转发");
                                BroadcastUtil.sendBroadcast(context, 1, 257, Constant.config_action);
                                removeAllMsg();
                            }
                        }
                    });

                    return;
                }
                LogUtil.i("handlerMsg()-探索到新插座和红外转发，数据同步！");
                if (tablesMap == null) {
                    tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
                } else {
                    tablesMap.clear();
                }
                // Maps uid to the address the device was seen at; a missing entry leaves the UDP
                // ip null.
                final Map<String, String> ipsMap = MinaService.outletUidToIpMap;
                Iterator<Socket> iterator = socketsMap.values().iterator();
                // Only the first entry is converted, matching onFindDevice keeping at most one
                // device per run.
                if (iterator.hasNext()) {
                    Socket socket = iterator.next();
                    WifiDevices outlet = new WifiDevices();
                    outlet.setUid(socket.getUid());
                    outlet.setLocalPassword(socket.getPassword());
                    outlet.setModel(socket.getModel().trim());
                    outlet.setStatus(socket.getStatus());
                    outlet.setUdpIp(ipsMap.get(socket.getUid()));
                    outlet.setUsername(application.getU_id());
                    outlet.setTime(socket.getTime());
                    // IRT models are stored with type "2" and take the AP and light status from
                    // the Socket.
                    if (socket.getModel().substring(0, 3).trim().equals("IRT")) {
                        outlet.setType("2");
                        outlet.setApStatus(socket.getApStatus());
                        outlet.setLightStatus(socket.getLightStatus());
                    }
                    outlets.add(outlet);
                }
                // If nothing was converted, the run is torn down and a crash toast is shown.
                if (outlets.size() <= 0) {
                    LogUtil.e("系统错误：搜索到新插座，但到数据库查询新插座时却查询不出来。");
                    unReceiver();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            removeAllMsg();
                            ToastUtil.showToast(context, R.string.sysCrash);
                            PopupWindowUtil.disPopup(popupWindow);
                        }
                    });
                    return;
                }
                // The device is stored before login so cancelSearch and finish can delete it if
                // syncing fails.
                new WifiDevicesDao(context).insSockets(outlets);//将新插座入库
                LogUtil.d("handlerMsg()-搜索到的新插座： " + outlets);
                LogUtil.d("handlerMsg()-搜索到的新插座的标志： " + outletsFlagMap);
                WifiDevices socket = outlets.get(0);//同步第一个
                cUid = socket.getUid();
                LogUtil.d("handlerMsg()-当前同步的插座：" + socket);
                // The login result arrives in deviceLogin(), which continues the chain.
                loginAction.deviceLogin(cUid, "888888", 1);
                break;
            case 6:
                break;
            case What.NET_NOT_CONNECTED:
                //无网络，同步失败
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PopupWindowUtil.disPopup(popupWindow);
                        BroadcastUtil.sendBroadcast(context, 1, 257, Constant.config_action);
                    }
                });
                break;
            // Posted by tableSearch(): builds the bind command for the family and sends it; the
            // result comes to deviceBind(). A null command sends nothing.
            case 255:
                try {
                    String cmdBytes = CmdManager.deviceBind(cUid, MicroSmartApplication.getInstance().getFamilyUid());
                    if (cmdBytes != null) {
                        deviceBindAction.deviceBind(cmdBytes, cUid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Posted after bind, after a matching receiver event and after a timeout; the step
            // timers are cleared before moving on.
            case What.DO_NEXT_SOCKET_WHAT:
                //获取下一个插座
                mHandler.removeMessages(9);
                mHandler.removeMessages(7);
                mHandler.removeMessages(8);
                mHandler.removeMessages(11);
                LogUtil.d("handlerMsg()-操作下一个插座");
                // getNextSocket also advances cUid; null means cUid was the last entry or absent
                // from outlets, so the run ends.
                WifiDevices nextSocket = getNextSocket();
                if (nextSocket == null) {
                    LogUtil.i("handlerMsg()-已是最后一个插座，数据同步结束2");
                    finish();
                    return;
                }
                if (tablesMap == null) {
                    tablesMap = new HashMap<Integer, HashMap<Integer, Integer>>();
                } else {
                    tablesMap.clear();
                }
                cUid = nextSocket.getUid();
                break;
            // Also used for a failed login and for receiver events other than 255: the device is
            // marked 12, so finish() deletes it, then the next device is tried.
            case 11:
                //设备同步时插座返回版本表数据超时
                outletsFlagMap.put(cUid, 12);
                LogUtil.e("读[" + cUid + "]插座返回版本表数据超时，读取下一个插座");
                mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
                break;
            default:
                break;
        }
    }

    /**
     * 载入发现设备的查询命令，即qa/qb命令
     */
    private void queryAllOutletCmd() {
        // Clears any timer left from an earlier call so the new window is the only one.
        mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
        // -1 means no network and 1 means Wi-Fi; any other value logs an error and returns without
        // sending a message.
        int wifiFlag = WifiUtil.checkNet(context);
        if (wifiFlag == -1) {//无网络
            LogUtil.e("连接网络失败");
            // Message 257 dismisses the popup and sends the failure broadcast.
            mHandler.sendEmptyMessage(What.NET_NOT_CONNECTED);
            return;
        } else if (wifiFlag == 1) {//wifi
            //更新数据库当前用户插座状态的标志
            WifiDevicesDao outletDao = new WifiDevicesDao(context);
            // The new-device flag of every stored device is updated before the list is read.
            outletDao.updAllOutletNewFlag(MicroSmartApplication.getInstance().getU_id());
            List<WifiDevices> outlets = outletDao.queryAllOutlets(application.getU_id());
            //初始化uid列表
            if (uidsMap == null) {
                uidsMap = new HashMap<String, String>();
            } else {
                uidsMap.clear();
            }
            //初始化已经同步的插座数据
            if (socketsMap == null) {
                socketsMap = new HashMap<String, Socket>();
            } else {
                socketsMap.clear();
            }
            //将插座数据存入map
            for (int i = 0; i < outlets.size(); i++) {
                uidsMap.put(outlets.get(i).getUid(), outlets.get(i).getUid());
            }
            //设置探索超时时间
            mHandler.sendEmptyMessageDelayed(What.QA_TIMEOUT_WHAT, 7500L);
            //发送qa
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
            return;
        }
    }

    /**
     * 获取下一个插座
     */
    private WifiDevices getNextSocket() {
        // Example: outlets [A, B, C] with cUid B: the loop meets B, sets isEqual, then returns C
        // and sets cUid to C. With cUid C, or one not in the list, it returns null.
        int size = outlets.size();
        WifiDevices nextSocket = null;
        boolean isEqual = false;
        for (int i = 0; i < size; i++) {
            WifiDevices socket = outlets.get(i);
            if (isEqual == true) {
                String nextUid = socket.getUid();
                cUid = nextUid;
                nextSocket = socket;
                break;
            }
            if (socket.getUid().equals(cUid)) {
                isEqual = true;
            }
        }
        return nextSocket;
    }

    /**
     * 清空消息池
     */
    private void removeAllMsg() {
        // Removes the discovery timer and the messages numbered 7, 8, 9 and 11; 11 is the step
        // that marks the current device failed.
        if (mHandler != null) {
            mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
            mHandler.removeMessages(7);
            mHandler.removeMessages(8);
            mHandler.removeMessages(11);
            mHandler.removeMessages(9);
        }
    }

    /**
     * <p>取消UDP广播解析回调</p>
     * <p>取消注册Udp广播接收者</p>
     *
     */
    public void unReceiver() {
        // Called from finish() and when nothing was converted; clearing cUid makes late action
        // callbacks be ignored.
        removeAllMsg();
        if (loginAction != null) {
            loginAction.mFinish();
            loginAction = null;
        }
        if (tableSearchAction != null) {
            tableSearchAction.mFinish();
        }
        cUid = null;
        BroadcastUtil.unregisterBroadcast(loginReceiver, context);
        CmdListenerManage.getInstance().removeQaListener(this);
    }

    /**
     * 接收广播
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("onReceive()-接收到广播");

            if (SearchNewIr.this.mHandler == null) {
                LogUtil.e("onReceive()-mHandler为空");
                return;
            }

            int flag = intent.getIntExtra("flag", -1);
            int event = intent.getIntExtra("event", -1);
            byte[] receData = intent.getByteArrayExtra("receData");

            // Because 13 is not 255, the condition reduces to flag == 13; broadcasts with any
            // other flag are ignored.
            if ((flag != 255 || receData == null) && flag == 13) {
                switch (event) {
                    // Event 11 and any unlisted event send message 11, so the current device is
                    // marked 12 and skipped.
                    case 11:
                        //插座返回了版本表数据
                        SearchNewIr.this.mHandler.sendEmptyMessage(11);
                        break;
                    case 255:
                        // Event 255 marks the current device done only when it is in socketsMap
                        // and its model starts with OLT or IRT; otherwise the event is ignored.
                        if (SearchNewIr.this.socketsMap.get(cUid) != null) {
                            String model = SearchNewIr.this.socketsMap.get(cUid).getModel().trim().substring(0, 3);
                            if ("OLT".equals(model) || "IRT".equals(model)) {
                                outletsFlagMap.put(cUid, 255);
                                SearchNewIr.this.mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
                                break;
                            }
                        }
                        break;
                    default:
                        SearchNewIr.this.mHandler.sendEmptyMessage(11);
                        break;
                }
            }
        }
    }

    /**
     * 结束同步
     */
    private void finish() {
        if (mHandler != null) {
            // The report is posted to the handler's thread because it shows toasts and dismisses
            // the popup.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    boolean isSearch = false;
                    List<String> uids = new ArrayList<String>();
                    Iterator<String> iterator1 = outletsFlagMap.keySet().iterator();
                    while (iterator1.hasNext()) {
                        String uid = iterator1.next();
                        int status = outletsFlagMap.get(uid);
                        // Each device at 255 or above gets its own config_action broadcast with
                        // event 2, its uid and bindResult.
                        if (status >= 255) {
                            isSearch = true;
                            PopupWindowUtil.disPopup(popupWindow);
                            Intent intent = new Intent(Constant.config_action);
                            intent.putExtra("event", 2);
                            intent.putExtra("flag", 257);
                            intent.putExtra("did", uid);
                            intent.putExtra("bindResult", bindResult);
                            BroadcastUtil.sendBroadcast(context, intent);
                        } else if (status != 255) {
                            DeviceStatusManage.getDeviceStatus().remove(uid);
                            LogUtil.e("finish()-[" + uid + "]插座数据同步失败");
                            uids.add(uid);
                        }
                    }
                    if (uids.size() > 0) {
                        new WifiDevicesDao(context).delSockets(uids, MicroSmartApplication.getInstance().getU_id());
                    }
                    // When no device succeeded, a toast and the failure broadcast follow.
                    if (!isSearch) {
                        ToastUtil.showToast(context, R.string.queryAllOutlet_fail);
                        BroadcastUtil.sendBroadcast(context, 1, 257, Constant.config_action);
                    }
                }
            });
        }
        // Runs at once on the calling thread, before the posted report; the report reads only
        // outletsFlagMap and bindResult, not cUid.
        unReceiver();
    }

    @Override
    public void onFindDevice(String uid, String deviceType, int timeZone, long time) {
        LogUtil.d("返回qa结果-[" + uid + "]");
        // The pending timer message doubles as the flag that the window is still open.
        boolean flag = mHandler.hasMessages(What.QA_TIMEOUT_WHAT);
        // Replies are dropped after the window, for stored uids, and once socketsMap holds a
        // device, so at most one device is taken per run.
        if (!flag || uidsMap.containsKey(uid) || socketsMap.size() != 0 || socketsMap.containsKey(uid)) {
            LogUtil.e("onReceive()-qa超时时间外");
            return;
        }
        String localPassword = "";
        String retStr = deviceType.substring(0, 3).trim();
        if (searchType == 1) {
            if (retStr.equals("IRT")) {
                // Makes sure a version row for table 1 exists for this device before syncing.
                WifiDevicesVersionDao outletVersionDao = new WifiDevicesVersionDao(context);
                WifiDevicesVersion outletVersion = outletVersionDao.queryOutletVerionByUidAndTableNo(uid, 1, MicroSmartApplication.getInstance().getU_id());
                if (outletVersion == null) {
                    outletVersionDao.insOutletVersions(uid, MicroSmartApplication.getInstance().getU_id());
                }

                // The Socket starts with status and light status -1 and an empty password; the
                // model is stored untrimmed and trimmed later in handlerMsg.
                int status = -1;
                int lightStatus = -1;
                Socket socket = new Socket();
                socket.setUid(uid);
                socket.setPassword(localPassword);
                socket.setModel(deviceType);
                socket.setStatus(status);
                socket.setLightStatus(lightStatus);
                socket.setTime(time);
                socket.setUsername(application.getU_id());
                socket.setType("1");
                socketsMap.put(uid, socket);
                LogUtil.i("onReceive()-[" + uid + "]插座返回了搜索qa结果\n" + socket);
                outletsFlagMap.put(uid, 4);
                // Swapping the pending timer for an immediate message ends the window early and
                // starts the sync path in handlerMsg.
                mHandler.removeMessages(What.QA_TIMEOUT_WHAT);
                mHandler.sendEmptyMessage(What.QA_TIMEOUT_WHAT);
            } else {
                LogUtil.e("表示是其它产品发送过来的数据model="+retStr + ",retStr="+retStr + ",wifiStr="+retStr);
            }
        }

    }

    /**
     * 设备登陆回调
     */
    @Override
    public void deviceLogin(int event, String uid) {
        // cUid is checked for null first, since a callback may arrive after cancelSearch or
        // unReceiver cleared it; the same holds in tableSearch and deviceBind.
        if (cUid != null && cUid.equals(uid)) {
            if (event == -1) {
                // A failed login is handled as the timeout (message 11): the socket is marked
                // failed and the sync moves on.
                mHandler.sendEmptyMessage(11);
            }
            // On success, version table 1 is requested with property type 1 and search type 0;
            // tableSearch() receives the answer.
            if (event == 0) {
                outletsFlagMap.put(uid, 10);
                if (tableSearchAction != null) {
                    params.clear();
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

    @Override
    public void tableSearch(int event, String uid) {
        // The event value is not checked: any reply for the current device marks it 255 and queues
        // the bind step, message 255.
        if (cUid != null && cUid.equals(uid)) {
            outletsFlagMap.put(cUid, 255);
            mHandler.sendEmptyMessage(255);
        }
    }

    @Override
    public void deviceBind(int event, String uid) {
        // The bind event is kept for the success broadcast, and the run moves on whatever its
        // value.
        if (cUid != null && cUid.equals(uid)) {
            bindResult = event;
            mHandler.sendEmptyMessage(What.DO_NEXT_SOCKET_WHAT);
        }
    }
}
