/*
 * Sends one "tm" command to a device and relays the outcome to the broadcast action named by
 * destination. tableManage stores the command and device details, registers a receiver under the
 * "tm" tag, and sends on a background thread. The address is MinaService.tcpHost when SocketModel
 * reports model 2 for the device uid, and the device's UDP address otherwise. Replies reach
 * receive, while resend and timeout signals reach handleMsg. onDeviceReconnect resends once a
 * reconnect succeeds, and mFinish drops pending messages, the receiver, listeners and stored
 * references.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.content.Intent;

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

public class TableManageAction extends BaseAction {

	private static final String TAG = "TableManageAction";
	private String uid;
	private String destination;

	private Context context;

	private byte[] cmd;
	private boolean isReconnect;
	private ReconnectAction reconnectAction;
	/**
	 * Stays -1 until tableManage sets it, and is passed to reconnect when a timeout occurs.
	 */
	private int reconnectType = -1;
	private int tableNo;
	private WifiDevices wifiDevice;
	private String udpId;

	public TableManageAction(Context context) {
		this.context = context;
	}

	//操作台子管理
	public void tableManage(final byte[] cmd, final WifiDevices wifiDevice, String destination, int tableNo,
			boolean isReconnect, int reconnectType) {
		// reconnectAction exists only when reconnection was requested, so the reconnect paths in
		// handleMsg and receive do nothing otherwise.
		if (isReconnect) {
			reconnectAction = new ReconnectAction(context);
		}
		this.destination = destination;
		this.tableNo = tableNo;
		this.uid = wifiDevice.getUid();
		this.udpId = wifiDevice.getUdpIp();
		this.cmd = cmd;
		this.isReconnect = isReconnect;
		this.reconnectType = reconnectType;
		this.wifiDevice = wifiDevice;
		registerReceiver(context, "tm");
		if (cmd != null) {
			new Thread() {
				@Override
				public void run() {
					unRegisterReceiver(context);
					registerReceiver(context, "tm");
					int model = 1;
					String ip = null;
					// 2 表示 TCP 连接
					if (SocketModel.getModel(context, uid) == 2) {
						ip = MinaService.tcpHost;
						model = 2;
					} else {
						ip = udpId;
					}
					sendMsg(TableManageAction.this.cmd, "tm", model);
					send(TableManageAction.this.cmd, ip);
				}
			}.start();

		}
	}

	@Override
	public void handleMsg(byte[] cmdBytes, int what) {
		// A resend happens only while hasWhat still reports "tm". The address is chosen again on
		// each attempt, so a change of model between attempts is picked up.
		if ((what == What.TM_RESEND_WHAT) && hasWhat("tm")) {
			String ip = null;
			if (SocketModel.getModel(context, uid) == 2) {
				ip = MinaService.tcpHost;
			} else {
				ip = udpId;
			}
			send(cmdBytes, ip);
		} else if (what == What.TM_TIMEOUT_WHAT) { // 超时
			// The timeout broadcast below is sent whether or not a reconnect starts here.
			if (isReconnect && reconnectAction != null) {
				List<WifiDevices> wds = new ArrayList<WifiDevices>();
				wds.add(wifiDevice);
				LogUtil.e("超时重连 ");
				reconnectAction.reconnect(wds, "tm", reconnectType);
			}
			LogUtil.e("handleMsg()-tm超时时间");
			// The broadcast carries flag 260, event 256 and the stored table number.
			Intent intent = new Intent(destination);
			intent.putExtra("flag", 260);
			intent.putExtra("event", 256);
			intent.putExtra("tableNo", tableNo);
			BroadcastUtil.sendBroadcast(context, intent);
			unRegisterReceiver(context);
		}
	}

	@Override
	public void receive(byte[] data, int flag, int event) {
		LogUtil.d("receive()-接收到广播");
		LogUtil.e("接收到广播");
		if (data != null) {
			// The reply's tag is read from the bytes starting at offset 2, and replies with any
			// other tag are ignored.
			String forward = StringUtil.bytesToString(data, 2, 4);
			if ("tm".equals(forward)) {
				LogUtil.d("receive()-接收到tm结果的广播");
				removeMsg(forward);
				BroadcastUtil.sendBroadcast(context, 260, destination, data);
				unRegisterReceiver(context);
				// A value of 0x08 in byte 22 triggers a reconnect with the fixed type 4, not the
				// stored reconnectType.
				if (((data[22] & 0xff) == 0x08) && (reconnectAction != null)) {
					List<WifiDevices> wds = new ArrayList<WifiDevices>();
					wds.add(wifiDevice);
					LogUtil.e("超时重连 ");
					reconnectAction.reconnect(wds, "tm", 4);// 重连
				}
			}
		}
	}

	@Override
	public void mFinish() {
		removeAllMsg();
		unRegisterReceiver(context);
		context = null;
		destination = null;
		this.uid = null;
		udpId = null;
		cmd = null;
		wifiDevice = null;
		// Listener removals happen before reconnectAction is cleared.
		CmdListenerManage.getInstance().removeClListener(reconnectAction);
		CmdListenerManage.getInstance().removeQgFistListener(reconnectAction);
		reconnectAction = null;
	}

	public void onDeviceReconnect(String actName, int event) {
		if ("tm".equals(actName)) {
			// 1000 重连成功，1001 / 1002 重连失败
			if (event == 1000) {
				isReconnect = false;
				unRegisterReceiver(context);
				registerReceiver(context, "tm");
				int model = 1;
				String ip = null;
				if (SocketModel.getModel(context, uid) == 2) {
					ip = MinaService.tcpHost;
					model = 2;
				} else {
					ip = udpId;
				}
				sendMsg(cmd, "tm", model);
				send(cmd, ip);
			} else if (event == 1001) {
				BroadcastUtil.sendBroadcast(context, event, 260, destination);
				unRegisterReceiver(context);
			} else if (event == 1002) {
				BroadcastUtil.sendBroadcast(context, event, 260, destination);
				unRegisterReceiver(context);
			}

		}
	}
}
