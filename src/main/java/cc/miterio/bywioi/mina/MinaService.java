/*
 * Runs a background loop that, every 30 seconds, loads the user's heartbeat outlets from the
 * database and sends a heartbeat command through the native library to the first outlet whose
 * status is 0 or 1. The command goes either to the outlet's IP or to tcpHost, depending on a mode
 * saved per outlet. Replies arrive as local broadcasts to MinaReceiver. A reply within the timeout
 * clears the resend and timeout messages on handler and moves to the next outlet through
 * hbNextSocket, so the outlets are visited one after another. The loop, both handlers, the
 * receivers and the query callback share static state: hbUid, outlets_list, socketType and flag.
 * Connectivity changes are debounced into one delayed message that reinitialises the native layer
 * and refreshes devices.
 */
package cc.miterio.bywioi.mina;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.core.DeviceSynchronizationManage;
import cc.miterio.bywioi.core.MessageManage;
import cc.miterio.bywioi.core.QueryDeviceAction;
import cc.miterio.bywioi.data.SocketModel;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.CmdUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.WifiUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.Native;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class MinaService extends Service implements ICmdListener.QGFirstListener {
    /**
     * Points at the service itself so inner classes and handlers can use it as a Context.
     */
    public Context context = this;

    public static final String TAG = "MinaService";



    /**
     * Read by sendHeartbeat to find the target IP when the outlet's SocketModel value is 1.
     */
    public static Map<String, String> outletUidToIpMap = new HashMap<String, String>();


    public static String tcpHost = "msgw.example";
    public static int tcpPort = 10001;

    /**
     * Overwritten by send with the trimmed target IP of the latest unicast send.
     */
    public static String udpHost = "";
    public static int udpPort = 10000;


    /**
     * Posted 3 seconds after a first heartbeat to send it once more; removed when a reply or the
     * timeout arrives.
     */
    private static final int HB_RESEND_WHAT = 300;

    /**
     * Posted 5 seconds after a first heartbeat; whether it is still queued is how MinaReceiver
     * tells a reply in time from a late one.
     */
    private static final int HB_TIMEOUT_WHAT = 301;

    /**
     * Uid of the outlet being heartbeated; getNextSocket also uses it as the cursor into
     * outlets_list, so its value decides which outlet comes next.
     */
    private static String hbUid = null;

    /**
     * send and sendBroadcast only transmit when this is UDP; otherwise they log and return -1.
     */
    private static SocketType socketType = SocketType.UDP;

    private static boolean isFirstReceive = true;

    /**
     * Refreshed from the database on each loop pass; its order decides the heartbeat sequence.
     */
    private static List<WifiDevices> outlets_list = new ArrayList<WifiDevices>();

    /**
     * Loop condition of HeartbeetThread.run; onCreate sets it to true.
     */
    public static boolean flag = true;

    private HeartbeetThread heartbeetThread;

    private NetReceiver netReceiver;

    private QueryDeviceAction queryDeviceAction;

    private MinaReceiver receiver;

    private MicroSmartApplication application;

    /**
     * Reads from the private SPNAME preferences and returns false when the key is absent.
     */
    public Boolean getBooleanInfof(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * Runs on each handled connectivity change: it uninitialises the native library, initialises
     * it again with the user id decoded by AESNewutil, and then passes the app id and the decoded
     * access token to serverInitilize.
     */
    private void init() {
        Native.getInstance().wioiUninit();
        String clientId = MicroSmartApplication.getInstance().getU_id();
        Native.getInstance().nativeInitilize(AESNewutil.Decode2str(clientId, 0));
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        String origalTokeId = AESNewutil.Decode2str(tokeId, 0);
        Native.getInstance().serverInitilize(Constant.APPID, origalTokeId);
    }

    private String SPNAME = "SPNAME";
    String ISFOREGROUND_KEY = "ISFOREGROUND_KEY";  //判断当前应用是否在前台
    boolean isForeGround = true;

    @Override
    public void onCreate() {
        super.onCreate();
        MinaService.flag = true;
        LogUtil.d("onCreate()-start");
        application = MicroSmartApplication.getInstance();
        // Makes Java networking in this process prefer IPv4 addresses.
        System.setProperty("java.net.preferIPv6Addresses", "false");

        LogUtil.e("接收启动心跳包线程请求的广播");
        // Any earlier thread is interrupted before it is replaced, so this instance runs only one
        // loop; the new thread's constructor also registers NetReceiver.
        if (heartbeetThread != null) {
            try {
                heartbeetThread.interrupt();
            } catch (Exception e) {

            }
        }
        heartbeetThread = new HeartbeetThread();
        heartbeetThread.start();
        application = MicroSmartApplication.getInstance();
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver,context);
            receiver = null;
        }
        // MinaReceiver listens on Constant.mina_action for heartbeat replies and the exit event.
        receiver = new MinaReceiver();
        BroadcastUtil.recBroadcast(receiver,this,Constant.mina_action);

        queryDeviceAction = new QueryDeviceAction(context);
        LogUtil.d("onCreate()-end");

    }


    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.d("onStart()");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy()");
        // The netReceiver unregister is wrapped because event 2 in MinaReceiver may already have
        // unregistered it, and a second unregister throws.
        if (application != null) {
            application.setExitApp(true);
        }
        if (heartbeetThread != null) {
            heartbeetThread.interrupt();
            heartbeetThread = null;
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        try {
            unregisterReceiver(netReceiver);
        } catch (Exception e) {

        }
        if (queryDeviceAction != null) {
            queryDeviceAction.mFinish();
        }
        removeAllMsg();
        System.gc();

    }

    public void exitApplication() {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d("onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public static SocketType getSocketType() {
        return socketType;
    }

    public static void setSocketType(SocketType socketType, Context context) {
        MinaService.socketType = socketType;
    }


    /**
     * Returns -1 without sending when the IP is null or empty, when socketType is not UDP, or when
     * an exception is thrown; otherwise it returns the native result, which sendHeartbeat counts
     * as success only when it is 0.
     */
    public static int send(byte[] out, String ip) {
        int result = -1;
        try {
            if (socketType == SocketType.UDP) {
                if (ip == null || ip.length() == 0) {
                    return result;
                }
                udpHost = ip.trim();
                result = udpSend(out, ip.trim());
            } else {
                LogUtil.e("socketType未设置");
            }
        } catch (Exception e) {
            LogUtil.e("send()" + e.getMessage());
            e.printStackTrace();
        }
        return result;

    }


    /**
     * Synchronized on the class, so the heartbeat threads and other callers reach the native send
     * one at a time; the bytes are passed to wioiSendPackage as a hex string with port 10000.
     */
    public static synchronized int udpSend(byte[] buf, String ip) {
        LogUtil.i("udpSend()-" + StringUtil.bytes2HexString(buf) + ",udpHost=" + ip.trim() + ",udpPort=" + udpPort);
        String payload = StringUtil.bytes2HexString(buf);
        return Native.getInstance().wioiSendPackage(ip, 10000, payload);
    }

    /**
     * Targets the IPv4 limited broadcast address so every host on the local subnet receives the
     * packet; it returns -1 under the same rules as send, but with no IP check.
     */
    public static int sendBroadcast(byte[] out) {
        int result = -1;
        try {
            if (socketType == SocketType.UDP) {
                result = udpSend(out, "255.255.255.255");
            } else {
                LogUtil.e("socketType未设置");
            }
        } catch (Exception e) {
            LogUtil.e("sendBroadcast()-" + e.getMessage());
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Follows the same path as the one-argument overload.
     */
    public static int sendBroadcast(byte[] out, Context context, int flag) {
        int result = -1;
        try {
            if (socketType == SocketType.UDP) {
                result = udpSend(out, "255.255.255.255");
            } else {
                LogUtil.e("socketType未设置");
            }
        } catch (Exception e) {
            LogUtil.e("sendBroadcast()-" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }


    public class HeartbeetThread extends Thread {
        /**
         * Runs on the thread that creates it (onCreate) and registers NetReceiver for connectivity
         * changes at priority 1000, replacing any earlier registration.
         */
        public HeartbeetThread() {
            if (netReceiver != null) {
                unregisterReceiver(netReceiver);
                netReceiver = null;
            }
            netReceiver = new NetReceiver();
            IntentFilter netFilter = new IntentFilter();
            netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            netFilter.setPriority(1000);
            registerReceiver(netReceiver, netFilter);
        }

        /**
         * Each pass sleeps 30 seconds, then heartbeats only the first outlet in the list; the
         * others are reached through hbNextSocket after a reply or a skip. The loop stops when
         * flag becomes false or when the thread is interrupted.
         */
        @Override
        public void run() {
            WifiDevicesDao outletDao = new WifiDevicesDao(context);
            LogUtil.d("WiWo是否已经退出APP：" + application.isExitApp());
            while (flag) {
                LogUtil.d("****************开始循环一次心跳包线程****************");
                try {
                    Thread.sleep(30 * 1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    return;
                }
                // -1 skips this pass; 2 sends the heartbeat at once below; any other value first
                // probes the outlet with a query.
                final int netStatus = WifiUtil.checkNet(context);
                if (netStatus == -1) {
                    LogUtil.w("无网络，休眠3分钟");
                    continue;
                }
                // Re-read on every pass so added or removed outlets are picked up.
                outlets_list = outletDao.queryAllHbOutlets(MicroSmartApplication.getInstance().getU_id());
                int outlets_count = outlets_list.size();
                if (outlets_count > 0) {
                    WifiDevices outlet = outlets_list.get(0);
                    hbUid = outlet.getUid();
                    Map<String, Integer> statusMap = DeviceStatusManage.getDeviceStatus();
                    if (statusMap != null) {
                        Integer status = statusMap.get(hbUid);
                        // Only status 0 or 1 is heartbeated; a missing status or any other value
                        // moves on to the next outlet.
                        if (status != null && (status == 0 || status == 1)) {
                            if (netStatus == 2) {
                                sendHeartbeat(true);
                            } else {
                                // Registers for the query reply, sends the query and arms message
                                // 4 at 2.5 seconds. If onQueryDevice sees the reply first, it
                                // cancels 4 and posts 40, which saves mode 1 (outlet IP).
                                // Otherwise 4 saves mode 2 (tcpHost). Either way a first heartbeat
                                // follows.
                                addQgListener();
                                byte[] qgCmd = CmdUtil.getQueryAssignOutletCmd(hbUid);
                                queryDeviceAction.queryDevice(qgCmd, hbUid);
                                mHandler.sendEmptyMessageDelayed(4, 2500);
                            }
                        } else {
                            hbNextSocket();
                        }
                    } else {
                        hbNextSocket();
                    }
                } else {
                    // With no outlets, the loop just waits for the next 30-second pass.
                    LogUtil.d("没有插座，休眠3分钟");
                    continue;
                }
            }
        }
    }

    /**
     * 发送心跳包
     */
    private void sendHeartbeat(final boolean isFirst) {

        // Runs on a new thread to keep network I/O off the handler's thread. Only a first send
        // arms the resend and timeout messages; a resend only cancels any pending resend, so each
        // outlet gets at most one resend before its timeout.
        new Thread() {
            @Override
            public void run() {
                handler.removeMessages(HB_RESEND_WHAT);
                if (isFirst) {
                    handler.removeMessages(HB_TIMEOUT_WHAT);
                    handler.sendEmptyMessageDelayed(HB_RESEND_WHAT, 3000);
                    handler.sendEmptyMessageDelayed(HB_TIMEOUT_WHAT, 5000);
                }
                String ip = null;
                // With mode 1 the outlet is addressed by its mapped IP, and a missing map entry
                // makes send return -1. Any other mode sends to tcpHost.
                if (SocketModel.getModel(context, hbUid) == 1) {
                    ip = outletUidToIpMap.get(hbUid);
                } else {
                    ip = tcpHost;
                }
                byte[] hbCmd = CmdUtil.getHeartBeetCmd(hbUid, application.getSessionId());
                int sendRet = MinaService.send(hbCmd, ip);
                // A non-zero result is retried once after 50 ms.
                if (sendRet != 0) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    MinaService.send(hbCmd, ip);
                }
            }
        }.start();
    }

    /**
     * 获取要发送心跳包的插座对象
     */
    private WifiDevices getNextSocket() {
        // Returns the element right after the one whose uid equals hbUid and moves hbUid to it; it
        // returns null when hbUid is last or absent. Example: with [A,B,C] and hbUid B it yields
        // C, and with hbUid C it yields null.
        boolean isEqual = false;
        WifiDevices nextSocket = null;
        for (WifiDevices outlet : outlets_list) {
            if (isEqual) {
                hbUid = outlet.getUid();
                nextSocket = outlet;
                break;
            }
            if (outlet.getUid().equals(hbUid)) {
                isEqual = true;
            }
        }
        return nextSocket;
    }

    /**
     * Recurses past outlets whose status is not 0 or 1 until one qualifies and gets a first
     * heartbeat. The chain ends at the end of the list, or, with no heartbeat, when the next
     * outlet has no status entry. Each skipped outlet adds one level of recursion.
     */
    private void hbNextSocket() {
        WifiDevices nextSocket = getNextSocket();
        if (nextSocket != null) {
            hbUid = nextSocket.getUid();
            Map<String, Integer> statusMap = DeviceStatusManage.getDeviceStatus();
            if (statusMap != null) {
                Integer status = statusMap.get(hbUid);
                if (status != null) {
                    if (status != 0 && status != 1) {
                        hbNextSocket();
                    } else {
                        sendHeartbeat(true);
                    }
                }
            } else {
                hbNextSocket();
            }
        }
    }

    /**
     * Created with the service, so its messages run on that thread's looper; it handles the
     * resend, the timeout and the debounced connectivity message 252.
     */
    final private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (handler != null) {
                if (msg.what == HB_RESEND_WHAT) {
                    LogUtil.w("重新发送[" + hbUid + "]插座心跳包指令");
                    sendHeartbeat(false);
                } else if (msg.what == HB_TIMEOUT_WHAT) {
                    LogUtil.e("[" + hbUid + "]插座心跳包超时");
                    handler.removeMessages(HB_RESEND_WHAT);
                    handler.removeMessages(HB_TIMEOUT_WHAT);
                    if (outlets_list != null && outlets_list.size() > 0) {
                        List<WifiDevices> needConnDevices = new ArrayList<WifiDevices>();
                        for (WifiDevices outlet : outlets_list) {
                            if (hbUid.equals(outlet.getUid())) {
                                needConnDevices.add(outlet);
                            }
                        }
                        if (needConnDevices.size() > 0) {
                        }
                    }
                } else if (msg.what == 252) {
                    LogUtil.d("开始检查连接");
                    if (application.getCurrentActivityFlag() == 1) {
                        LogUtil.w("处于加载界面，不监听网络变化");
                        return;
                    } else if (isFirstReceive) {
                        LogUtil.d("注册监听网络变化广播后会发送一次网络状态广播，这个广播可以不用处理");
                        isFirstReceive = false;
                        return;
                    }else {
                        isForeGround = getBooleanInfof(MicroSmartApplication.getInstance(), ISFOREGROUND_KEY);
                        if(isForeGround && !MicroSmartApplication.isScreenOff) {
                            init();
                            DeviceStatusManage.getInstance().dealNetWorkChange();
                            DeviceSynchronizationManage.getInstance().beginSyncDevices();
                            MessageManage.getInstance().getUnReadMess();
                        }
                    }
                }
            }
        }
    };


    /**
     * Handles local broadcasts in which flag 255 carries received packet bytes, and flag -1 with
     * event 2 shuts the heartbeat down.
     */
    private class MinaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("MinaService接收到广播");
            int flag = intent.getIntExtra("flag", -1);
            byte[] receData = intent.getByteArrayExtra("receData");
            if (flag == 255) {
                if (receData != null) {
                    // bytes 4 and 5 hold the command name
                    char fh = (char) (receData[4] & 0xFF);
                    char sh = (char) (receData[5] & 0xFF);
                    if (fh == 'h' && sh == 'b') {
                        // A queued timeout means the reply came within 5 seconds of the first
                        // send; a later reply is only logged.
                        if(handler.hasMessages(MinaService.HB_TIMEOUT_WHAT)){
                            handler.removeMessages(HB_RESEND_WHAT);
                            handler.removeMessages(HB_TIMEOUT_WHAT);
                            // Reads the packet length from offset 2; 22 or less is too short to
                            // hold the status byte at index 22.
                            int length = StringUtil.byte2Int(receData, 2);
                            if (length <= 22) {
                                LogUtil.e("接收到的心跳包数据包长度为22，但协议上说明其长度应主23");
                            } else {
                                LogUtil.d("返回心跳hb结果");
                                // The uid is read as hex starting at offset 6 and is used only in
                                // logs; status 0 means success, and the result is rebroadcast on
                                // Constant.socketCtrlAction with code 1222.
                                String rUid = StringUtil.bytesToHexString(receData,6,12).trim();
                                int status = (receData[22] & 0xFF);
                                if(status==0) {
                                    LogUtil.i("[" + rUid + "]插座心跳包返回成功结果");
                                    BroadcastUtil.sendBroadcast(context,0, 1222,Constant.socketCtrlAction);
                                }else {
                                    LogUtil.e("[" + rUid + "]插座心跳包返回失败结果");
                                    BroadcastUtil.sendBroadcast(context,1, 1222,Constant.socketCtrlAction);
                                }
                                // Moves on whatever the status, so each timely reply starts the
                                // next outlet's heartbeat.
                                hbNextSocket();
                            }
                        }else {
                            LogUtil.e("过了["+hbUid+"]插座心跳包超时时间");
                        }

                    }
                }

            } else if (flag == -1) {
                int event = intent.getIntExtra("event", -1);
                // Event 2 sets the exit flag and interrupts the loop, which ends its sleep and
                // returns, then unregisters both receivers. Each step is wrapped so one failure
                // does not stop the rest.
                if (event == 2) {
                    if (heartbeetThread != null) {
                        try {
                            application.setExitApp(true);
                            heartbeetThread.interrupt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            LocalBroadcastManager.getInstance(MinaService.this).unregisterReceiver(receiver);
                        } catch (Exception e) {
                        }
                        try {
                            unregisterReceiver(netReceiver);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

    }


    /**
     * Clears only the heartbeat resend and timeout messages.
     */
    private void removeAllMsg() {
        if (handler != null) {
            handler.removeMessages(HB_RESEND_WHAT);
            handler.removeMessages(HB_TIMEOUT_WHAT);
        }
    }


    /**
     * Counts only a reply for the current hbUid: it cancels the 2.5-second fallback, unregisters
     * and posts 40 so mode 1 is saved on mHandler's thread.
     */
    @Override
    public void onQueryDevice(String uid, int result) {
        if (hbUid != null && hbUid.equals(uid)) {
            mHandler.removeMessages(4);
            CmdListenerManage.getInstance().removeQgFistListener(MinaService.this);
            mHandler.sendEmptyMessage(40);
        }

    }


    /**
     * what 4 means no query reply arrived in time, so the outlet is stored as mode 2 and reached
     * through tcpHost; 40 stores mode 1 so its mapped IP is used. Both then start a first
     * heartbeat.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mHandler != null) {
                int what = msg.what;
                if (what == 4) {
                    SocketModel.saveModel(context, hbUid, 2);
                    removeQgListener();
                    sendHeartbeat(true);
                }
                if (what == 40) {
                    SocketModel.saveModel(context, hbUid, 1);
                    sendHeartbeat(true);
                }
            }
        }
    };

    private void addQgListener() {
        CmdListenerManage.getInstance().addQgFistListener(this);
    }

    private void removeQgListener() {
        CmdListenerManage.getInstance().removeQgFistListener(this);
    }

    /**
     * Debounces bursts of connectivity broadcasts: each one replaces the pending 252 message, so
     * handling runs 500 ms after the last of them.
     */
    private class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handler.removeMessages(252);
            handler.sendEmptyMessageDelayed(252,500);
        }

    }
}
