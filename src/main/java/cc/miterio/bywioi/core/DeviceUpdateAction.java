/*
 * Sends an upgrade command tagged "us" to one socket and follows it until a reply or a timeout
 * arrives. deviceUpdateAction stores the target and registers the receiver. On a background thread
 * it then sends the command to MinaService.tcpHost when SocketModel reports mode 2 for the uid, or
 * to the device's UDP address otherwise. Resend and timeout messages reach handleMsg and replies
 * reach receive. mFinish drops the pending messages, the receiver and the reconnect helper's
 * listeners, and nulls the fields.
 */
package cc.miterio.bywioi.core;

import android.content.Context;

import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.data.SocketModel;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.wioi.sdk.CmdListenerManage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 升级
 */
public class DeviceUpdateAction extends BaseAction {
    private Context context;
    private static final String TAG = "DeviceUpdateAction";
    private String destination;
    private String uid;
    private String udpId;
    private byte[] cmd;
    private ReconnectAction reconnectAction;
    private boolean isReconnect;
    private WifiDevices wifiDevice;
    /**
     * Handed to reconnect on the timeout path; it stays -1 until deviceUpdateAction sets it.
     */
    private int reconnectType = -1;

    public DeviceUpdateAction(Context ctx) {
        context = ctx;
    }

    public void deviceUpdateAction(byte[] tmCmd, WifiDevices wd, String dest, boolean isReconnect, int reconnectType) {
        // The reconnect helper exists only when isReconnect is true, and both the timeout path and
        // the result-code-8 path skip reconnecting while it is null.
        if (isReconnect)
            reconnectAction = new ReconnectAction(context);
        this.destination = dest;
        this.uid = wd.getUid();
        this.udpId = wd.getUdpIp();
        this.cmd = tmCmd;
        this.isReconnect = isReconnect;
        this.reconnectType = reconnectType;
        this.wifiDevice = wd;
        registerReceiver(context, "us");
        // With a null command nothing is sent, but the receiver registered above stays in place.
        if (cmd != null) {
            new Thread() {

                @Override
                public void run() {
                    // The receiver registered just above is dropped and registered again on this
                    // thread before the send.
                    unRegisterReceiver(context);
                    registerReceiver(context, "us");

                    String ipPort;
                    // netW is 1 for the UDP address and 2 for the TCP host, and it goes to sendMsg
                    // with the "us" tag before the actual send.
                    int netW = 1;
                    if (SocketModel.getModel(context, uid) == 2) {
                        ipPort = MinaService.tcpHost;
                        netW = 2;
                    } else {
                        ipPort = udpId;
                    }
                    sendMsg(cmd, "us", netW);
                    send(cmd, ipPort);
                }
            }.start();

        }
    }

    @Override
    public void handleMsg(byte[] cmd, int what) {
        switch (what) {
            case What.US_RESEND_WHAT:// 发送

                // Resends the given command to the stored UDP address, and only while hasWhat
                // still reports an "us" entry.
                if (hasWhat("us")) {
                    String ip = udpId;
                    send(cmd, ip);

                }
                break;

            case What.US_TIMEOUT_WHAT:// 超时
                // A reconnect of this single device starts only when allowed; the failure
                // broadcast and unregistering below happen either way.
                if (isReconnect && reconnectAction != null) {
                    List<WifiDevices> wifiDevices = new ArrayList<WifiDevices>();
                    wifiDevices.add(wifiDevice);
                    LogUtil.e("Log超时重连 ");
                    reconnectAction.reconnect(wifiDevices, "us", reconnectType);
                    LogUtil.e("handleMsg()-us超时时间");
                }
                LogUtil.e("handleMsg()-us超时时间");
                BroadcastUtil.sendBroadcast(context, 1016, 1017, destination);
                unRegisterReceiver(context);
                break;

        }
    }

    @Override
    public void receive(byte[] buffer, int mode, int code) {
        LogUtil.d("receive()-接收到广播");
        LogUtil.e("接收到广播");
        if (buffer != null) {
            // The reply's tag is read with bytesToString(buffer, 2, 4) and compared with "us";
            // replies with any other tag are ignored.
            String en = StringUtil.bytesToString(buffer, 2, 4);

            if ("us".equals(en)) {
                LogUtil.d("receive()-接收到us结果的广播");
                removeMsg(en);
                BroadcastUtil.sendBroadcast(context, 261, destination, buffer);

                // 结果码为 8 时重连
                if ((0XFF & buffer[22]) == 8) {
                    // Byte 22 is read unsigned, and the reconnect here uses type 4 rather than the
                    // stored reconnectType.
                    if (reconnectAction != null) {
                        List<WifiDevices> wifiDevices = new ArrayList<WifiDevices>();
                        wifiDevices.add(wifiDevice);
                        LogUtil.e("Log超时重连 ");
                        reconnectAction.reconnect(wifiDevices, "us", 4);
                    }
                }

            }
        }
    }

    @Override
    public void mFinish() {
        // Messages and the receiver are cleared before the fields are nulled, and the reconnect
        // helper is removed from both CmdListenerManage listener lists.
        removeAllMsg();
        unRegisterReceiver(context);
        CmdListenerManage.getInstance().removeClListener(reconnectAction);
        CmdListenerManage.getInstance().removeQgFistListener(reconnectAction);
        context = null;
        destination = null;
        uid = null;
        udpId = null;
        cmd = null;
        reconnectAction = null;
        wifiDevice = null;
    }

}
