/*
 * Sends a table-read command for one device with an empty timestamp and keeps the request
 * parameters; its table-search callback does nothing.
 */
package cc.miterio.wioi.sdk;

import android.os.Handler;
import android.os.Message;

import cc.miterio.wioi.sdk.bo.ReadTableParam;

import org.xutils.common.util.LogUtil;

public class TableReadAction implements ICmdListener.TSListener {

	private static String TAG = TableReadAction.class.getSimpleName();

	private String deviceId;
	private int serverVersion;
	private ReadTableParam readParam;

	public void tableRead(ReadTableParam param, int serverVersion, String deviceId) {
		this.readParam = param;
		this.serverVersion = serverVersion;
		this.deviceId = deviceId;
		String cmd = CmdManager.readTableCmd("", param);
		send(cmd, deviceId);
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					LogUtil.i(TAG+"有新版本，需要升级");
				}
			}
		};
	};
	
	/**
	 * Sends on a worker thread and retries once after 50 ms if the first send returns non-zero.
	 * The return value is always 0, because the outcome is known only inside the thread.
	 */
	public int send(final String cmd, final String uid){
		new Thread() {
			public void run() {
				int ret = Native.getInstance().wioiSendPayload(uid, cmd,0);
				LogUtil.e("LogMinaService 发了一次");
				if (ret != 0) {
					LogUtil.e("LogMinaService 又发了一次");
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					Native.getInstance().wioiSendPayload(uid, cmd,0);
				}
			}
		}.start();
		return 0;
	}

	@Override
	public void onTableSearch(String uid, byte[] playload) {
		
	}
	
}
