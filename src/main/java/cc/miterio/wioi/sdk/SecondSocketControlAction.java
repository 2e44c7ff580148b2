/*
 * Sends a control payload to one device and reports the device's result, or -1 on timeout, to the
 * registered onDeviceControl listener. deviceControl registers this object for device replies,
 * records the uid and sends on a worker thread. handleMsg resends or reports a timeout, and
 * onDcDevice delivers the reply. mFinish detaches both the listener and the registration.
 */
package cc.miterio.wioi.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import cc.miterio.bywioi.constants.What;

public class SecondSocketControlAction extends BaseAction implements ICmdListener.DCListener {
	private static final String TAG = SecondSocketControlAction.class.getSimpleName();

	private String uid;
	private Context context;

	public onDeviceControl deviceControlListener;

	public void setDeviceControlListener(onDeviceControl deviceControlListener) {
		this.deviceControlListener = deviceControlListener;
	}

	public SecondSocketControlAction(Context context) {
		this.context = context;
	}

	/**
	 * 发送控制命令，结果回调给deviceControlListener
	 * 
	 * @param payload
	 * @param uid
	 */
	public void deviceControl(final String payload, final String uid) {
		CmdListenerManage.getInstance().addDcListener(this);
		// Only the last uid is kept, so a second call sends later replies and timeouts to that
		// device.
		this.uid = uid;
		new Thread() {
			public void run() {
				Map<String, Object> searchMap = new HashMap<String, Object>();
				// handleMsg reads this payload back from the same map when it resends.
				searchMap.put("payload", payload);
				sendMsg(searchMap, "dc");
				send(payload, uid, 0);
			}
		}.start();

	}

	@Override
	public void handleMsg(Map<String, Object> searchMap, int what) {
		if (what == What.DC_RESEND_WHAT && hasWhat("dc")) {// 再发送一次控制命令
			if (searchMap != null) {
				String payload = (String) searchMap.get("payload");
				send(payload, uid, 0);
			}
		} else if (what == What.DC_TIMEOUT_WHAT && deviceControlListener != null) {
			deviceControlListener.deviceControl(-1, uid);
		}
	}

	@Override
	public void mFinish() {
		deviceControlListener = null;
		CmdListenerManage.getInstance().removeDcListener(this);
	}

	public interface onDeviceControl {

		/***
		 * @param result
		 *          设备返回的结果，超时为-1
		 * @param uid
		 */
		void deviceControl(int result, String uid);
	}

	@Override
	public void onDcDevice(String uid, byte[] playload) {
		// Requires deviceControl to have run first, since this.uid is dereferenced here.
		if (this.uid.equals(uid)) {
			removeMsg("dc");
			if (deviceControlListener != null && playload != null) {
				// The third byte is read as unsigned, so 0xFE gives 254 and a reply never yields
				// -1; -1 stays reserved for timeout.
				int result = playload[2] & 0xFF;
				deviceControlListener.deviceControl(result, uid);
			}
		}
	}
}
