/*
 * Sends one login command to a device and waits for the result through CmdListenerManage.
 * deviceLogin registers this object as the login listener, sends to tcpHost when the device's
 * stored mode is 2 and to its UDP address otherwise, and tracks the command under the "cl" key.
 * handleMsg resends while that key is still pending, and onLoginDevice clears the key and
 * unregisters the listener once the matching uid reports.
 */
package cc.miterio.bywioi.core;

import android.content.Context;

import cc.miterio.bywioi.constants.What;
import cc.miterio.bywioi.data.SocketModel;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import org.xutils.common.util.LogUtil;

public class LoginAction extends BaseAction implements ICmdListener.CLListener {

	private final static String TAG = "LoginAction";
	private byte[] cmd;
	private String uid, destination,udpId;
	private Context context;

	public LoginAction(Context context) {
		this.context = context;
	}
	/**
	 * Registers the listener before sending so that a fast reply is not missed; a null cmd
	 * registers the listener but sends nothing.
	 */
	public void deviceLogin(byte[] cmd, WifiDevices wifiDevice, String destination) {
		CmdListenerManage.getInstance().addClListener(this);
		this.cmd = cmd;
		this.destination = destination;
		this.uid=wifiDevice.getUid();
		this.udpId=wifiDevice.getUdpIp();
		if (cmd != null) {
			new Thread() {
				@Override
				public void run() {
					String ip;
					int model;
					if (SocketModel.getModel(context, uid) == 2) {
						ip = MinaService.tcpHost;
						model = 2;
					} else {
						ip = udpId;
						model = 1;
					}
					// The command is tracked under "cl" before it is sent, so the resend and
					// completion paths can find it by that key.
					sendMsg(LoginAction.this.cmd, "cl", model);
					send(LoginAction.this.cmd, ip);
				}
			}.start();
		}
	}

	@Override
	public void handleMsg(byte[] cmd, int what) {
		switch (what) {
			case What.CL_RESEND_WHAT:
				// Resends only while "cl" is still pending; the address is chosen again from the
				// stored mode at that moment.
				if (hasWhat("cl")) {
					String ip;
					if (SocketModel.getModel(context, uid) == 2) {
						ip = MinaService.tcpHost;
					} else {
						ip = udpId;
					}
					send(cmd, ip);
				}
				break;
		}
	}



	@Override
	public void receive(byte[] buf, int flag,int event) {
		LogUtil.d("receive()-接收到广播");
		LogUtil.e("Log接收到广播");
	}

    @Override
    public void mFinish() {
        unRegisterReceiver(context);
    }

    @Override
	public void onLoginDevice(String uid, int status) {
		// Results for other uids are ignored, and the listener stays registered until its own uid
		// reports.
		if(this.uid.equals(uid)){
			removeMsg("cl");
			CmdListenerManage.getInstance().removeClListener(this);
		}
		
	}
}
